package com.lemon.faceu.uimodule;

import com.lm.components.utils.DensityUtils;
import com.drarerix.maker.common.display.ScreenMetrics;

/**
 * Margins of the camera's top buttons and of the long-video abort and confirm buttons, derived
 * from the screen width.
 */
public final class UiLayoutConfig {
    private static final float TOP_BUTTON_WIDTH_DP = 32.0F;
    private static final float LONG_VIDEO_BUTTON_WIDTH_DP = 50.0F;

    private UiLayoutConfig() {
    }

    /** Edge margin of a top button centred in the outer one of four equal slots. */
    public static int getTopButtonMargin() {
        return (ScreenMetrics.getScreenWidth() / 4 - DensityUtils.dpToPx(TOP_BUTTON_WIDTH_DP)) / 2;
    }

    /** Edge margin of a top button centred in the outer one of six equal slots (crowded bar). */
    public static int getTopButtonMarginSmall() {
        return (ScreenMetrics.getScreenWidth() / 6 - DensityUtils.dpToPx(TOP_BUTTON_WIDTH_DP)) / 2;
    }

    /** Edge margin of the long-video abort and confirm buttons, centred in the outer fifths. */
    public static int getLongVideoButtonMargin() {
        return (ScreenMetrics.getScreenWidth() / 5 - DensityUtils.dpToPx(LONG_VIDEO_BUTTON_WIDTH_DP)) / 2;
    }
}
