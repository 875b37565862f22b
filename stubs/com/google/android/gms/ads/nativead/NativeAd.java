// Stand-in for the Google Mobile Ads SDK (no network): only what the app's callers use.
package com.google.android.gms.ads.nativead;

/** A native ad's texts; the stand-in fills them with fixed words. */
public class NativeAd {
    public String getHeadline() {
        return "Advertiser";
    }

    public String getBody() {
        return "Ad text";
    }

    public String getCallToAction() {
        return "Open";
    }

    public void destroy() {
    }

    /** Hears a loaded native ad. */
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
