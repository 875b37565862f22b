// Stand-in for the Facebook Audience Network SDK (no network): only what the app's callers use.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/** Loads every stand-in ad: it is "filled" on the main thread right after the request. */
final class AdLoader {
    private AdLoader() {
    }

    static void load(Ad ad, AdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener instanceof NativeAdListener) {
                ((NativeAdListener) listener).onMediaDownloaded(ad);
            }
            listener.onAdLoaded(ad);
        });
    }
}
