/*
 * Abstract base for event objects: an int kind tag plus two untyped payloads.
 */
package com.calrobex.babycare.event;

public abstract class BaseEvent {

    //    区分广播类型
    public int which;
    //    广播数据
    public Object obj;
    //    广播数据2
    public Object obj2;

}
