/*
 * Event with no payload, identified only by its fixed id string, with no event type set.
 */
package com.drarerix.maker.common.events;

import com.lm.components.thread.event.Event;

public class FinishChooseEntryActivityEvent extends Event {
    public FinishChooseEntryActivityEvent() {
        this.id = "FinishChooseEntryActivityEvent";
    }
}
