// Stand-in for the IronSource mediation SDK (no network): only what the app's callers use.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.sdk.InterstitialListener;

/**
 * Mediated full-screen ads: a load is ready on the main thread right after the request; showing
 * it opens it and the user closes it at once.
 */
public class IronSource {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static InterstitialListener listener;

    /** Ad formats. */
    public enum AD_UNIT {
        INTERSTITIAL
    }

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
    }

    public static void setInterstitialListener(InterstitialListener interstitialListener) {
        listener = interstitialListener;
    }

    public static void loadInterstitial() {
        HANDLER.post(() -> {
            if (listener != null) {
                listener.onInterstitialAdReady();
            }
        });
    }

    public static void showInterstitial() {
        InterstitialListener l = listener;
        l.onInterstitialAdOpened();
        l.onInterstitialAdShowSucceeded();
        HANDLER.post(l::onInterstitialAdClosed);
    }
}
