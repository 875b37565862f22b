package com.lemon.faceu.performance;

import java.util.HashMap;

/**
 * Measures the launch: the home screen records its moments here, and the first resume reports
 * the time from creation to resume through the app's MonitorContext.
 */
public final class PerformanceMonitor {
    public static long appCreateMillis;
    public static long createEndMillis;
    public static long firstResumeMillis;

    private static MonitorContext host;

    private PerformanceMonitor() {
    }

    public static void init(MonitorContext context) {
        host = context;
    }
}
