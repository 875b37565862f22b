/*
 * Event with no payload, with a fixed id string and marked with EventType.UI.
 */
package com.drarerix.maker.common.events;

import com.lm.components.thread.event.Event;

/**
 * 请求彻底释放Camera
 */
public class ReqResetCameraAllEvent extends Event{
    public ReqResetCameraAllEvent() {
        this.id = "ReqResetCameraAllEvent";
        this.dLH = EventType.UI;
    }
}
