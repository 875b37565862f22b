package com.lemon.faceu.uimodule;

import com.lm.components.utils.DensityUtils;
import com.drarerix.maker.common.display.ScreenMetrics;

/**
 * Horizontal margins of the camera's bottom bar: the screen is cut into five equal slots (effect,
 * filter, shutter, beauty, gallery) and each 50 dp button is centred in its slot.
 */
public final class BottomBarDimens {
    private static final float BUTTON_WIDTH_DP = 50.0F;

    private BottomBarDimens() {
    }

    /** Margin from the screen edge of the outer buttons (effect on the left, gallery on the right). */
    public static int getSideMargin() {
        return (slotWidth() - DensityUtils.dpToPx(BUTTON_WIDTH_DP)) / 2;
    }

    /** Left margin of the filter button, centred in the second slot. */
    public static int getFilterMargin() {
        return slotWidth() + getSideMargin();
    }

    /** Right margin of the beauty button, centred in the fourth slot. */
    public static int getBeautyMargin() {
        return slotWidth() + getSideMargin();
    }

    private static int slotWidth() {
        return ScreenMetrics.getScreenWidth() / 5;
    }
}
