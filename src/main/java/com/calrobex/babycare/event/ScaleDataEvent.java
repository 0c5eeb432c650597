/*
 * Event with no fields beyond BaseEvent; only its class sets it apart.
 */
package com.calrobex.babycare.event;

public class ScaleDataEvent extends BaseEvent {


}
