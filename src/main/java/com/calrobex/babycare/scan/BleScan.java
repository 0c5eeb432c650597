package com.calrobex.babycare.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.drarebex.babygrow.mode.BleDevice;

/**
 * A BLE scan through the platform's BluetoothLeScanner, with no scan filters. Every result, or
 * only those of the address given to setAddress, goes to the callback as a BleDevice built from the
 * result's device, RSSI and raw scan record.
 */
public class BleScan {

    /**
     * Passed to onScanFail when there is no Bluetooth adapter or LE scanner (Bluetooth absent or off).
     */
    public static final int SCAN_FAILED_NO_SCANNER = -1;

    private final SSBleScanCallback callback;
    private final String tag;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String address;
    private volatile boolean scanning;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // Results that arrive after scanStopDevice are dropped.
            if (!scanning)
                return;
            if (address != null && !address.equalsIgnoreCase(result.getDevice().getAddress()))
                return;
            ScanRecord record = result.getScanRecord();
            callback.onScanResult(new BleDevice(result.getDevice(), result.getRssi(),
                    record == null ? null : record.getBytes()));
        }

        @Override
        public void onScanFailed(int errorCode) {
            Log.w(tag, "scan failed: " + errorCode);
            scanning = false;
            handler.removeCallbacks(timeoutRunnable);
            callback.onScanFail(errorCode);
        }
    };

    /**
     * Ends a scan that was started with a timeout. This is the only path to onScanStop.
     */
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            scanStopDevice();
            callback.onScanStop();
        }
    };

    private BleScan(SSBleScanCallback callback, String tag) {
        this.callback = callback;
        this.tag = tag;
    }

    public static BleScan newInstance(SSBleScanCallback callback, String tag) {
        return new BleScan(callback, tag);
    }

    /**
     * Only this device's results are passed on (compared ignoring case); null passes every result.
     */
    public void setAddress(String mac) {
        this.address = mac;
    }

    /**
     * Starts the scan, restarting it if it runs already. timeout is in milliseconds; 0 scans until
     * scanStopDevice.
     */
    public void scanStartDevice(int timeout) {
        BluetoothLeScanner scanner = getScanner();
        if (scanner == null) {
            Log.w(tag, "no Bluetooth LE scanner");
            callback.onScanFail(SCAN_FAILED_NO_SCANNER);
            return;
        }
        handler.removeCallbacks(timeoutRunnable);
        if (scanning)
            scanner.stopScan(scanCallback);
        scanning = true;
        Log.d(tag, "scan start, timeout " + timeout);
        scanner.startScan(null, new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), scanCallback);
        if (timeout > 0 && scanning)
            handler.postDelayed(timeoutRunnable, timeout);
    }

    /**
     * Stops the scan without calling onScanStop.
     */
    public void scanStopDevice() {
        handler.removeCallbacks(timeoutRunnable);
        if (!scanning)
            return;
        scanning = false;
        Log.d(tag, "scan stop");
        // With Bluetooth off there is no scanner, and the platform has ended the scan already.
        BluetoothLeScanner scanner = getScanner();
        if (scanner != null)
            scanner.stopScan(scanCallback);
    }

    private static BluetoothLeScanner getScanner() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter == null ? null : adapter.getBluetoothLeScanner();
    }
}
