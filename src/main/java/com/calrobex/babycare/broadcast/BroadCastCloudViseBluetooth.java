/*
 * Uses a scale's BLE advertisements as the data channel. connect records the target address and
 * starts a BleScan; the scan restarts whenever it stops, until loadClose. Each advert from that
 * address has its manufacturer data read as hex into a 19-byte frame. The frame is checked against
 * a byte-sum checksum, unpacked into weight and flag fields and posted as a JSONObject to
 * OnServiceDisplayDATA on the main thread. Connection state is only a field: it becomes connected
 * on connect or on the first matching advert, and disconnected on close. Each change is posted to
 * mConnHandler, which reports it as a "result-status-..." string to OnServiceDisplayStatus.
 */
package com.calrobex.babycare.broadcast;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.calrobex.babycare.scan.BleScan;
import com.calrobex.babycare.scan.SSBleScanCallback;
import com.calrobex.babycare.util.LOG;
import com.drarebex.babygrow.mode.BleDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class BroadCastCloudViseBluetooth {

    private final static String TAG = BroadCastCloudViseBluetooth.class.getSimpleName();
    public static Timer TimerOne;
    public static Timer TimerTwo;
    BleScan bleScan;
    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;

    /**
     * These values are returned by ismConnect and also used as the message codes for mConnHandler.
     */
    public final static int STATE_DISCONNECTED = 0;
    public final static int STATE_CONNECTING = 1;
    public final static int STATE_CONNECTED = 2;

    private String mBluetoothDeviceAddress;
    private int mConnectionState = STATE_DISCONNECTED;
    private long SCAN_PERIOD = 10000;
    private final int DEFAULT_TIME = 6;
    private int ConnectTimes = DEFAULT_TIME;
    private long recordTime;
    private List<BleDevice.DeviceType> mListType = new ArrayList<>();

    OnServiceDisplayStatus mOnServiceDisplayStatus = null;

    /**
     * Reuses the manager on repeated calls but fetches the adapter again each time; returns false
     * when the device has no Bluetooth service or adapter.
     */
    public boolean initialize(Context mContext) {
        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) mContext
                    .getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                LOG.logE(TAG, "Unable to init BluetoothManager.");
                return false;
            }
        }
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            LOG.e(TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        }
        return true;
    }

    /**
     * Synchronized with close, so a connect and a close cannot interleave their state changes.
     */
    public synchronized boolean connect(final String address) {
        if (address == null) {
            return false;
        }
        if (mBluetoothAdapter == null || address == null) {
            LOG.logW(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }
        mBluetoothDeviceAddress = address;
        ConnectTimes = DEFAULT_TIME;
        // loadStart first stops any earlier scan and timers, so only one scan runs.
        loadStart(address);
        // State becomes connected before any advert is seen; only a real change posts a connect
        // status, so repeated connects do not repeat it.
        if (mConnectionState != STATE_CONNECTED) {
            mConnectionState = STATE_CONNECTED;
            mConnHandler.sendEmptyMessage(mConnectionState);
        }
        return true;
    }

    String tmpStr = "";

    public void loadStart(String address) {
        loadClose();
        bleScan = BleScan.newInstance(new SSBleScanCallback() {
            @Override
            public void onScanResult(BleDevice device) {
                // Adverts are ignored until connect has set a target address.
                if (mBluetoothDeviceAddress == null)
                    return;
                Log.v("aaa", "aaa=======" + device.getDeviceType());
                if (device.getBluetoothDevice().getAddress().equalsIgnoreCase(mBluetoothDeviceAddress)) {
                    if (mConnectionState != STATE_CONNECTED) {
                        mConnectionState = STATE_CONNECTED;
                        mConnHandler.sendEmptyMessage(mConnectionState);
                    }
                    ConnectTimes = DEFAULT_TIME;
                    // Manufacturer data arrives as hex text, two characters per byte; the first
                    // two parts are joined into one string.
                    String NewScanRecordStr = device.getManuData()[0] + device.getManuData()[1];
                    Log.v("aaa", "=======" + NewScanRecordStr);
                    // Frames need at least 14 hex characters (7 bytes), and the check below
                    // rejects more than 38 (19 bytes).
                    if (NewScanRecordStr.length() >= 14) {

                        // Shorter frames leave the rest of the array at zero, so fields past the
                        // received length read as 0.
                        byte tmpStr[] = new byte[19];
                        if (NewScanRecordStr.length() > tmpStr.length * 2)
                            return;
                        byte CS = 0;
                        int y = 0;
                        // Adds every byte except the last, wrapping modulo 256 through the byte
                        // cast. For example, bytes 0x10, 0x20 and 0x30 followed by 0x60 pass,
                        // because 0x10 + 0x20 + 0x30 = 0x60.
                        for (int i = 0; i < NewScanRecordStr.length() - 2; i = i + 2) {
                            CS = (byte) (CS + Integer.valueOf(NewScanRecordStr.substring(i, i + 2), 16).intValue());
                            tmpStr[y] = (byte) Integer.parseInt(NewScanRecordStr.substring(i, i + 2), 16);
                            y++;
                        }
                        tmpStr[y] = (byte) Integer.parseInt(NewScanRecordStr.substring(NewScanRecordStr.length() - 2, NewScanRecordStr.length()), 16);
                        int lastByte = (byte) Integer.parseInt(NewScanRecordStr.substring(NewScanRecordStr.length() - 2, NewScanRecordStr.length()), 16);
                        // Both sides are signed bytes, so the comparison also holds for values
                        // above 0x7F; a frame that fails it is dropped without notice.
                        if (CS != lastByte)
                            return;

                        // Two upper-case hex digits each for bytes 3 and 4; for example, 0x0A and
                        // 0x1B give "0A1B".
                        String type = String.format("%02X ", tmpStr[3]).trim() + String.format("%02X ", tmpStr[4]).trim();
                        int divisionType = tmpStr[11] & 0x1f;
                        // The top three bits of the byte, from 0 to 7. For example, 0x20 gives 1
                        // and 0xC0 gives 6.
                        int deciSun = (tmpStr[11] >> 5) & 0x07;
                        // The high byte is signed, so 0x01 0x2C gives 300 while 0xFF 0x38 gives
                        // -200.
                        int bodyMassKG = tmpStr[12] << 8 | (tmpStr[13] & 0xff);

                        // Byte 16 packs flags: bit 7 stable, bit 6 peel, bit 5 battery low, bit 4
                        // negative, with the unit in the low nibble. For example, 0x85 gives
                        // isStable 1 and unit 5.
                        int isStable = (tmpStr[16] >> 7) & 0x1;
                        int isPeel = (tmpStr[16] >> 6) & 0x1;
                        int isBatteryLow = (tmpStr[16] >> 5) & 0x1;
                        int isNegative = (tmpStr[16] >> 4) & 0x1;
                        int unit = tmpStr[16] & 0xf;

                        int seq = (tmpStr[17] & 0xff);
                        // Keeps only the low four bits of the final byte, while the check above
                        // compared the whole byte.
                        int Checksum = tmpStr[18] & 0xf;
                        // Built the same signed way as bodyMassKG, from bytes 14 and 15.
                        int bodyUnitValue = tmpStr[14] << 8 | (tmpStr[15] & 0xff);
                        JSONObject object = new JSONObject();
                        object.put("type", type);
                        object.put("bodyMassKG", bodyMassKG);
                        object.put("divisionType", divisionType);
                        object.put("unit", unit);
                        object.put("isStable", isStable);
                        object.put("isPeel", isPeel);
                        object.put("isBatteryLow", isBatteryLow);
                        object.put("isNegative", isNegative);
                        object.put("seq", seq);
                        object.put("deciSun", deciSun);
                        object.put("bodyUnitValue", bodyUnitValue);
                        object.put("Checksum", Checksum);
                        Message msg = new Message();
                        msg.obj = object;
                        // The handler runs on the main looper, so listeners get the data on the
                        // main thread whichever thread delivered the scan result.
                        DisplayDATAHandler.sendMessage(msg);
                    }

                }
            }

            @Override
            public void onScanStop() {
                // Restarts scanning each time a scan ends, so adverts keep arriving until
                // loadClose stops it.
                bleScan.scanStartDevice(0);
                super.onScanStop();
            }

            @Override
            public void onScanFail(int failCode) {
                super.onScanFail(failCode);
            }
        }, "broadcast");
        bleScan.setAddress(address);
        // The timers are static, so loadClose on any instance cancels them.
        TimerOne = new Timer();
        TimerTwo = new Timer();
        if (bleScan != null) {
            bleScan.scanStartDevice(0);
        }
    }

    /**
     * Stops the scan but keeps bleScan, so loadStart can later replace it.
     */
    public void loadClose() {
        if (TimerOne != null) {
            TimerOne.cancel();
            TimerOne = null;
        }
        if (TimerTwo != null) {
            TimerTwo.cancel();
            TimerTwo = null;
        }

        if (bleScan != null) {
            bleScan.scanStopDevice();
        }
    }


    /**
     * Each call posts a disconnect status, even when the state was already disconnected, and
     * clears the registered device types.
     */
    public synchronized void close() {
        LOG.i(TAG, "执行close mBluetoothGatt");
        loadClose();
        try {
            mConnectionState = STATE_DISCONNECTED;
            mListType.clear();
            mConnHandler.sendEmptyMessage(STATE_DISCONNECTED);
        } catch (Exception e) {
            e.printStackTrace();
            mConnectionState = STATE_DISCONNECTED;
            mConnHandler.sendEmptyMessage(STATE_DISCONNECTED);
        }
    }

    public int ismConnect() {
        return mConnectionState;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds this object, so that
     * thread must have a looper.
     */
    Handler mConnHandler = new Handler()// 将连接状态通知给监听者
    {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case STATE_DISCONNECTED:
                    if (mOnServiceDisplayStatus != null)
                        mOnServiceDisplayStatus.OnStatus("result-status-disconnect");
                    break;
                // The connecting state reports nothing to the listener.
                case STATE_CONNECTING:

                    break;
                case STATE_CONNECTED:

                    if (mOnServiceDisplayStatus != null)
                        mOnServiceDisplayStatus.OnStatus("result-status-connect");
                    break;
            }
        }
    };
    int tmallCount = 0;

    public interface OnServiceDisplayStatus {
        void OnStatus(String StatusContent);
    }

    public interface OnServiceDisplayDATA {
        void OnDATA(JSONObject object);
    }

    public void setOnServiceDisplayStatus(
            OnServiceDisplayStatus mOnServiceDisplayStatus) {
        this.mOnServiceDisplayStatus = mOnServiceDisplayStatus;
    }

    OnServiceDisplayDATA mOnServiceDisplayDATA = null;

    public void setOnServiceDisplayDATA(OnServiceDisplayDATA mOnServiceDisplayDATA) {
        this.mOnServiceDisplayDATA = mOnServiceDisplayDATA;
    }

    final Handler DisplayDATAHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (mOnServiceDisplayDATA != null)
                mOnServiceDisplayDATA.OnDATA((JSONObject) msg.obj);
        }
    };

    private BleDevice.DeviceType mDeviceType;

    public void setDeviceType(BleDevice.DeviceType mDeviceType) {
        this.mDeviceType = mDeviceType;
    }

    /**
     * Types are added to the list here and cleared by close.
     */
    public void addDeviceType(BleDevice.DeviceType type) {
        mListType.add(type);
    }
}
