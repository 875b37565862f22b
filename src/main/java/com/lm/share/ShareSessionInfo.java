package com.lm.share;

/**
 * Where the current share session was entered from (album edit, take edit, publisher), for the
 * reports.
 */
public class ShareSessionInfo {
    private static String enterFrom;

    public static void setEnterFrom(String from) {
        enterFrom = from;
    }

    public static String getEnterFrom() {
        return enterFrom;
    }
}
