package com.lemon.faceu.sdk.utils;

/**
 * The name some media code uses for Logger's error output.
 */
public class LogUtil {

    public static void e(String tag, String msg) {
        Logger.e(tag, msg);
    }
}
