package com.lemon.faceu.filter.event;

import com.lm.components.thread.event.Event;

/**
 * Posted when the beauty panel is shown or hidden.
 */
public class FilterPanelEvent extends Event {
    public boolean isShow;

    public FilterPanelEvent() {
        id = "FilterPanelStatusEvent";
    }
}
