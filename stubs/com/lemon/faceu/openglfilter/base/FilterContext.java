// Stand-in for the GL filter library (com.lemon.faceu.openglfilter, not served): the context the
// app set the library up with.
package com.lemon.faceu.openglfilter.base;

import android.content.Context;

import com.lemon.faceu.openglfilter.config.FilterGlobalConfig;

/**
 * The application context given to FilterGlobalConfig.init at start-up.
 */
public class FilterContext {

    public static Context getContext() {
        return FilterGlobalConfig.context;
    }
}
