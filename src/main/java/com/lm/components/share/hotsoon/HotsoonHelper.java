package com.lm.components.share.hotsoon;

import android.content.Context;

import com.lm.components.utils.AppUtils;

/**
 * Whether the Hotsoon (short video) app can take a share.
 */
public class HotsoonHelper {
    public static final String PACKAGE_NAME = "com.ss.android.ugc.live";

    public static boolean isAvailable(Context context) {
        return AppUtils.isInstalled(context, PACKAGE_NAME);
    }
}
