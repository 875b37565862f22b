// Stand-in for the GL filter library (com.lemon.faceu.openglfilter, not served): what the panels
// know of an adjustable filter.
package com.lemon.faceu.openglfilter.gpuimage.base;

/**
 * A filter whose strength the user adjusts: its id and level key, and its strength.
 */
public interface GpuFilterInfo {
    /** The id reported for the filter. */
    String getFilterId();

    /** The key under which the filter's level is stored. */
    String getFilterKey();

    /** Whether the strength can be set now. */
    boolean isIntensityAdjustable();

    /** Sets the strength as a level from 0 to 100. */
    void setIntensity(int level);

    /** The strength from 0 to 1. */
    float getFilterStrength();
}
