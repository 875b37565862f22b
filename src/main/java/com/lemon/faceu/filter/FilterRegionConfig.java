package com.lemon.faceu.filter;

import com.lemon.faceu.filter.data.data.FilterDataManager;
import com.lm.components.thread.event.Event;
import com.lm.components.thread.event.EventCenter;

/**
 * Region set-up of the filter module. This build keeps one filter table for every region.
 */
public final class FilterRegionConfig {
    private FilterRegionConfig() {
    }

    public static boolean isMultiRegion() {
        return false;
    }

    /** Tells the filter data whether the panels serve the camera (else an editor). */
    public static void init(boolean isCameraOpen) {
        FilterDataManager.getInstance().setInCamera(isCameraOpen);
    }

    public static void postEvent(Event event) {
        EventCenter.getInstance().post(event);
    }
}
