// Stand-in for the Facebook Audience Network SDK (no network): only what the app's callers use.
package com.facebook.ads;

/** SDK-wide settings; the stand-in keeps none. */
public class AdSettings {
    public static void addTestDevice(String deviceHash) {
    }
}
