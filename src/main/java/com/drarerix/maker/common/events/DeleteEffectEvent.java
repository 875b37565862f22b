/*
 * Event with no payload, carrying nothing beyond its fixed id.
 */
package com.drarerix.maker.common.events;

import com.lm.components.thread.event.Event;

public class DeleteEffectEvent extends Event {

    public DeleteEffectEvent() {
        this.id = "DeleteEffectEvent";
    }
}
