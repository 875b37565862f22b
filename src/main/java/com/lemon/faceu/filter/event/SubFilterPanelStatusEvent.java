package com.lemon.faceu.filter.event;

import com.lm.components.thread.event.Event;

/**
 * Posted when the filter panel is shown or hidden.
 */
public class SubFilterPanelStatusEvent extends Event {
    public boolean isShow;

    public SubFilterPanelStatusEvent() {
        id = "SubFilterPanelStatusEvent";
    }
}
