package com.lemon.faceu.plugin.camera.misc;

import com.lemon.faceu.openglfilter.gpuimage.effect.EffectConfig;

/**
 * Adjusts a filter effect's configuration before its filters are built. This build serves no
 * per-effect adjustments, so a configuration is used as the effect gives it.
 */
public class EffectConfigAdjuster {
    private static final EffectConfigAdjuster INSTANCE = new EffectConfigAdjuster();

    public static EffectConfigAdjuster getInstance() {
        return INSTANCE;
    }

    public EffectConfig adjust(long effectId, EffectConfig config) {
        return config;
    }
}
