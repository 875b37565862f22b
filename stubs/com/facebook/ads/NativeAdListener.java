// Stand-in for the Facebook Audience Network SDK (no network): only what the app's callers use.
package com.facebook.ads;

/** Hears a native ad, which also reports its media. */
public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
