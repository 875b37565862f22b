// Stand-in for the Google Mobile Ads SDK (no network): only what the app's callers use.
package com.google.android.gms.ads;

/** Banner sizes. */
public class AdSize {
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
