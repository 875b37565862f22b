// Stand-in for the GL filter library (com.lemon.faceu.openglfilter, not served): the configuration
// of a Spine skeleton animation effect, read from its params file.
package com.lemon.faceu.openglfilter.gpuimage.spine;

import com.lemon.faceu.openglfilter.gpuimage.effect.EffectConfig;

/**
 * Configuration of a Spine skeleton animation effect: its filter tag and how many faces it decorates.
 */
public class SpineConfig extends EffectConfig {

    public SpineConfig(String filterTag, int maxFaceCount) {
        super(filterTag, maxFaceCount);
    }
}
