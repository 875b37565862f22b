/*
 * Event with no payload, with a fixed id string and marked EventType.UI.
 */
package com.drarerix.maker.common.events;

import com.lm.components.thread.event.Event;

public class RecycleEffectEvent extends Event {
    public RecycleEffectEvent() {
        this.id = "RecycleEffectEvent";
        this.dLH = EventType.UI;
    }


}
