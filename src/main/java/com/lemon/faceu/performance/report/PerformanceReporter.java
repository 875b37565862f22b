package com.lemon.faceu.performance.report;

import com.lemon.faceu.sdk.utils.Logger;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts and logs the app's performance events (effect downloads, permission prompts).
 */
public class PerformanceReporter {
    private static final PerformanceReporter INSTANCE = new PerformanceReporter();

    private final AtomicInteger effectDownloads = new AtomicInteger();
    private final AtomicInteger failedEffectDownloads = new AtomicInteger();

    private Map<String, ?> params;

    public static PerformanceReporter getInstance() {
        return INSTANCE;
    }

    /** A reporter for one event, to be given its parameters. */
    public static PerformanceReporter create() {
        return new PerformanceReporter();
    }

    public PerformanceReporter withParams(Map<String, ?> params) {
        this.params = params;
        return this;
    }

    /** Logs a system permission prompt shown. */
    public void reportPermissionShow() {
        Logger.i("PerformanceReporter", "permission prompt shown %s", params);
    }

    /** Logs the user's answer to a system permission prompt. */
    public void reportPermissionClick() {
        Logger.i("PerformanceReporter", "permission prompt answered %s", params);
    }

    /** Records one finished effect download. */
    public void reportEffectDownload(boolean success) {
        int total = effectDownloads.incrementAndGet();
        int failed = success ? failedEffectDownloads.get() : failedEffectDownloads.incrementAndGet();
        Logger.i("PerformanceReporter", "effect download %s, %d of %d failed", success ? "succeeded" : "failed", failed, total);
    }
}
