/*
 * Reads and removes string values in the default shared preferences; the forms without a context
 * take theirs from ContextUtils.
 */
package com.lm.components.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads and removes values of the app's default shared preferences.
 */
public class PrefUtils {

    public static String getString(Context context, String key) {
        // A key that is absent gives null.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }

    public static String getString(String key) {
        return getString(ContextUtils.getContext(), key);
    }

    public static void remove(String key) {
        // apply() writes asynchronously, so this returns before the removal reaches disk.
        PreferenceManager.getDefaultSharedPreferences(ContextUtils.getContext()).edit().remove(key).apply();
    }
}
