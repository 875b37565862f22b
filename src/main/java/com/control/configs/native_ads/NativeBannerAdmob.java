package com.control.configs.native_ads;

import android.app.Activity;
import android.widget.RelativeLayout;

/**
 * Loads one AdMob native ad with the stored native id and shows it as a one-row banner in the
 * given container, laid out by native_banner_admob.
 */
public class NativeBannerAdmob {

    public static void loadNativeAdmob(Activity activity, RelativeLayout container) {
        NativeAdmob.load(activity, container, "native_banner_admob");
    }
}
