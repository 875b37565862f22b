package com.lm.components.utils;

/**
 * Distribution channel checks.
 */
public class ChannelUtils {

    /**
     * This build ships on the default channel, not the alternate one.
     */
    public static boolean isAlternateChannel() {
        return false;
    }
}
