/*
 * Loads one Facebook Audience Network native banner for the placement id from PreferenUtils. When
 * the ad arrives, it inflates the native_banner_fb layout into the given container and binds the
 * ad's text, icon and choices view. loadNativeFB2 starts the asynchronous load, and its listener
 * calls inflateAd only for the ad currently held in the static nativeBannerAd. The statics
 * nativeAdLayout and adView hold the most recent inflation.
 */
package com.control.configs.native_ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.control.configs.ToolsAll;
import com.control.configs.preferences.PreferenUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;

import java.util.ArrayList;
import java.util.List;

public class NativeBannerFB {

    private static NativeAdLayout nativeAdLayout;
    public static NativeBannerAd nativeBannerAd;
    public static LinearLayout adView;

    public static void loadNativeFB2(Activity activity, RelativeLayout containerAds){
        // An empty placement id skips loading and leaves the container unchanged.
        if (getIDNative(activity).equals("")){
            Log.e("MY_LOGS", "id fan native banner null");
            return;
        }
        // Only one ad is kept: the previous one is destroyed before it is replaced, so any late
        // callback for it fails the identity check in onAdLoaded.
        if (nativeBannerAd != null) {
            nativeBannerAd.destroy();
        }
        nativeBannerAd = new NativeBannerAd(activity, getIDNative(activity));
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                Log.e("MY_LOGS","Native_FB_onMediaDownloaded");
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.e("MY_LOGS","Native_FB_onAdClicked");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Only inflate if the loaded ad is still the current one
                if (nativeBannerAd != null && nativeBannerAd == ad) {
                    inflateAd(nativeBannerAd,activity,containerAds);
                }
                Log.e("MY_LOGS","Native_FB_onAdLoaded");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Load errors are only logged; nothing is added to the container.
                Log.e("MY_LOGS","Native_FB_onError" + adError.getErrorMessage() + " " + ad.getPlacementId());
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.e("MY_LOGS","onLoggingImpression");
            }
        };

        // loadAd returns at once; activity and containerAds are held by the listener until a
        // callback runs.
        nativeBannerAd.loadAd(
                nativeBannerAd.buildLoadAdConfig()
                        .withAdListener(nativeAdListener)
                        .build());
    }

    /**
     * Resolves an id resource by name in the app's own package; getIdentifier returns 0 when no
     * such id exists.
     */
    public static int findViewId(Context context,String idDefaults){
        return context.getResources().getIdentifier(idDefaults, "id", context.getPackageName());
    }

    public static String getIDNative(Activity activity) {
        return PreferenUtils.getIdNativeBannerFAN(activity);
    }

    private static void inflateAd(NativeBannerAd nativeBannerAd,Activity activity, RelativeLayout containerAds) {
        // Clears any views registered with this ad earlier, before it is registered again below.
        nativeBannerAd.unregisterView();

        // Add the Ad view into the ad container.
        nativeAdLayout = new NativeAdLayout(activity);
        // The inflate below uses nativeAdLayout only for layout params, with attachToRoot false,
        // so adView is attached to containerAds and nativeAdLayout is handed to AdOptionsView.
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflate the Ad view.
        adView = (LinearLayout) inflater.inflate(ToolsAll.getIdLayout(activity,"native_banner_fb"), nativeAdLayout, false);
        // Each loaded ad appends another view, and the lookups below search only that new
        // view. The ids and view types must match native_banner_fb: a
        // missing id gives null, and a wrong type throws ClassCastException.
        containerAds.addView(adView);

        // Add the AdOptionsView
        RelativeLayout adChoicesContainer = (RelativeLayout) adView.findViewById(ToolsAll.findViewId(activity,"ad_choices_container"));
        AdOptionsView adOptionsView = new AdOptionsView(activity, nativeBannerAd, nativeAdLayout);
        // The choices container is emptied first so it holds only this ad's options view.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        TextView nativeAdTitle     = (TextView) adView.findViewById(ToolsAll.findViewId(activity,"native_ad_title"));
        TextView nativeAdSocialContext = (TextView) adView.findViewById(ToolsAll.findViewId(activity,"native_ad_social_context"));
        TextView sponsoredLabel     = (TextView) adView.findViewById(ToolsAll.findViewId(activity,"native_ad_sponsored_label"));
        MediaView nativeAdIconView   = (MediaView) adView.findViewById(ToolsAll.findViewId(activity,"native_icon_view"));
        Button nativeAdCallToAction = (Button) adView.findViewById(ToolsAll.findViewId(activity,"native_ad_call_to_action"));

        // Set the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // Only the title and the call-to-action respond to clicks; the registration uses the whole
        // containerAds as the ad view and the MediaView as the icon.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        nativeBannerAd.registerViewForInteraction(
                containerAds,
                nativeAdIconView,
                clickableViews);
    }
}
