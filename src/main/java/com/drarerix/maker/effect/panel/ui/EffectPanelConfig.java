package com.drarerix.maker.effect.panel.ui;

public class EffectPanelConfig {
    /**
     * These are mutable statics, so any caller can change them at runtime.
     */
    public static long retryCount = 2;

    public static long lastErrorOffset = -413L;

    public static boolean debugEnabled = false;

    /** Whether the camera opens the panel the old way (without animation); this build uses the new one. */
    public static boolean useOldPanel = false;
}
