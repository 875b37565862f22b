// Stand-in for the Facebook Audience Network SDK (no network): only what the app's callers use.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** The "ad choices" mark of a native ad. */
public class AdOptionsView extends FrameLayout {
    public AdOptionsView(Context context, NativeAdBase nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
    }
}
