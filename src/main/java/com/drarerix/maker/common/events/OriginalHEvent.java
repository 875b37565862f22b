/*
 * Event with no payload, using the constant ID as its id and marked EventType.ORIGINAL.
 */
package com.drarerix.maker.common.events;

import com.lm.components.thread.event.Event;

public class OriginalHEvent extends Event {

    public static final String ID = "h";

    public OriginalHEvent() {
        this.id = ID;
        this.dLH = EventType.ORIGINAL;
    }
}
