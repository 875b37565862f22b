package com.lemon.faceu.filter.event;

import com.lm.components.thread.event.Event;

/**
 * Posted when the beauty panel is shown or hidden.
 */
public class FilterPanelEvent extends Event {
    public boolean isShow;
    /** Set when the panel asks its host to close it as a back press would. */
    public boolean closePanel;

    public FilterPanelEvent() {
        id = "FilterPanelStatusEvent";
    }
}
