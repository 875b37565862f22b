// Stand-in for the GL filter library (com.lemon.faceu.openglfilter, not served): builds the filter
// group of a filter effect.
package com.lemon.faceu.openglfilter.gpuimage.effect;

import android.content.res.AssetManager;

/**
 * Builds the filters of an effect from its folder and configuration.
 */
public class EffectFilterFactory {

    /** A switchable group holding the effect's own (inner) filter. */
    public static SelfFilterGroup create(AssetManager assets, String path, EffectConfig config) {
        SelfFilterGroup group = new SelfFilterGroup();
        group.attachFilter(new InnerFilter());
        return group;
    }
}
