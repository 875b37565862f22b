package com.lm.components.utils;

import android.content.Context;

/**
 * Holds the application context for the utilities that are called without one.
 */
public class ContextUtils {

    private static Context sContext;

    /**
     * Stores the application context of the given context.
     */
    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return sContext;
    }
}
