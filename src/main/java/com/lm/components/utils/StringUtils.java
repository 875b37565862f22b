package com.lm.components.utils;

/**
 * String helpers.
 */
public class StringUtils {

    /**
     * Returns an empty string for null.
     */
    public static String toSafeString(String s) {
        return s == null ? "" : s;
    }
}
