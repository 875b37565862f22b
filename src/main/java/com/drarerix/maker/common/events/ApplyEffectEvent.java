/*
 * Event carrying one boolean, apply, which is set at construction and read from the public field.
 */
package com.drarerix.maker.common.events;

import com.lm.components.thread.event.Event;

public class ApplyEffectEvent extends Event {
    public boolean apply;

    public ApplyEffectEvent(boolean apply) {
        this.id = "ApplyEffectEvent";
        this.apply = apply;
    }
}
