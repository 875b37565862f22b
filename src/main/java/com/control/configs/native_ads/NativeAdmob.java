/*
 * Requests one AdMob native ad with the ad unit id stored in preferences. On success it inflates
 * the named layout, fills its text views, binds the ad and puts the view in the container.
 * initAdMob differs from NativeBannerAdmob only in the layout name it passes to load. A failed
 * load is only logged and leaves the container as it was.
 */
package com.control.configs.native_ads;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.control.configs.ToolsAll;
import com.control.configs.preferences.PreferenUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Loads one AdMob native ad with the stored native id and shows it in the given container, laid
 * out by native_admob.
 */
public class NativeAdmob {

    public static void initAdMob(Activity activity, RelativeLayout container) {
        load(activity, container, "native_admob");
    }

    /** Loads one ad and shows it in the container, laid out by the named layout. */
    static void load(Activity activity, RelativeLayout container, String layout) {
        AdLoader adLoader = new AdLoader.Builder(activity, PreferenUtils.getIdNativeAdmob(activity))
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // The ad can arrive after the activity has started finishing; in that case
                        // it is destroyed instead of shown.
                        if (activity.isFinishing()) {
                            nativeAd.destroy();
                            return;
                        }
                        // attachToRoot is false, so the view is added only after it is populated.
                        // The cast requires the layout's root view to be a NativeAdView.
                        NativeAdView adView = (NativeAdView) LayoutInflater.from(activity)
                                .inflate(ToolsAll.getIdLayout(activity, layout), container, false);
                        populate(activity, nativeAd, adView);
                        // Clearing first means a second load into the same container replaces the
                        // previous ad instead of stacking it.
                        container.removeAllViews();
                        container.addView(adView);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.e("MY_LOGS", "Native admob (" + layout + ") failed: " + loadAdError.getMessage());
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Fills the headline, body and call-to-action views of an inflated ad view and binds the ad.
     */
    static void populate(Activity activity, NativeAd nativeAd, NativeAdView adView) {
        // The layout must contain ad_headline, ad_body and ad_call_to_action, whose ids are
        // resolved by name on each call.
        TextView headline = adView.findViewById(ToolsAll.findViewId(activity, "ad_headline"));
        TextView body = adView.findViewById(ToolsAll.findViewId(activity, "ad_body"));
        Button callToAction = adView.findViewById(ToolsAll.findViewId(activity, "ad_call_to_action"));
        headline.setText(nativeAd.getHeadline());
        body.setText(nativeAd.getBody());
        callToAction.setText(nativeAd.getCallToAction());
        adView.setHeadlineView(headline);
        adView.setBodyView(body);
        adView.setCallToActionView(callToAction);
        // setNativeAd comes last, after the headline, body and call-to-action views are registered
        // on the ad view.
        adView.setNativeAd(nativeAd);
    }
}
