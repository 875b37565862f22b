package com.lm.components.utils;

import android.content.Context;

/**
 * Reads debug values of the app's default shared preferences.
 */
public class PreferenceUtils {

    public static String readValue(Context context, String key) {
        return PrefUtils.getString(context, key);
    }

    /**
     * Reads the value once so the preference file is loaded before it is needed.
     */
    public static void preload(String key) {
        PrefUtils.getString(key);
    }
}
