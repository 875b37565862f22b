// Stand-in for the GL filter library (com.lemon.faceu.openglfilter, not served): draws a Spine skeleton animation
// effect; with no GL here it passes frames through unchanged.
package com.lemon.faceu.openglfilter.gpuimage.spine;

import com.lemon.faceu.openglfilter.gpuimage.base.BaseFilter;

/**
 * The filter of a Spine skeleton animation effect, made from its folder and configuration.
 */
public class SpineFilter extends BaseFilter {
    private final String path;
    private final SpineConfig config;

    public SpineFilter(String path, SpineConfig config) {
        this.path = path;
        this.config = config;
    }
}
