/*
 * Static helpers that wire an activity's or view's ad controls, looking up each view by resource
 * name through ToolsAll.findViewId. Most methods first ask PreferenUtils whether remove-ads was
 * purchased. If not, they attach a click handler or load an ad into a container; if so, they hide
 * the control or do nothing. The ad network comes from PreferenUtils.getTypeAds. The Delay
 * variants post the same work to a Handler 5000 ms later, and onActivityResultRemoveAds hands
 * purchase results to the billing process held by DialogRemoveAds.
 */
package com.control;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.control.configs.ToolsAll;
import com.control.configs.dialog.DialogPolicy;
import com.control.configs.dialog.DialogRemoveAds;
import com.control.configs.more_app.RemotesMoreApp;
import com.control.configs.native_ads.NativeAdmob;
import com.control.configs.native_ads.NativeBannerAdmob;
import com.control.configs.native_ads.NativeBannerFB;
import com.control.configs.native_ads.NativeFan;
import com.control.configs.preferences.PreferenUtils;
import com.control.configs.utils.Utils;

public class Action {



    /**
     * The policy dialog appears only while PreferenUtils reports a first open; on later calls this
     * method does nothing.
     */
    public static void showDialogPolicy(Activity activity) {
        if (PreferenUtils.isFirstOpen(activity)) {
            new DialogPolicy(activity).show();
        }
    }



    /**
     * findViewById returns null when the id is not in the layout, and the resulting
     * NullPointerException is caught and printed rather than thrown.
     */
    public static void showDialogRemoveAds(Activity activity) {
        try {
            if (!PreferenUtils.isPurchaseRemoveAds(activity)) {
                Log.e("CLEAN_MASTER2", "showDialogRemoveAds");
                activity.findViewById(ToolsAll.findViewId(activity, "img_remove_ads")).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new DialogRemoveAds(activity).show();
                    }
                });
            } else {
                activity.findViewById(ToolsAll.findViewId(activity, "img_remove_ads")).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A tap on btn_ads_main_center loads and shows an ad under the "start_app" key. There is no
     * try/catch here, so an exception from a missing view reaches the caller.
     */
    public static void clickBtnAdsMain(final Activity activity) {
        if (!PreferenUtils.isPurchaseRemoveAds(activity)) {
            activity.findViewById(ToolsAll.findViewId(activity, "btn_ads_main_center")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.loadShowAds(activity, "start_app");
                }
            });
        } else {
            activity.findViewById(ToolsAll.findViewId(activity, "btn_ads_main_center")).setVisibility(View.GONE);
        }
    }

    /**
     * Same pattern for img_more_app, whose tap opens the more-apps screen through RemotesMoreApp.
     */
    public static void showDialogMoreApp(final Activity activity) {
        if (!PreferenUtils.isPurchaseRemoveAds(activity)) {
            activity.findViewById(ToolsAll.findViewId(activity, "img_more_app")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RemotesMoreApp.showMoreApp(activity);
                }
            });
        } else {
            activity.findViewById(ToolsAll.findViewId(activity, "img_more_app")).setVisibility(View.GONE);
        }
    }

    /**
     * There is no purchase check here, so the listener is always attached. The context is cast to
     * Activity only when the button is tapped, so the view must belong to an Activity context, and
     * that cast runs outside this try block.
     */
    public static void showDialogRemoveAds(final View view) {
        try {
            Log.e("CLEAN_MASTER2", "showDialogRemoveAds");
            view.findViewById(ToolsAll.findViewId(view.getContext(), "img_remove_ads")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new DialogRemoveAds((Activity) view.getContext()).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The listener goes on img_more_app and its tap opens DialogRemoveAds; exceptions from
     * building or showing the dialog are caught inside onClick.
     */
    public static void clickBTNAds(final View view) {
        if (!PreferenUtils.isPurchaseRemoveAds(view.getContext())) {
            view.findViewById(ToolsAll.findViewId(view.getContext(), "img_more_app")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        new DialogRemoveAds((Activity) view.getContext()).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            view.findViewById(ToolsAll.findViewId(view.getContext(), "img_more_app")).setVisibility(View.GONE);
        }
    }

    public static void showBannerDelay(final Activity activity) {
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, normally the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Purchase state is read when the Runnable runs, five seconds after the call, so a
                // purchase made in between prevents the banner.
                if (!PreferenUtils.isPurchaseRemoveAds(activity)) {
                    LinearLayout banner = (LinearLayout) activity.findViewById(ToolsAll.findViewId(activity, "ads_banner"));
                    Utils.showBanner(activity, banner);
                }
            }
        }, 5000);
    }

    public static void showBanner(Activity activity) {
        if (!PreferenUtils.isPurchaseRemoveAds(activity)) {
            // The view registered as ads_banner must be a LinearLayout, or the cast throws.
            LinearLayout banner = (LinearLayout) activity.findViewById(ToolsAll.findViewId(activity, "ads_banner"));
            Utils.showBanner(activity, banner);
        }
    }

    public static void showBanner(View view) {
        if (!PreferenUtils.isPurchaseRemoveAds(view.getContext())) {
            LinearLayout banner = (LinearLayout) view.findViewById(ToolsAll.findViewId(view.getContext(), "ads_banner"));
            Utils.showBanner(view, banner);
        }
    }

    public static void showNativeBanner(Activity activity) {
        try {
            if (!PreferenUtils.isPurchaseRemoveAds(activity)) {
                RelativeLayout view = activity.findViewById(ToolsAll.findViewId(activity, "rlt_native_banner_ads"));
                // getTypeAds is compared case-insensitively, so "AdMob" also matches; any value
                // other than "admob" or "fb" loads no ad.
                if (PreferenUtils.getTypeAds(activity).equalsIgnoreCase("admob")) {
                    NativeBannerAdmob.loadNativeAdmob(activity, view);
                } else if (PreferenUtils.getTypeAds(activity).equalsIgnoreCase("fb")) {
                    NativeBannerFB.loadNativeFB2(activity, view);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void showNativeBanner(View vieww) {
        try {
            if (!PreferenUtils.isPurchaseRemoveAds(vieww.getContext())) {
                RelativeLayout view = vieww.findViewById(ToolsAll.findViewId(vieww.getContext(), "rlt_native_banner_ads"));
                // getContext() is cast to Activity for both the type lookup and the loaders; a
                // non-Activity context throws ClassCastException, which the catch swallows.
                if (PreferenUtils.getTypeAds((Activity) vieww.getContext()).equalsIgnoreCase("admob")) {
                    NativeBannerAdmob.loadNativeAdmob((Activity) vieww.getContext(), view);
                } else if (PreferenUtils.getTypeAds((Activity) vieww.getContext()).equalsIgnoreCase("fb")) {
                    NativeBannerFB.loadNativeFB2((Activity) vieww.getContext(), view);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showNativeAds(Activity activity) {
        if (!PreferenUtils.isPurchaseRemoveAds(activity)) {
            RelativeLayout parentNativeView = (RelativeLayout) activity.findViewById(ToolsAll.findViewId(activity, "native_ads"));
            if (PreferenUtils.getTypeAds(activity).equalsIgnoreCase("admob")) {
                // Only the admob path uses parentNativeView; the "fb" path passes null to
                // NativeFan.loadNativeFan.
                NativeAdmob.initAdMob(activity, parentNativeView);
            } else if (PreferenUtils.getTypeAds(activity).equalsIgnoreCase("fb")) {
                NativeFan.loadNativeFan(activity, null);
            }
        }
    }

    public static void showNativeAdsDelay(final Activity activity) {
        Handler handler = new Handler();
        // Same steps as showNativeAds, deferred by 5000 ms. Purchase state and ad type are read
        // again when the Runnable fires, and the activity stays referenced until then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!PreferenUtils.isPurchaseRemoveAds(activity)) {
                    RelativeLayout parentNativeView = (RelativeLayout) activity.findViewById(ToolsAll.findViewId(activity, "native_ads"));
                    if (PreferenUtils.getTypeAds(activity).equalsIgnoreCase("admob")) {
                        NativeAdmob.initAdMob(activity, parentNativeView);
                    } else if (PreferenUtils.getTypeAds(activity).equalsIgnoreCase("fb")) {
                        NativeFan.loadNativeFan(activity, null);
                    }
                }
            }
        }, 5000);
    }

    /**
     * Forwards onActivityResult arguments to the billing process from DialogRemoveAds; while
     * getBillingProcess returns null, the result is dropped.
     */
    public static void onActivityResultRemoveAds(int requestCode, int resultCode, Intent data) {
        if (DialogRemoveAds.getBillingProcess() != null)
            DialogRemoveAds.getBillingProcess().handleActivityResult(requestCode, resultCode, data);
    }
}
