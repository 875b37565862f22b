/*
 * Event naming a filter by numeric id and marked with EventType.UI; filterName stays null unless a
 * caller sets it.
 */
package com.drarerix.maker.common.events;

import com.lm.components.thread.event.Event;

public class ApplyFilterEvent extends Event {

    public String filterName;
    public long filterId;

    public ApplyFilterEvent(long filterId) {
        this.id = "ApplyFilterEvent";
        this.filterId = filterId;
        this.dLH = EventType.UI;
    }
}
