// Stand-in for the GL filter library (com.lemon.faceu.openglfilter, not served): keeps the context
// and render configuration the app sets it up with; no GL renderer runs here.
package com.lemon.faceu.openglfilter.config;

import android.content.Context;

/**
 * Global set-up of the GL filters.
 */
public class FilterGlobalConfig {
    public static Context context;
    public static Object renderConfig;

    public static void init(Context ctx, Object config) {
        context = ctx;
        renderConfig = config;
    }
}
