// Stand-in for the camera base SDK (com.lm.camerabase, not served): the context the camera
// libraries work in.
package com.lm.camerabase.core;

import android.content.Context;

import com.lemon.faceu.openglfilter.config.FilterGlobalConfig;

/**
 * The application context the app gave the camera and GL libraries at start-up
 * (FilterGlobalConfig.init).
 */
public class ContextHolder {

    public static Context getContext() {
        return FilterGlobalConfig.context;
    }
}
