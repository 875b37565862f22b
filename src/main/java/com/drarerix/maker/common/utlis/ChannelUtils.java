package com.drarerix.maker.common.utlis;

import android.content.Context;

import com.lemon.faceu.contants.Constants;

/**
 * The distribution channel this build of the app is published on.
 */
public class ChannelUtils {

    /** The build's channel, the one the application reads at start-up. */
    public static String getChannel(Context context) {
        return Constants.CHANNEL;
    }

    /** This build is published on the main store channel only. */
    public static boolean isAlternateChannel() {
        return false;
    }
}
