package com.lm.components.utils;

/**
 * Feature switches of the editor.
 */
public class FeatureUtils {

    /**
     * The watermark stays editable in this app.
     */
    public static boolean isWatermarkLocked() {
        return false;
    }
}
