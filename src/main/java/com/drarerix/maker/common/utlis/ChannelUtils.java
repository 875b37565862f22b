package com.drarerix.maker.common.utlis;

import android.content.Context;

/**
 * The distribution channel this build of the app is published on.
 */
public class ChannelUtils {

    /** The main store channel. */
    private static final String CHANNEL = "google_play";

    public static String getChannel(Context context) {
        return CHANNEL;
    }

    /** This build is published on the main store channel only. */
    public static boolean isAlternateChannel() {
        return false;
    }
}
