package com.lemon.faceu.filter.event;

import com.lm.components.thread.event.Event;

/**
 * Posted when the user switches to another filter (picked in the filter panel or swiped): the
 * camera and the editors show its names over the preview.
 */
public class FilterSwitchEvent extends Event {
    public String filterName;
    /** The filter's group (label) name. */
    public String labelName;
    public String filterSubtitle;

    public FilterSwitchEvent() {
        id = "FilterSwitchEvent";
    }
}
