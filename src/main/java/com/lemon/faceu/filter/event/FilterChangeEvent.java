package com.lemon.faceu.filter.event;

import com.lm.components.thread.event.Event;

/**
 * Posted when one filter, beauty or makeup item is applied: the engine loads the files at path.
 */
public class FilterChangeEvent extends Event {
    public String category;
    public long effectId;
    public boolean isOversea;
    public long version;
    public String path;
    public int type;
    /** 5 for a filter, 101 for a filter whose first slider is makeup, 0 otherwise. */
    public int sliderType;
    /** The item's position in its category. */
    public int filterIndex;
    /** Whether the listeners apply the item now; true unless the sender says otherwise. */
    public boolean needApply = true;

    public FilterChangeEvent() {
        id = "FilterChangeEvent";
    }
}
