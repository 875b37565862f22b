// Stand-in for the Facebook Audience Network SDK (no network): only what the app's callers use.
package com.facebook.ads;

/** Hears the life of one ad. */
public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
