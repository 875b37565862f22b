/* Stand-in for the Npth crash SDK (not served): records its configuration and which monitors were started. */
package com.lm.components.npth;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The crash reporter: keeps its configuration and the names of the monitors started.
 */
public class NpthManager {
    private static final NpthManager INSTANCE = new NpthManager();

    private NpthConfig config;
    private final List<String> started = new ArrayList<>();

    public static NpthManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, NpthConfig config) {
        this.config = config;
    }

    public NpthConfig getConfig() {
        return config;
    }

    public List<String> getStartedMonitors() {
        return started;
    }

    public void startJavaCrashMonitor() {
        started.add("java");
    }

    public void startNativeCrashMonitor() {
        started.add("native");
    }

    public void startAnrMonitor() {
        started.add("anr");
    }
}
