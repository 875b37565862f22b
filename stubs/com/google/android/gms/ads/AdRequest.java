// Stand-in for the Google Mobile Ads SDK (no network): only what the app's callers use.
package com.google.android.gms.ads;

/** One ad request; it carries no options. */
public class AdRequest {
    private AdRequest() {
    }

    /** Builds a request. */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
