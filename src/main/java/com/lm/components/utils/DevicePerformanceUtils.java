package com.lm.components.utils;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Device class by cores and memory.
 */
public class DevicePerformanceUtils {

    /**
     * At least 8 cores and 4 GB of memory.
     */
    public static boolean isHighEndDevice() {
        ActivityManager am = (ActivityManager) ContextUtils.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return DeviceUtils.getCpuCoreCount() >= 8 && info.totalMem >= 4L * 1024 * 1024 * 1024;
    }
}
