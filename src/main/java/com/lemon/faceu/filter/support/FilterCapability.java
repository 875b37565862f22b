package com.lemon.faceu.filter.support;

import com.lemon.faceu.filter.body.BodyAdjustState;

/**
 * What the filter engine can do on this device.
 */
public final class FilterCapability {

    private FilterCapability() {
    }

    /** Whether body reshaping works here, i.e. the skeleton detection is ready. */
    public static boolean isBodyEnabled() {
        return BodyAdjustState.load().isSkeletonReady();
    }
}
