/*
 * Event describing a sub-filter change by category, path, index, type and start and end times, all
 * set after construction.
 */
package com.drarerix.maker.common.events;

import com.lm.components.thread.event.Event;

public class SubFilterChangeEvent extends Event {
    public String category;
    public String path;
    public int filterIndex;

    /**
     * Starts as true and stays true unless a sender clears it.
     */
    public boolean applyNow = true;

    public int type;

    public long startTime;
    public long endTime;

    public SubFilterChangeEvent() {
        this.id = "SubFilterChangeEvent";
    }

}
