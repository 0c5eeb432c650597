/*
 * Event adding a connection flag to BaseEvent's kind and payload fields.
 */
package com.calrobex.babycare.event;

public class DeviceStatusEvent extends BaseEvent {
    public boolean isConnect;

}
