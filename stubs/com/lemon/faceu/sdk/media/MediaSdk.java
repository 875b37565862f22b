// Stand-in for the native media SDK (com.lemon.media, not served): records its set-up; no native
// media library is loaded here.
package com.lemon.faceu.sdk.media;

import android.content.Context;

/**
 * Set-up of the media SDK.
 */
public class MediaSdk {
    public static Context context;

    public static void initialize(Context ctx) {
        context = ctx;
    }
}
