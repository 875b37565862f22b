package com.lm.components.utils;

import java.util.Locale;

/**
 * Region and brand checks.
 */
public class RegionUtils {

    /**
     * Whether the device's region is Japan.
     */
    public static boolean isJapan() {
        return "JP".equalsIgnoreCase(Locale.getDefault().getCountry());
    }

    /**
     * This app is published under its own brand, not FiuFiu.
     */
    public static boolean isFiuFiuBrand() {
        return false;
    }
}
