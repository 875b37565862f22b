/* Stand-in for the APM monitor SDK (not served): holds what the app configures it with. */
package com.lm.components.monitor.config;

import java.util.Map;

/**
 * The monitor's configuration: the app's ids, versions and common headers.
 */
public class MonitorConfig {
    public final String aid;
    public final String deviceId;
    public final String channel;
    public final Map<String, String> headers;
    public final String sessionHook;

    public MonitorConfig(String aid, String deviceId, String version, String channel, String versionCode,
                         String updateVersionCode, String manifestVersion, String releaseBuild,
                         Map<String, String> headers, String sessionHook, boolean debug) {
        this.aid = aid;
        this.deviceId = deviceId;
        this.channel = channel;
        this.headers = headers;
        this.sessionHook = sessionHook;
    }
}
