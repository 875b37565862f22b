package com.lemon.faceu.sdk.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;

/**
 * The app's logger: printf-style messages at debug, info, warning and error level, written to
 * android.util.Log while logcat output is on and the level is not filtered out.
 */
public class Logger {

    private static volatile boolean logcatEnabled = true;
    private static volatile int logLevel = 0;
    private static volatile File logFile;

    /**
     * Sets whether messages go to logcat and names the log file: prefix + suffix in dir.
     */
    public static void init(Context context, boolean logToLogcat, String dir, String prefix, String suffix) {
        logcatEnabled = logToLogcat;
        logFile = new File(dir, prefix + suffix);
    }

    /**
     * Turns logcat output on or off.
     */
    public static void setLogcatEnabled(boolean enabled) {
        logcatEnabled = enabled;
    }

    /**
     * Drops messages whose android.util.Log priority is below level (0 keeps all).
     */
    public static void setLogLevel(int level) {
        logLevel = level;
    }

    /**
     * Returns the log file named by init, or null before init.
     */
    public static File getLogFile() {
        return logFile;
    }

    public static void d(String tag, String format, Object... args) {
        print(Log.DEBUG, tag, format, args, null);
    }

    public static void i(String tag, String format, Object... args) {
        print(Log.INFO, tag, format, args, null);
    }

    public static void w(String tag, String format, Object... args) {
        print(Log.WARN, tag, format, args, null);
    }

    public static void w(String tag, String msg, Throwable tr) {
        print(Log.WARN, tag, msg, null, tr);
    }

    public static void e(String tag, String format, Object... args) {
        print(Log.ERROR, tag, format, args, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        print(Log.ERROR, tag, msg, null, tr);
    }

    private static void print(int priority, String tag, String format, Object[] args, Throwable tr) {
        if (!logcatEnabled || priority < logLevel) {
            return;
        }
        String msg = args == null || args.length == 0 ? String.valueOf(format) : String.format(format, args);
        if (tr != null) {
            msg = msg + '\n' + Log.getStackTraceString(tr);
        }
        Log.println(priority, tag, msg);
    }
}
