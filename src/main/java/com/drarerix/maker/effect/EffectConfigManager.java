package com.drarerix.maker.effect;

/**
 * The sticker panel's configuration, set up by the camera screen.
 */
public class EffectConfigManager {
    private static final EffectConfigManager INSTANCE = new EffectConfigManager();

    private boolean enabled;

    public static EffectConfigManager getInstance() {
        return INSTANCE;
    }

    /** Whether the camera screen has configured the panel. */
    public boolean isEnabled() {
        return enabled;
    }
}
