package com.calrobex.babycare.util;

import android.content.Context;

import com.calrobex.babycare.application.MyApp;
import com.calrobex.babycare.broadcast.BroadCastCloudProtocolUtils;
import com.calrobex.babycare.broadcast.BroadCastCloudViseBluetooth;
import com.calrobex.babycare.event.DeviceStatusEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Scan and link control for both scale paths: BluetoothLeService's scan and GATT link
 * (MyApp.mBluetoothLeService, null until the service connects) and the advertisement scan of
 * BroadCastCloudProtocolUtils, whose "link" is that scan. Both are process-wide, so no Context is
 * kept.
 */
public class DeviceScanUtils {

    private static DeviceScanUtils instance;

    public static synchronized DeviceScanUtils getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceScanUtils();
        }
        return instance;
    }

    /**
     * Stops the service's scan and the advertisement scan. The advertisement path has no way to
     * stop its scan other than Close(), which also reports it disconnected; stopSDK is not used
     * because it drops the instance together with its data listeners.
     */
    public void stopScaleScan() {
        if (MyApp.mBluetoothLeService != null) {
            MyApp.mBluetoothLeService.scanLeDevice(false);
        }
        BroadCastCloudProtocolUtils.getInstance().Close();
    }

    /**
     * Drops the service's GATT link and ends the advertisement path. Only the disconnect is
     * asked for: its callback is where the service closes the GATT, marks itself disconnected
     * and scans again, and a GATT closed here would never get that callback.
     */
    public void close() {
        if (MyApp.mBluetoothLeService != null) {
            MyApp.mBluetoothLeService.disconnect();
        }
        BroadCastCloudProtocolUtils.getInstance().Close();
    }

    /**
     * Posts a DeviceStatusEvent whose isConnect is true when either path has its scale; without
     * one, restarts the service's scan (which stopScaleScan stopped) so the scale can be found.
     */
    public void checkDeviceStatus() {
        DeviceStatusEvent event = new DeviceStatusEvent();
        event.isConnect = (MyApp.mBluetoothLeService != null && MyApp.mBluetoothLeService.ismConnect())
                || BroadCastCloudProtocolUtils.getInstance().isConnect() == BroadCastCloudViseBluetooth.STATE_CONNECTED;
        if (!event.isConnect && MyApp.mBluetoothLeService != null) {
            MyApp.mBluetoothLeService.scanLeDevice(true);
        }
        EventBus.getDefault().post(event);
    }
}
