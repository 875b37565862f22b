/* Stand-in for the Npth crash SDK (not served): holds what the app configures it with. */
package com.lm.components.npth;

/**
 * The crash reporter's configuration: the app's ids and versions.
 */
public class NpthConfig {
    public final int aid;
    public final int versionCode;
    public final String channel;
    public final String deviceId;
    public final String sessionHook;

    public NpthConfig(int aid, int versionCode, String updateVersionCode, String version, String channel,
                      String userId, String deviceId, String installId, String sessionHook, boolean debug) {
        this.aid = aid;
        this.versionCode = versionCode;
        this.channel = channel;
        this.deviceId = deviceId;
        this.sessionHook = sessionHook;
    }
}
