/*
 * Event with no payload; its id comes from the static ID string, which listeners can compare
 * against.
 */
package com.drarerix.maker.common.events;

import com.lm.components.thread.event.Event;

/**
 * 设备参数更新时发出
 */
public class DeviceUpdateEvent extends Event {

    public static String ID = "event_device_update";

    public DeviceUpdateEvent () {
        id = ID;
    }
}
