package com.calrobex.babycare.entity;

import android.bluetooth.BluetoothDevice;

/**
 * A device found by BluetoothLeService's scan. The scan record is read by
 * com.drarebex.babygrow.mode.BleDevice (what BleScan hands out), so both read advertisements the
 * same way.
 */
public class BleDevice {

    private final com.drarebex.babygrow.mode.BleDevice advertisement;

    public BleDevice(BluetoothDevice device, int rssi, byte[] scanRecord) {
        this.advertisement = new com.drarebex.babygrow.mode.BleDevice(device, rssi, scanRecord);
    }

    /**
     * The advertisement's manufacturer-specific data as one uppercase hex string in the order sent,
     * company id first; "" when there is none.
     */
    public String getManuData() {
        String[] parts = advertisement.getManuData();
        return parts[0] + parts[1];
    }
}
