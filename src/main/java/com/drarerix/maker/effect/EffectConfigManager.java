package com.drarerix.maker.effect;

/**
 * The sticker panel's configuration, set up by the camera screen.
 */
public class EffectConfigManager {
    private static final EffectConfigManager INSTANCE = new EffectConfigManager();

    private boolean enabled;
    private DeeplinkHandler deeplinkHandler;

    public static EffectConfigManager getInstance() {
        return INSTANCE;
    }

    /** Whether the camera screen has configured the panel. */
    public boolean isEnabled() {
        return enabled;
    }

    /** This build is the overseas one (app name faceu_oversea). */
    public boolean isOversea() {
        return true;
    }

    /** Sets who opens the deep links of the panel's tiles; the panel counts as configured then. */
    public void setDeeplinkHandler(DeeplinkHandler handler) {
        deeplinkHandler = handler;
        enabled = handler != null;
    }

    /** Who opens the deep links of the panel's tiles, or null. */
    public DeeplinkHandler getDeeplinkHandler() {
        return deeplinkHandler;
    }
}
