// Stand-in for the GL filter library (com.lemon.faceu.openglfilter, not served): the configuration
// of a dragon-bone skeleton animation effect, read from its params file.
package com.lemon.faceu.openglfilter.gpuimage.dragonbone;

import com.lemon.faceu.openglfilter.gpuimage.effect.EffectConfig;

/**
 * Configuration of a dragon-bone skeleton animation effect: its filter tag and how many faces it decorates.
 */
public class DragonBoneConfig extends EffectConfig {

    public DragonBoneConfig(String filterTag, int maxFaceCount) {
        super(filterTag, maxFaceCount);
    }
}
