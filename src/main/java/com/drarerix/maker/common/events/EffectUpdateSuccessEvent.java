/*
 * Event with no payload, with a fixed id string and marked EventType.UI.
 */
package com.drarerix.maker.common.events;

import com.lm.components.thread.event.Event;

public class EffectUpdateSuccessEvent extends Event {

    public EffectUpdateSuccessEvent() {
        this.id = "EffectUpdateSuccessEvent";
        this.dLH = EventType.UI;
    }
}
