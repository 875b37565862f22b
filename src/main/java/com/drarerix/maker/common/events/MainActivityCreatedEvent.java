/*
 * Event with no payload, identified only by its fixed id string.
 */
package com.drarerix.maker.common.events;

import com.lm.components.thread.event.Event;

public class MainActivityCreatedEvent extends Event{
    public MainActivityCreatedEvent() {
        this.id = "MainActivityCreatedEvent";
    }
}
