package com.lemon.faceu.uimodule;

import com.lm.components.utils.DensityUtils;

/**
 * Horizontal margins, in pixels, of the cancel, edit and next buttons at the bottom of the editor
 * pages.
 */
public class ButtonLayoutConfig {

    public static int getCancelMargin() {
        return DensityUtils.dp2px(30);
    }

    public static int getEditMargin() {
        return DensityUtils.dp2px(90);
    }

    public static int getNextMargin() {
        return DensityUtils.dp2px(30);
    }
}
