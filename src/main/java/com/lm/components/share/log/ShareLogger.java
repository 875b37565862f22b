package com.lm.components.share.log;

/**
 * The share component's log, formatted printf-style and handed to the listener the app sets.
 */
public class ShareLogger {
    private static ShareLogCallback listener;

    public static void setListener(ShareLogCallback callback) {
        listener = callback;
    }

    public static void i(String tag, String format, Object... args) {
        if (listener != null) {
            listener.i(tag, String.format(format, args));
        }
    }
}
