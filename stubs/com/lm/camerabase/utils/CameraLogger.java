// Stand-in for the camera base SDK (com.lm.camerabase, not served): the log sink the app gives it.
package com.lm.camerabase.utils;

/**
 * Where the camera base writes its log lines.
 */
public interface CameraLogger {
    void d(String tag, String message, Object... args);

    void i(String tag, String message, Object... args);

    void w(String tag, String message, Object... args);

    void e(String tag, String message, Object... args);

    void e(String tag, String message, Throwable tr);
}
