package com.control.configs.native_ads;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.control.configs.ToolsAll;
import com.control.configs.preferences.PreferenUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the most recent ad request and the views it was inflated into; each load call overwrites
 * these fields, so only one ad is tracked at a time.
 */
public class NativeFan {

    public static NativeAd nativeAd;
    public static NativeAdLayout nativeAdLayout;
    public static LinearLayout adView;


    /**
     * Requests a native ad whose placement ID comes from preferences and, once it loads, shows it
     * in the dialog, or in the activity when dialog is null.
     */
    public static void loadNativeFan(Activity context, Dialog dialog) {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        nativeAd = new NativeAd(context, getIdNativeFan(context));

        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                Log.e("MY_LOGS", "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e("MY_LOGS", "Native ad failed to load: " + adError.getErrorMessage());
            }

            // Only the request stored last in nativeAd may inflate; a callback for an earlier ad
            // that finishes after a newer load started is dropped.
            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                Log.d("MY_LOGS", "Native ad is loaded and ready to be displayed!");
                // Race condition, load() called again before last ad was displayed
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                // Inflate Native Ad into Container
                inflateAd(nativeAd, context, dialog);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                Log.d("MY_LOGS", "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                Log.d("MY_LOGS", "Native ad impression logged!");
            }
        };

        // Request an ad
        NativeAd tmp = nativeAd;
        // The request runs asynchronously; nothing is shown until onAdLoaded, and a failed load
        // only logs, leaving the container untouched.
        tmp.loadAd(
                tmp.buildLoadAdConfig()
                        .withAdListener(nativeAdListener)
                        .build());
    }

    /**
     * Same flow as loadNativeFan, but the container and options views are looked up under the
     * given fragment root view.
     */
    public static void loadNativeFanFragment(View view, Activity context) {

        if (nativeAd != null) {
            nativeAd.destroy();
        }
        nativeAd = new NativeAd(context, getIdNativeFan(context));

        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                Log.e("MY_LOGS", "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e("MY_LOGS", "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                Log.d("MY_LOGS", "Native ad is loaded and ready to be displayed!");
                // Race condition, load() called again before last ad was displayed
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                // Inflate Native Ad into Container
                inflateAdFragment(nativeAd, context, view);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                Log.d("MY_LOGS", "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                Log.d("MY_LOGS", "Native ad impression logged!");
            }
        };

        // Request an ad
        NativeAd tmp = nativeAd;
        tmp.loadAd(
                tmp.buildLoadAdConfig()
                        .withAdListener(nativeAdListener)
                        .build());
    }

    /**
     * The layout must contain views with these resource names; ToolsAll resolves the names at
     * runtime, and a view it does not find leads to a NullPointerException here.
     */
    public static void inflateAdFragment(NativeAd nativeAd, Activity con_text, View fragment) {

        // Unregister last ad
        nativeAd.unregisterView();

        // Add the Ad view into the ad container.
        nativeAdLayout = fragment.findViewById(ToolsAll.findViewId(con_text, "native_ad_container"));
        // Inflated with attachToRoot false so the view can be added explicitly below; the
        // container is cleared first, so it holds only the latest ad view.
        LayoutInflater inflater = LayoutInflater.from(con_text);
        // Inflate the Ad view.
        adView = (LinearLayout) inflater.inflate(ToolsAll.getIdLayout(con_text, "native_ad_layout"), nativeAdLayout, false);
        nativeAdLayout.removeAllViews();
        nativeAdLayout.addView(adView);

        // Add the AdOptionsView
        LinearLayout adChoicesContainer = fragment.findViewById(ToolsAll.findViewId(con_text, "ad_choices_container"));
        AdOptionsView adOptionsView = new AdOptionsView(con_text, nativeAd, nativeAdLayout);
        // Cleared first so repeated inflations leave exactly one AdOptionsView in the container.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        MediaView nativeAdIcon = adView.findViewById(ToolsAll.findViewId(con_text, "native_ad_icon"));
        TextView nativeAdTitle = adView.findViewById(ToolsAll.findViewId(con_text, "native_ad_title"));
        MediaView nativeAdMedia = adView.findViewById(ToolsAll.findViewId(con_text, "native_ad_media"));
        TextView nativeAdSocialContext = adView.findViewById(ToolsAll.findViewId(con_text, "native_ad_social_context"));
        TextView nativeAdBody = adView.findViewById(ToolsAll.findViewId(con_text, "native_ad_body"));
        TextView sponsoredLabel = adView.findViewById(ToolsAll.findViewId(con_text, "native_ad_sponsored_label"));
        Button nativeAdCallToAction = adView.findViewById(ToolsAll.findViewId(con_text, "native_ad_call_to_action"));

        // Setting the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // an ad has no call to action.
        nativeAdCallToAction.setVisibility(
                nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // Only the title and the call-to-action button react to taps; the body, icon and media do
        // not.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }

    /**
     * With a non-null dialog the container and options views are searched in the dialog's window,
     * otherwise in the activity's content view.
     */
    public static void inflateAd(NativeAd nativeAd, Activity con_text, Dialog dialog) {

        // Unregister last ad
        nativeAd.unregisterView();

        // Both branches cast the container to NativeAdLayout, so the view named
        // native_ad_container must be that type in the dialog or activity.
        if (dialog != null) {

            // Add the Ad view into the ad container.
            nativeAdLayout = (NativeAdLayout) dialog.findViewById(ToolsAll.findViewId(con_text, "native_ad_container"));
            LayoutInflater inflater = LayoutInflater.from(con_text);
            // Inflate the Ad view.
            adView = (LinearLayout) inflater.inflate(ToolsAll.getIdLayout(con_text, "native_ad_layout"), nativeAdLayout, false);
            nativeAdLayout.removeAllViews();
            nativeAdLayout.addView(adView);

            // Add the AdOptionsView
            LinearLayout adChoicesContainer = dialog.findViewById(ToolsAll.findViewId(con_text, "ad_choices_container"));
            AdOptionsView adOptionsView = new AdOptionsView(con_text, nativeAd, nativeAdLayout);
            adChoicesContainer.removeAllViews();
            adChoicesContainer.addView(adOptionsView, 0);
        } else {
            // Add the Ad view into the ad container.
            nativeAdLayout = (NativeAdLayout) con_text.findViewById(ToolsAll.findViewId(con_text, "native_ad_container"));
            LayoutInflater inflater = LayoutInflater.from(con_text);
            // Inflate the Ad view.
            adView = (LinearLayout) inflater.inflate(ToolsAll.getIdLayout(con_text, "native_ad_layout"), nativeAdLayout, false);
            nativeAdLayout.removeAllViews();
            nativeAdLayout.addView(adView);

            // Add the AdOptionsView
            LinearLayout adChoicesContainer = con_text.findViewById(ToolsAll.findViewId(con_text, "ad_choices_container"));
            AdOptionsView adOptionsView = new AdOptionsView(con_text, nativeAd, nativeAdLayout);
            adChoicesContainer.removeAllViews();
            adChoicesContainer.addView(adOptionsView, 0);
        }

        // Create native UI using the ad metadata.
        MediaView nativeAdIcon = adView.findViewById(ToolsAll.findViewId(con_text, "native_ad_icon"));
        TextView nativeAdTitle = adView.findViewById(ToolsAll.findViewId(con_text, "native_ad_title"));
        MediaView nativeAdMedia = adView.findViewById(ToolsAll.findViewId(con_text, "native_ad_media"));
        TextView nativeAdSocialContext = adView.findViewById(ToolsAll.findViewId(con_text, "native_ad_social_context"));
        TextView nativeAdBody = adView.findViewById(ToolsAll.findViewId(con_text, "native_ad_body"));
        TextView sponsoredLabel = adView.findViewById(ToolsAll.findViewId(con_text, "native_ad_sponsored_label"));
        Button nativeAdCallToAction = adView.findViewById(ToolsAll.findViewId(con_text, "native_ad_call_to_action"));

        // Setting the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setVisibility(
                nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }

    /**
     * The placement ID is read from stored preferences on each load.
     */
    private static String getIdNativeFan(Activity con_text) {
        return PreferenUtils.getIdNativeFAN(con_text);
    }

}
