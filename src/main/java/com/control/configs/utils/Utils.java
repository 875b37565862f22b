/*
 * Pulls ad, notification and app-transfer settings from Flurry remote config, stores them through
 * PreferenUtils, and shows full-screen interstitials behind a modal loading dialog. init starts
 * Flurry and fetches config; once the listener sees activation complete, getIdAds parses the
 * config, builds the per-placement list in listAdObject and at once runs loadShowAds for the
 * "start_app" placement. loadShowAds counts each call per placement, and when TSAds says it is
 * time it starts a 10-second timeout, shows the dialog and loads an ad from AdMob, Audience
 * Network or, when mediation is enabled, IronSource. Each network reports load, failure and close
 * back through the single iMyListener given to init, tagged with the placement name, and
 * dismissDialog closes the dialog 2 seconds after the ad opens or when the timeout fires. All
 * state is static, so the process holds one dialog, one timer and one placement list.
 */
package com.control.configs.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import android.support.v4.view.ViewCompat;

import com.control.configs.iMyListener;
import com.control.configs.object.AdObject;
import com.control.configs.object.InfoAds;
import com.control.configs.preferences.PreferenUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryConfig;
import com.flurry.android.FlurryConfigListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    static final String ID_FLURRY = "YOUR_FLURRY_API_KEY";
    /**
     * Tag for this class's log output; a few lines log under "MY_LOG" instead.
     */
    public static String MY_TAG = "MY_LOGS";
    /**
     * IronSource app id, read from the "mediation" object of the decoded "fas" config and passed
     * to IronSource.init in loadIron.
     */
    static String idIronAd;
    /**
     * When true, loadShowAds sends every due placement to IronSource and ignores the placement's
     * own network type; set from mediation "enable".
     */
    static boolean ironEnable;
    /**
     * Set once the "my_configs_ads" block parses without a JSON error, whether or not the "fas"
     * key was present; nothing here sets it back to false.
     */
    public static boolean isLoadedDataIdAds = false;
    /**
     * The one loading dialog shared by showDialog, dismissDialog and DismissTask; null when none
     * has been built or after DismissTask closes it.
     */
    public static Dialog mDialog;
    /**
     * Interstitial placements built by getIdAds, one per key of "inters_ads"; null until that
     * succeeds, and the counters inside its AdObjects live only in memory.
     */
    private static ArrayList<AdObject> listAdObject;
    /**
     * Receives onAdLoaded, onAdFailed and onAdDismiss, each with the placement name; set by init
     * and used without a null check by every interstitial callback.
     */
    private static iMyListener iListener;
    /**
     * Timeout for the loading dialog; countDown cancels the previous one so only the latest timer
     * runs.
     */
    private static CountDownTimer mCountDownTimer;
    private static FlurryConfig mFlurryConfig;
    /**
     * Pending main-thread dismissal; dismissDialog cancels any earlier one before queuing a new
     * one.
     */
    private static DismissTask mDismissTask;

    /**
     * Flurry must be started with the key before FlurryConfig can fetch, and the listener is
     * stored first because the config callbacks that follow end in ad loads that report to it.
     */
    public static void init(Activity activity, String key, iMyListener listener) {
        new FlurryAgent.Builder().withLogEnabled(false).build(activity, key);
        iListener = listener;
        Utils.getData(activity);
    }

    /**
     * The listener is registered before fetchConfig so no callback is missed. Activation is
     * requested only from onFetchSuccess and the config is read only from onActivateComplete;
     * nothing here calls getIdAds on no change or on a fetch error.
     */
    private static void getData(Activity activity) {
        mFlurryConfig = FlurryConfig.getInstance();
        mFlurryConfig.registerListener(new FlurryConfigListener() {
            @Override
            public void onFetchSuccess() {
                // activateConfig makes the fetched values visible to getString and leads to
                // onActivateComplete below.
                mFlurryConfig.activateConfig();
                Log.d(MY_TAG, "onFetchSuccess");
            }

            @Override
            public void onFetchNoChange() {
                Log.d(MY_TAG, "onFetchNoChange");
            }

            @Override
            public void onFetchError(boolean b) {
                Log.d(MY_TAG, "onFetchError");
            }

            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void onActivateComplete(boolean b) {
                Log.d(MY_TAG, "onActivateComplete");
                getIdAds(activity);

            }

        });

        mFlurryConfig.fetchConfig();

    }

    /**
     * Reads four config keys in four separate try blocks, so a bad or missing value in one does
     * not stop the others. Each key defaults to the string "false", which is treated as not set.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private static void getIdAds(Activity activity) {

        try {
            String data = mFlurryConfig.getString("my_configs_ads", "false");
            Log.d(MY_TAG, "config_ads: " + data);
            if (!data.equals("false")) {
                JSONObject jsonObject = new JSONObject(data);
                // All ten ids must be present: getString throws JSONException on a missing key,
                // which jumps to the catch before any id is stored, so the flag and the start_app
                // ad are skipped too.
                String type_ads = jsonObject.getString("type_ads");
                String id_banner_admob = jsonObject.getString("id_banner_admob");
                String id_full_admob = jsonObject.getString("id_full_admob");
                String id_open_app = jsonObject.getString("id_open_app");
                String id_native_admob = jsonObject.getString("id_native_admob");
                String id_rewarded_admob = jsonObject.getString("id_rewarded_admob");
                String id_banner_fb = jsonObject.getString("id_banner_fb");
                String id_full_fb = jsonObject.getString("id_full_fb");
                String id_native_fb = jsonObject.getString("id_native_fb");
                String id_native_banner_fb = jsonObject.getString("id_native_banner_fb");
                PreferenUtils.setTypeAds(activity, type_ads);
                PreferenUtils.setIdOpenAppAdmob(activity, id_open_app);
                PreferenUtils.setIdFullAdmob(activity, id_full_admob);
                PreferenUtils.setIdBannerAdmob(activity, id_banner_admob);
                PreferenUtils.setIdNativeAdmob(activity, id_native_admob);
                PreferenUtils.setIdRewardedAdmob(activity, id_rewarded_admob);
                PreferenUtils.setIdFullFAN(activity, id_full_fb);
                PreferenUtils.setIdBannerFAN(activity, id_banner_fb);
                PreferenUtils.setIdNativeFAN(activity, id_native_fb);
                PreferenUtils.setIdNativeBannerFAN(activity, id_native_banner_fb);


                // The "fas" value is Base64 text that decodes to JSON with an "inters_ads" object
                // of placements and a "mediation" object; both must exist or the rest of this
                // block aborts.
                String dataAds = mFlurryConfig.getString("fas", "false");

                if (!dataAds.equals("false")) {
                    JSONObject jsonTotal = new JSONObject(decode(dataAds));

                    JSONObject intersAds = jsonTotal.getJSONObject("inters_ads");
                    JSONObject mediation = jsonTotal.getJSONObject("mediation");
                    // getBoolean and getString throw if "enable" or "appid" is missing, which
                    // aborts before the list is rebuilt.
                    ironEnable = mediation.getBoolean("enable");
                    idIronAd = mediation.getString("appid");
                    Log.d(MY_TAG, "listAdObject: " + ironEnable + ": " + idIronAd);
                    Log.d(MY_TAG, "intersAds: " + intersAds.names());

                    // Replacing the list on each activation restarts every placement's counter at
                    // the 1 passed as the last AdObject argument.
                    listAdObject = new ArrayList<>();
                    // Each key of "inters_ads" is a placement name, such as the "start_app" looked
                    // up below; names() is null for an empty object, and the loop condition turns
                    // that into zero iterations.
                    for (int i = 0; intersAds.names() != null && i < intersAds.names().length(); i++) {
                        JSONObject objectAds = intersAds.getJSONObject(Objects.requireNonNull(intersAds.names()).get(i).toString());
                        String param = Objects.requireNonNull(intersAds.names()).get(i).toString();
                        // first and next are kept as strings and are parsed only in loadShowAds.
                        String first = objectAds.getString("first");
                        String next = objectAds.getString("next");
                        // Only element 0 of the "ads" array is used; an empty array throws and
                        // aborts the block.
                        JSONObject ads = objectAds.getJSONArray("ads").getJSONObject(0);
                        InfoAds infoAds = new InfoAds(ads.getString("type"), ads.getString("id"));
                        AdObject adObject = new AdObject(param, first, next, infoAds, 1);
                        listAdObject.add(adObject);

                    }
                }
                // Reached even when "fas" is absent, in which case listAdObject keeps whatever it
                // held before.
                isLoadedDataIdAds = true;

                // Counts one "start_app" call straight away; for example with first = 1 the fresh
                // count of 1 matches count == first and an ad is shown.
                Utils.loadShowAds(activity, "start_app");
            } else {
                Log.d(MY_TAG, "init Flurry Fail");
            }


        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(MY_TAG, "Get Info Ads Exception: " + e.getMessage());
        }

        try {
            // Stored as raw text; setDataMoreApp also ignores an empty value or "-1", and any
            // exception here is only printed.
            String data = mFlurryConfig.getString("more_app", "false");
            Log.e(MY_TAG, data);
            if (!data.equals("false")) {
                setDataMoreApp(activity, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
            //Get Config Notifi

            try {
                String data = mFlurryConfig.getString("config_notifi", "false");
                if (!data.equals("false")) {
                   JSONObject jsonName = new JSONObject(data);
                   // hour, minute and is_show arrive as JSON strings; a non-numeric hour or minute
                   // throws NumberFormatException, caught below before anything is saved, while
                   // parseBoolean never throws and gives false for anything but "true" in any
                   // case.
                   int hour = Integer.parseInt(jsonName.getString("hour"));
                   int minute = Integer.parseInt(jsonName.getString("minute"));
                   boolean isOpenNotifi = Boolean.parseBoolean(jsonName.getString("is_show"));

                    PreferenUtils.setHour(activity,hour);
                    PreferenUtils.setMinute(activity,minute);
                    PreferenUtils.setOpenNotifi(activity,isOpenNotifi);

                    Log.e(MY_TAG, "Hour: " + hour + " minute " + minute + " isOpenNotifi " + isOpenNotifi);

                    // hour, minute and is_show are already saved at this point, so a missing
                    // "notifi_content" leaves them stored while size and contents keep their old
                    // values.
                    JSONArray listContent = jsonName.getJSONArray("notifi_content");
                    int size = listContent.length();
                    PreferenUtils.setSizeListContentNotifi(activity,size);


                    // Titles and texts are each joined with a trailing comma, e.g. titles "A" and
                    // "B" become "A,B,"; an empty array saves size 0 and two empty strings.
                    StringBuilder stringBuilderTitle = new StringBuilder();
                    StringBuilder stringBuilderText = new StringBuilder();
                    for(int i = 0; i < size; i++) {
                        JSONObject jsonObject = listContent.getJSONObject(i);
                        String title = jsonObject.getString("content_title");
                        String text = jsonObject.getString("content_text");

                        stringBuilderTitle.append(title);
                        stringBuilderTitle.append(",");
                        stringBuilderText.append(text);
                        stringBuilderText.append(",");


                    }

                    Log.e("MY_LOG", stringBuilderTitle.toString()+" "+ stringBuilderText.toString());
                    PreferenUtils.saveListContentNotifiTitle(activity,stringBuilderTitle.toString());
                    PreferenUtils.saveListContentNotifiText(activity,stringBuilderText.toString());

                } else {
                    Log.e(MY_TAG, "No param config_notifi");
                }
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
                Log.e(MY_TAG, "config notifi exception: " + e.getMessage());
            }







        try {
            String data = mFlurryConfig.getString("transfer_app", "false");
            if (!data.equals("false")) {
                // Both "pack_transfer" and "isOpen" are required; getBoolean accepts a JSON
                // boolean or the string "true" or "false", and anything else throws into the
                // catch.
                JSONObject json = new JSONObject(data);
                String pack = json.getString("pack_transfer");
                boolean isOpen = json.getBoolean("isOpen");
                PreferenUtils.setControlDialogUpdate(activity, isOpen);
                PreferenUtils.setPackTransfer(activity, pack);
                Log.e(MY_TAG, "pack transfer:  " + pack + " " + isOpen);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d(MY_TAG, "get json version " + e.getMessage());
        }
    }

    /**
     * "" and "-1" are treated as no data and leave the stored value untouched.
     */
    public static void setDataMoreApp(Activity activity, String data) {
        if (data.equals("") || data.equals("-1")) {
            Log.e("MY_LOG", "data more app null");
        } else {
            PreferenUtils.setDataMoreApp(activity, data);
        }
    }


    /**
     * java.util.Base64 exists only from API 26, hence the annotation, which its callers must carry
     * as well. The decoded bytes become a String in the platform default charset, which is UTF-8
     * on Android.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private static String decode(String data_encode) {
        byte[] decoded = Base64.getDecoder().decode(data_encode);
        return new String(decoded);

    }

    /**
     * Called once per trigger of a placement; does nothing after a remove-ads purchase or when no
     * AdObject has that param. Only the first matching entry is checked, and its counter advances
     * on every call whether or not an ad is shown. Any exception, including a null listAdObject
     * before config has arrived, is absorbed by the outer catch.
     */
    public static void loadShowAds(Activity activity, String param) {

        try {
            if (!PreferenUtils.isPurchaseRemoveAds(activity)) {
                if (listAdObject.size() > 0) {

                    for (int i = 0; i < listAdObject.size(); i++) {
                        if (listAdObject.get(i).getParam().equals(param)) {
                            try {
                                // Bad numbers in first or next end the search without showing
                                // anything.
                                if (TSAds(Integer.parseInt(listAdObject.get(i).getFirst()), Integer.parseInt(listAdObject.get(i).getNext()), listAdObject.get(i).getCount(), i)) {
                                    // Timer first, then dialog, then load: the timer calls
                                    // dismissDialog after 10 seconds even if the network never
                                    // calls back.
                                    countDown();
                                    showDialog(activity);
                                    // With mediation on, IronSource serves every due placement;
                                    // with it off, a type other than "admob" or "fb" shows the
                                    // dialog but loads nothing, leaving only the timer to close
                                    // it.
                                    if (!ironEnable) {
                                        if ((listAdObject.get(i).getInfoAds().getType()).equals("admob")) {
                                            loadFullAdMob(activity, param, listAdObject.get(i).getInfoAds().getId());
                                        } else if ((listAdObject.get(i).getInfoAds().getType()).equals("fb")) {
                                            loadFullFAN(activity, param, listAdObject.get(i).getInfoAds().getId());

                                        }
                                    } else {
                                        loadIron(activity, param, listAdObject);
                                    }
                                }
                                // Stops after the first matching entry, shown or not, so later
                                // entries with the same param are never reached.
                                break;

                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                break;
                            }
                        }

                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initializes IronSource with the stored app id on every call, requests an interstitial, then
     * installs a listener that shows the ad as soon as it is ready. The listener is replaced on
     * each call, so callbacks report the param of the latest call.
     */
    private static void loadIron(Activity activity, String param, ArrayList<AdObject> listAdObject) {
        Log.d(MY_TAG, "loadIron: " + idIronAd);

        IronSource.init(activity, idIronAd, IronSource.AD_UNIT.INTERSTITIAL);

        IronSource.loadInterstitial();
        IronSource.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialAdReady() {
                Log.d(MY_TAG, "onInterstitialAdReady iron");
                iListener.onAdLoaded(param);
                // iListener hears about the load before the ad is shown over the loading dialog.
                IronSource.showInterstitial();
            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                // Failure is reported, but the dialog stays up until the 10-second timer from
                // countDown fires; the same holds for the other two networks.
                iListener.onAdFailed(param);
                Log.d(MY_TAG, "onInterstitialAdLoadFailed iron: " + ironSourceError.getErrorMessage());
            }

            @Override
            public void onInterstitialAdOpened() {

                // The loading dialog is closed 2000 ms after the ad opens rather than at once; new
                // Handler() binds to the Looper of the thread running this callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                    }
                }, 2000);
            }

            @Override
            public void onInterstitialAdClosed() {
                iListener.onAdDismiss(param);
            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {

            }

            @Override
            public void onInterstitialAdClicked() {

            }

            @Override
            public void onInterstitialAdShowSucceeded() {
                Log.d(MY_TAG, "onInterstitialAdShowSucceeded");
            }
        });

    }

    /**
     * Creates a new Audience Network interstitial per call and shows it from onAdLoaded, after
     * iListener.onAdLoaded has been sent.
     */
    private static void loadFullFAN(Activity activity, String param, String id) {
        final com.facebook.ads.InterstitialAd interstitialAdFB = new com.facebook.ads.InterstitialAd(activity, id);
        interstitialAdFB.loadAd(
                interstitialAdFB.buildLoadAdConfig()
                        .withAdListener(new com.facebook.ads.InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissDialog();
                                    }
                                }, 2000);
                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                iListener.onAdDismiss(param);
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                Log.d(MY_TAG, "onError FAN: " + adError.getErrorMessage());
                                iListener.onAdFailed(param);

                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                iListener.onAdLoaded(param);
                                interstitialAdFB.show();
                                Log.d(MY_TAG, "onAdLoaded FAN");
                            }

                            @Override
                            public void onAdClicked(Ad ad) {

                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {

                            }
                        })
                        .build());

    }

    /**
     * Creates a new AdMob interstitial per call. Unlike the other two networks,
     * iListener.onAdLoaded is sent from onAdOpened, after the ad is on screen, while onAdLoaded
     * here only calls show().
     */
    private static void loadFullAdMob(Activity activity, String param, String id) {
        Log.d(MY_TAG, "loadFullAdMob id: " + id);
        final InterstitialAd fullAds = new InterstitialAd(activity);
        fullAds.setAdUnitId(id);
        fullAds.loadAd(new AdRequest.Builder().build());
        fullAds.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                iListener.onAdDismiss(param);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d(MY_TAG, "onAdFailedToLoad: Admob " + loadAdError.getMessage());
                iListener.onAdFailed(param);


            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdOpened() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                    }
                }, 2000);
                iListener.onAdLoaded(param);
            }

            @Override
            public void onAdLoaded() {
                fullAds.show();
                Log.d(MY_TAG, "onAdLoaded: Admob ");

            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdImpression() {

            }
        });
    }

    /**
     * Adds a standard-size banner to linear_banner for the network named by the stored ad type,
     * "admob" or "fb"; any other stored value adds nothing, and load results are only logged.
     */
    public static void showBanner(Activity activity, LinearLayout linear_banner) {
        if (PreferenUtils.getTypeAds(activity).equals("admob")) {
            AdView mAdView = new AdView(activity);
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdUnitId(PreferenUtils.getIdBannerAdmob(activity));
            final AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            linear_banner.addView(mAdView);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {

                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Log.e(MY_TAG, "Banner: onAdFailedToLoad");

                }

                @Override
                public void onAdLeftApplication() {

                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdLoaded() {
                    Log.e(MY_TAG, "Banner: onAdLoaded");

                }

                @Override
                public void onAdClicked() {

                }

                @Override
                public void onAdImpression() {

                }
            });


        } else if (PreferenUtils.getTypeAds(activity).equals("fb")) {
            // The Audience Network banner uses the 50-dp height size and the stored FAN banner id.
            com.facebook.ads.AdView adView = new com.facebook.ads.AdView(activity, PreferenUtils.getIdBannerFAN(activity), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            linear_banner.addView(adView);
            adView.loadAd(adView.buildLoadAdConfig().
                    withAdListener(new com.facebook.ads.NativeAdListener() {
                        @Override
                        public void onMediaDownloaded(Ad ad) {

                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            Log.e(MY_TAG, "Banner: onError " + adError.getErrorMessage());
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            Log.e(MY_TAG, "Banner: onAdLoaded");
                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    }).build());

        }

    }

    /**
     * Same as the Activity overload, but takes the Context from view.
     */
    public static void showBanner(View view, LinearLayout linear_banner) {
        if (PreferenUtils.getTypeAds(view.getContext()).equals("admob")) {
            AdView mAdView = new AdView(view.getContext());
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdUnitId(PreferenUtils.getIdBannerAdmob(view.getContext()));
            final AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            linear_banner.addView(mAdView);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {

                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Log.e(MY_TAG, "Banner: onAdFailedToLoad "+loadAdError.getMessage());

                }

                @Override
                public void onAdLeftApplication() {

                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdLoaded() {
                    Log.e(MY_TAG, "Banner: onAdLoaded");

                }

                @Override
                public void onAdClicked() {

                }

                @Override
                public void onAdImpression() {

                }
            });


        } else if (PreferenUtils.getTypeAds(view.getContext()).equals("fb")) {
            com.facebook.ads.AdView adView = new com.facebook.ads.AdView(view.getContext(), PreferenUtils.getIdBannerFAN(view.getContext()), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            linear_banner.addView(adView);
            adView.loadAd(adView.buildLoadAdConfig().
                    withAdListener(new com.facebook.ads.NativeAdListener() {
                        @Override
                        public void onMediaDownloaded(Ad ad) {

                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            Log.e(MY_TAG, "Banner: onError " + adError.getErrorMessage());
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            Log.e(MY_TAG, "Banner: onAdLoaded");
                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    }).build());

        }

    }

    /**
     * Shows the shared loading dialog for activity. If a dialog is already showing for this same
     * activity it is kept; any other existing dialog is cancelled and dropped before a new one is
     * built. The dialog ignores back presses and outside touches, so only dismissDialog closes it.
     */
    public static void showDialog(final Activity activity) {
        Log.d(MY_TAG, "showDialog 1" + activity.isFinishing());
        try {

            if (activity != null && !activity.isFinishing()) {

                if (mDialog != null) {
                    if (mDialog.isShowing() && activity.equals(mDialog.getOwnerActivity())) {
                        return;
                    } else {
                        mDialog.cancel();
                        mDialog.dismiss();
                        mDialog = null;
                        Log.d(MY_TAG, "showDialog remove");
                    }
                }
                Log.d(MY_TAG, "showDialog 2");
                DisplayMetrics displayMetrics = new DisplayMetrics();
                // Sized to 97% by 93% of the display, e.g. 1080 x 1920 px gives 1047 x 1785 once
                // the int casts truncate.
                activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                mDialog = new Dialog(activity);
                mDialog.setOwnerActivity(activity);
                mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                RelativeLayout rltContent = new RelativeLayout(activity);
                GradientDrawable gd = new GradientDrawable();
                gd.setColor(Color.parseColor("#EFF0F1")); // Changes this drawbale to use a single color instead of a gradient
                gd.setCornerRadius(10);
                gd.setStroke(2, Color.WHITE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    rltContent.setBackground(gd);
                }
                mDialog.setContentView(rltContent);


                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                lp.copyFrom(mDialog.getWindow().getAttributes());
                lp.width = (int) (displayMetrics.widthPixels * .97);
                lp.height = (int) (displayMetrics.heightPixels * 0.93);
                mDialog.getWindow().setAttributes(lp);
                // A transparent window background lets the rounded corners of the GradientDrawable
                // show.
                mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // setLayout applies the same size again after setAttributes.
                mDialog.getWindow().setLayout((int) (displayMetrics.widthPixels * .97), (int) (displayMetrics.heightPixels * 0.93));
                // progressBar
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(150, 150);
                // -1 is RelativeLayout.TRUE, which switches the rule on.
                params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                ProgressBar pgrCustom = new ProgressBar(activity);
                // The progress bar needs an id so the text can be placed BELOW it;
                // View.generateViewId exists from API 17, ViewCompat covers older versions.
                if (Build.VERSION.SDK_INT >= 17) {
                    pgrCustom.setId(View.generateViewId());
                } else {
                    pgrCustom.setId(ViewCompat.generateViewId());
                }
                pgrCustom.setLayoutParams(params);

                rltContent.addView(pgrCustom);

                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params1.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
                params1.addRule(RelativeLayout.BELOW, pgrCustom.getId());
                TextView txtDes = new TextView(activity);
                txtDes.setText("Ads Loading...");
                txtDes.setLayoutParams(params1);
                rltContent.addView(txtDes);
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.setCancelable(false);
                // runOnUiThread runs show() at once when already on the UI thread, and posts it
                // otherwise.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(MY_TAG, "showDialog 3");
                        mDialog.show();
                    }
                });


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless a dialog is showing. Otherwise it replaces any pending DismissTask with
     * a new one, whose onPostExecute does the actual dismiss on the main thread, so the timer and
     * ad callbacks never close the dialog themselves. Overlapping calls, e.g. the 2-second post
     * and the 10-second timer, end in at most one dismiss because DismissTask checks isShowing
     * again.
     */
    public static void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {

            if (mDismissTask != null) {
                if (!mDismissTask.isCancelled()) {
                    mDismissTask.cancel(true);
                }
                mDismissTask = null;
            }

            mDismissTask = new DismissTask();
            mDismissTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }

    /**
     * Decides whether this call of a placement shows an ad, and advances its count by one in every
     * branch. Nothing shows while count < first; an ad shows when count == first and then on every
     * next-th call after that. Example with first = 2, next = 3 and count starting at 1: calls 1
     * to 8 give false, true, false, false, true, false, false, true. next = 0 makes the modulo
     * throw ArithmeticException, which loadShowAds catches.
     */
    private static boolean TSAds(int first, int next, int count, int i) {
        boolean status = false;
        if (count < first) {
            Log.d(MY_TAG, "Count:: count < first");
            listAdObject.get(i).setCount(count + 1);
            status = false;
        } else if (count == first) {
            Log.d(MY_TAG, "Count:: count == first");
            listAdObject.get(i).setCount(count + 1);
            status = true;
        } else if (count > first) {
            Log.d(MY_TAG, "Count:: count > first");
            if (((count - first) % next) == 0) {
                Log.d(MY_TAG, "Count:: count - first  % next == 0");
                listAdObject.get(i).setCount(count + 1);
                status = true;
            } else {
                Log.d(MY_TAG, "Count:: count - first  % next != 0");
                listAdObject.get(i).setCount(count + 1);
                status = false;
            }
        }

        return status;
    }

    /**
     * Restarts a 10-second timer that ticks each second only for logging and calls dismissDialog
     * when it ends; cancelling the old timer keeps an earlier placement's timeout from closing a
     * newer dialog early.
     */
    private static void countDown() {
        try {
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
            mCountDownTimer = new CountDownTimer(10000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    Log.d(MY_TAG, "count down: " + millisUntilFinished / 1000);
                }

                @Override
                public void onFinish() {
                    dismissDialog();
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An AsyncTask used only to reach the main thread: doInBackground does nothing, and
     * onPostExecute closes and clears mDialog if it is still showing.
     */
    private static class DismissTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void[] objects) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // Checked again here because the dialog may already be gone by the time the queued
                // task runs.
                if (mDialog != null && mDialog.isShowing()) {
                    Log.d(Utils.MY_TAG, "DissmissDialog");
                    mDialog.dismiss();
                    mDialog = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
