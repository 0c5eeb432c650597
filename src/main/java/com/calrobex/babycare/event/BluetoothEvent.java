/*
 * Event adding nothing to BaseEvent; only its class distinguishes it.
 */
package com.calrobex.babycare.event;

public class BluetoothEvent extends BaseEvent {


}
