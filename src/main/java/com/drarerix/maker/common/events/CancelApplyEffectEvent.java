/*
 * Event with no payload; listeners recognise it only by its id.
 */
package com.drarerix.maker.common.events;

import com.lm.components.thread.event.Event;

public class CancelApplyEffectEvent extends Event {

    public CancelApplyEffectEvent() {
        this.id = "CancelApplyEffectEvent";
    }
}
