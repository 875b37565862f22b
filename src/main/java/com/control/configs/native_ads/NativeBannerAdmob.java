package com.control.configs.native_ads;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.control.configs.ToolsAll;
import com.control.configs.preferences.PreferenUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Loads one AdMob native ad with the stored native id and shows it as a one-row banner in the
 * given container, laid out by native_banner_admob.
 */
public class NativeBannerAdmob {

    public static void loadNativeAdmob(Activity activity, RelativeLayout container) {
        AdLoader adLoader = new AdLoader.Builder(activity, PreferenUtils.getIdNativeAdmob(activity))
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        if (activity.isFinishing()) {
                            return;
                        }
                        NativeAdView adView = (NativeAdView) LayoutInflater.from(activity)
                                .inflate(ToolsAll.getIdLayout(activity, "native_banner_admob"), container, false);
                        NativeAdmob.populate(activity, nativeAd, adView);
                        container.removeAllViews();
                        container.addView(adView);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.e("MY_LOGS", "Native banner admob failed: " + loadAdError.getMessage());
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }
}
