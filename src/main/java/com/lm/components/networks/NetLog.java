package com.lm.components.networks;

import android.util.Log;

/**
 * Log calls of the network code.
 */
public class NetLog {

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
