package com.lm.components.utils;

/**
 * GPU facts for the app log.
 */
public class GpuInfoUtils {

    public static String getGpuRenderer() {
        return GpuUtils.getRenderer();
    }

    /**
     * Android reports no ALU count, so this is 0.
     */
    public static int getGpuAlus() {
        return 0;
    }
}
