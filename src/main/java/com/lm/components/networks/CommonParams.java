/*
 * Holds the app and device values in public final fields, each set once by the constructor. The
 * constructor takes twelve strings and a boolean by position, in the same order as the fields. Two
 * string arguments swapped at a call site therefore still compile and silently send the wrong
 * values. Nothing is checked or copied, so null strings are stored as given.
 */
package com.lm.components.networks;

/**
 * The app and device values sent with every request, turned into headers by
 * {@link com.lm.components.networks.header.HeaderBuilder}.
 */
public class CommonParams {

    public final String language;
    public final String platform;
    public final String versionCode;
    public final String deviceId;
    public final String serverDeviceId;
    public final String installId;
    public final String sdkVersion;
    public final String channel;
    public final String osInfo;
    public final String location;
    public final String appVersion;
    public final String userId;
    public final boolean compressed;

    public CommonParams(String language, String platform, String versionCode, String deviceId,
                        String serverDeviceId, String installId, String sdkVersion, String channel,
                        String osInfo, String location, String appVersion, String userId,
                        boolean compressed) {
        this.language = language;
        this.platform = platform;
        this.versionCode = versionCode;
        this.deviceId = deviceId;
        this.serverDeviceId = serverDeviceId;
        this.installId = installId;
        this.sdkVersion = sdkVersion;
        this.channel = channel;
        this.osInfo = osInfo;
        this.location = location;
        this.appVersion = appVersion;
        this.userId = userId;
        this.compressed = compressed;
    }
}
