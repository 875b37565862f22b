/* Stand-in for the APM monitor SDK (not served): records what it is given and reports nowhere. */
package com.lm.components.monitor.service;

import android.content.Context;

import com.lm.components.monitor.config.MonitorConfig;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The performance monitor: keeps its configuration, the report switch and the logs handed to it.
 */
public class MonitorService {
    private static final MonitorService INSTANCE = new MonitorService();

    private final Monitor monitor = new Monitor();
    private MonitorConfig config;
    private boolean reportEnabled = true;

    public static MonitorService getInstance() {
        return INSTANCE;
    }

    public void init(Context context, MonitorConfig config) {
        this.config = config;
    }

    public MonitorConfig getConfig() {
        return config;
    }

    public void setReportEnabled(boolean enabled) {
        reportEnabled = enabled;
    }

    public boolean isReportEnabled() {
        return reportEnabled;
    }

    public Monitor getMonitor() {
        return monitor;
    }

    /** Keeps each log type with its data. */
    public static class Monitor {
        public final List<String> logs = new ArrayList<>();

        public void monitorCommonLog(String type, JSONObject log) {
            logs.add(type + " " + log);
        }

        public void monitorApiError(long start, long end, String url, String ip, String traceCode, int status,
                                    int errorCode, JSONObject ext) {
            logs.add("api_error " + url + " " + status);
        }

        public void monitorSLA(long start, long end, String url, String ip, String traceCode, int status,
                               int errorCode, JSONObject ext) {
            logs.add("sla " + url + " " + status);
        }

        public boolean getLogTypeSwitch(String type) {
            return false;
        }
    }
}
