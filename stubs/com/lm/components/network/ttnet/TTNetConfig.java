// Stand-in for the TTNet network SDK (not served): the client parameters the app hands it.
package com.lm.components.network.ttnet;

/**
 * The common parameters TTNet adds to requests.
 */
public class TTNetConfig {
    public final String language;
    public final String platform;
    public final String appId;
    public final String deviceId;
    public final String serverDeviceId;
    public final String installId;
    public final String osVersion;
    public final String channel;
    public final int versionCode;
    public final String region;
    public final String versionName;
    public final String userId;
    public final boolean debug;
    public final String openUdid;

    public TTNetConfig(String language, String platform, String appId, String deviceId, String serverDeviceId,
                       String installId, String osVersion, String channel, int versionCode, String region,
                       String versionName, String userId, boolean debug, String openUdid) {
        this.language = language;
        this.platform = platform;
        this.appId = appId;
        this.deviceId = deviceId;
        this.serverDeviceId = serverDeviceId;
        this.installId = installId;
        this.osVersion = osVersion;
        this.channel = channel;
        this.versionCode = versionCode;
        this.region = region;
        this.versionName = versionName;
        this.userId = userId;
        this.debug = debug;
        this.openUdid = openUdid;
    }
}
