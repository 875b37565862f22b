// Stand-in for the Facebook Audience Network SDK (no network): only what the app's callers use.
package com.facebook.ads;

/** Banner sizes. */
public enum AdSize {
    BANNER_HEIGHT_50
}
