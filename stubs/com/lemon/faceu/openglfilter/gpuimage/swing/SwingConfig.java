// Stand-in for the GL filter library (com.lemon.faceu.openglfilter, not served): the configuration
// of a swinging sticker effect, read from its params file.
package com.lemon.faceu.openglfilter.gpuimage.swing;

import com.lemon.faceu.openglfilter.gpuimage.effect.EffectConfig;

/**
 * Configuration of a swinging sticker effect: its filter tag and how many faces it decorates.
 */
public class SwingConfig extends EffectConfig {

    public SwingConfig(String filterTag, int maxFaceCount) {
        super(filterTag, maxFaceCount);
    }
}
