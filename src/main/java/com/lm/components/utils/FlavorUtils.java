/*
 * Forwards the brand check to RegionUtils without adding logic.
 */
package com.lm.components.utils;

/**
 * Build flavor checks.
 */
public class FlavorUtils {

    public static boolean isFiuFiu() {
        return RegionUtils.isFiuFiuBrand();
    }
}
