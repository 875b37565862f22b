// Stand-in for the GL filter library (com.lemon.faceu.openglfilter, not served): draws a dragon-bone skeleton animation
// effect; with no GL here it passes frames through unchanged.
package com.lemon.faceu.openglfilter.gpuimage.dragonbone;

import com.lemon.faceu.openglfilter.gpuimage.base.BaseFilter;

/**
 * The filter of a dragon-bone skeleton animation effect, made from its folder and configuration.
 */
public class DragonBoneFilter extends BaseFilter {
    private final String path;
    private final DragonBoneConfig config;

    public DragonBoneFilter(String path, DragonBoneConfig config) {
        this.path = path;
        this.config = config;
    }
}
