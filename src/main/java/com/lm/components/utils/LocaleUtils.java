/*
 * Forwards the Japan check to RegionUtils without adding logic.
 */
package com.lm.components.utils;

/**
 * Locale checks.
 */
public class LocaleUtils {

    public static boolean isJapan() {
        return RegionUtils.isJapan();
    }
}
