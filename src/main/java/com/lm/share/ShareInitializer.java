package com.lm.share;

import android.content.Context;

/**
 * Makes sure the share core is set up before a screen shares (start-up normally did it).
 */
public class ShareInitializer {

    public static void init(Context context) {
        if (!ShareSdk.getInstance().isInitialized()) {
            ShareSdk.getInstance().init(context.getApplicationContext(), false);
        }
    }
}
