package com.lm.components.networks.header;

import com.lm.components.networks.CommonParams;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the common request headers from {@link CommonParams}, under the names the web bridge
 * also sends (lan, pf, vr, HDR-TDID, ...).
 */
public class HeaderBuilder {

    public static Map<String, String> buildHeaders(CommonParams params) {
        Map<String, String> headers = new HashMap<>();
        headers.put("lan", params.language);
        headers.put("pf", params.platform);
        headers.put("vr", params.versionCode);
        headers.put("did", params.deviceId);
        headers.put("HDR-TDID", params.serverDeviceId);
        headers.put("HDR-TIID", params.installId);
        headers.put("sysvr", params.sdkVersion);
        headers.put("ch", params.channel);
        headers.put("os", params.osInfo);
        headers.put("loc", params.location);
        headers.put("appvr", params.appVersion);
        headers.put("uid", params.userId);
        headers.put("COMPRESSED", params.compressed ? "1" : "0");
        return headers;
    }
}
