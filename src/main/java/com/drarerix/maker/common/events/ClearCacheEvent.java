/*
 * Event with no payload, identified solely by its fixed id string.
 */
package com.drarerix.maker.common.events;

import com.lm.components.thread.event.Event;

public class ClearCacheEvent extends Event{
    public ClearCacheEvent() {
        this.id = "ClearCacheEvent";
    }
}
