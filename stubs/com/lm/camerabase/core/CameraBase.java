// Stand-in for the camera base SDK (com.lm.camerabase, not served): records the set-up the app
// gives it (context, loggers, switches); no camera device is opened here.
package com.lm.camerabase.core;

import android.content.Context;

import com.lm.camerabase.common.provider.BooleanProvider;
import com.lm.camerabase.utils.CameraErrorHandler;
import com.lm.camerabase.utils.CameraLogger;

/**
 * The camera base: its context, loggers and switches.
 */
public class CameraBase {
    private static final CameraBase INSTANCE = new CameraBase();

    public static Context context;
    public static CameraLogger logger;
    public static CameraLogger errorLogger;
    public static CameraErrorHandler errorHandler;

    public BooleanProvider previewBufferOpt;
    public BooleanProvider previewCallbackOpt;
    public BooleanProvider tjCompressOpt;

    public static CameraBase getInstance() {
        return INSTANCE;
    }

    public static void init(Context ctx) {
        context = ctx;
    }

    public static void setLogger(CameraLogger cameraLogger) {
        logger = cameraLogger;
    }

    public static void setErrorLogger(CameraLogger cameraLogger, CameraErrorHandler handler) {
        errorLogger = cameraLogger;
        errorHandler = handler;
    }
}
