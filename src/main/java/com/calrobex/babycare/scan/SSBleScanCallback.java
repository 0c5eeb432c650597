package com.calrobex.babycare.scan;

import com.drarebex.babygrow.mode.BleDevice;

/**
 * Receives what a BleScan sees. The methods do nothing by default, so a subclass overrides only
 * what it needs and may still call super.
 */
public abstract class SSBleScanCallback {

    /**
     * One advertisement, called for every one the scan receives (only the set address's, when an
     * address is set).
     */
    public void onScanResult(BleDevice device) {
    }

    /**
     * The scan ended by itself because its timeout ran out. scanStopDevice never calls this.
     */
    public void onScanStop() {
    }

    /**
     * The scan could not run: a ScanCallback.SCAN_FAILED_* code from the platform, or
     * BleScan.SCAN_FAILED_NO_SCANNER when there is no adapter or LE scanner (Bluetooth absent or off).
     */
    public void onScanFail(int failCode) {
    }
}
