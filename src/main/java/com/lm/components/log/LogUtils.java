package com.lm.components.log;

import com.lemon.faceu.sdk.utils.Logger;

/**
 * The name the init modules use for Logger's debug output.
 */
public class LogUtils {

    public static void d(String tag, String format, Object... args) {
        Logger.d(tag, format, args);
    }
}
