/*
 * Event carrying an effect id in mEffectId, which the constructor leaves at 0.
 */
package com.drarerix.maker.common.events;

import com.lm.components.thread.event.Event;

/**
 * effect在操作后重置
 */
public class EffectResetEvent extends Event {

    public long mEffectId;

    public EffectResetEvent() {
        this.id = "EffectResetEvent";
    }
}
