/*
 * Event that carries a single string, passed in as subId, in its public abversValue field.
 */
package com.drarerix.maker.common.events;

import com.lm.components.thread.event.Event;

public class AbversSetEvent extends Event {
    public String abversValue;

    public AbversSetEvent(String subId) {
        this.id = "AbversSetEventextends";
        this.abversValue = subId;
    }
}
