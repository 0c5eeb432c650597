package com.drarebex.babygrow.mode;

import android.bluetooth.BluetoothDevice;

import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * One advertisement seen by a scan: the device and what its raw scan record holds. The record is
 * a run of AD structures (a length byte, then a type byte and length - 1 data bytes), read here in
 * the order sent.
 */
public class BleDevice {

    /**
     * The kind of scale, told by the advertised local name.
     */
    public enum DeviceType {
        /** "IR_D1": sends its weighings in its advertisements' manufacturer data. */
        BROADCAST_SCALE,
        /** "DRAREBEX Growth": sends its readings over a GATT connection. */
        GATT_SCALE,
        UNKNOWN
    }

    private static final int AD_TYPE_SHORT_NAME = 0x08;
    private static final int AD_TYPE_COMPLETE_NAME = 0x09;
    private static final int AD_TYPE_MANUFACTURER_DATA = 0xFF;

    private final BluetoothDevice bluetoothDevice;
    /** The data of the first manufacturer-specific AD structure, or null when there is none. */
    private final byte[] manuData;
    private final String localName;

    /**
     * rssi is taken to mirror the scan result; nothing reads it.
     */
    public BleDevice(BluetoothDevice device, int rssi, byte[] scanRecord) {
        this.bluetoothDevice = device;
        this.manuData = findAdData(scanRecord, AD_TYPE_MANUFACTURER_DATA);
        byte[] name = findAdData(scanRecord, AD_TYPE_COMPLETE_NAME);
        if (name == null)
            name = findAdData(scanRecord, AD_TYPE_SHORT_NAME);
        this.localName = name == null ? null : new String(name, Charset.forName("UTF-8")).trim();
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    /**
     * The manufacturer-specific data as two uppercase hex strings, two characters per byte: [0] is
     * the 2-byte company id as sent (low byte first), [1] the bytes after it. Their concatenation
     * is the whole data in the order sent; both are "" when the record holds none.
     */
    public String[] getManuData() {
        if (manuData == null)
            return new String[]{"", ""};
        int idLength = Math.min(2, manuData.length);
        return new String[]{toHex(manuData, 0, idLength), toHex(manuData, idLength, manuData.length)};
    }

    public DeviceType getDeviceType() {
        if ("IR_D1".equals(localName))
            return DeviceType.BROADCAST_SCALE;
        if ("DRAREBEX Growth".equals(localName))
            return DeviceType.GATT_SCALE;
        return DeviceType.UNKNOWN;
    }

    /**
     * The data bytes of the first AD structure of this type, or null. Parsing stops at a zero
     * length (the zero padding after the last structure) or at a structure that runs past the end.
     */
    private static byte[] findAdData(byte[] record, int type) {
        if (record == null)
            return null;
        int i = 0;
        while (i < record.length) {
            int length = record[i] & 0xff;
            if (length == 0 || i + length >= record.length)
                break;
            if ((record[i + 1] & 0xff) == type)
                return Arrays.copyOfRange(record, i + 2, i + 1 + length);
            i += length + 1;
        }
        return null;
    }

    private static String toHex(byte[] bytes, int from, int to) {
        StringBuilder sb = new StringBuilder();
        for (int i = from; i < to; i++) {
            sb.append(String.format("%02X", bytes[i]));
        }
        return sb.toString();
    }
}
