/*
 * Event carrying an integer result code and a message, both filled in by the sender.
 */
package com.drarerix.maker.common.events;

import com.lm.components.thread.event.Event;

/**
 * 更新结果信息
 */
public class UpdateResultEvent extends Event {
    public int resultCode;
    public String resultMessage;

    public UpdateResultEvent() {
        this.id = "UpdateResultEvent";
    }
}
