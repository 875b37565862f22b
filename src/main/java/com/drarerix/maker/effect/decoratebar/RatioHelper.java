package com.drarerix.maker.effect.decoratebar;

import android.content.Context;

/**
 * Sizes of the camera preview for a ratio.
 */
public class RatioHelper {

    /** Height of a full-width preview of the ratio, e.g. 1440 px for 3:4 on a 1080 px screen. */
    public static int getPreviewHeight(Context context, CameraRatio ratio) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        return ratio == CameraRatio.ONE_TO_ONE ? width : width / 3 * 4;
    }
}
