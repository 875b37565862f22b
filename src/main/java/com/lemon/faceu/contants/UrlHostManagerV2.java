package com.lemon.faceu.contants;

import android.content.Context;

import java.util.Map;

/**
 * Every server address the app uses. One setting, the system property "faceu.server.url",
 * points all of them at one server (default http://127.0.0.1:18080, the local replacement
 * server); init reads it again.
 */
public final class UrlHostManagerV2 {
    public static final String HOST_PROPERTY = "faceu.server.url";
    public static final String DEFAULT_HOST = "http://127.0.0.1:18080";
    /** Non-zero asks the effect server for its test catalogue. */
    public static final int EFFECT_TEST_MODE = 0;

    public static String apiHost;
    public static String SETTINGS_URL;
    public static String GLOBAL_CONFIG_URL;
    public static String EFFECT_UPDATE_URL;
    public static String EFFECT_RECOMMEND_URL;
    public static String FILTER_UPDATE_URL;
    /** The AB experiment config. */
    public static String bEa;
    public static String PRIVACY_URL;
    public static String DEFAULT_SERVICE_URL;
    public static String ZH_SERVICE_URL;
    public static String ALTERNATE_SERVICE_URL;

    static {
        setHost(System.getProperty(HOST_PROPERTY, DEFAULT_HOST));
    }

    private UrlHostManagerV2() {
    }

    /**
     * Reads the server setting again and points every address at it.
     */
    public static void init(Context context) {
        setHost(System.getProperty(HOST_PROPERTY, DEFAULT_HOST));
    }

    private static void setHost(String host) {
        apiHost = host;
        SETTINGS_URL = host + "/service/settings/v2/";
        GLOBAL_CONFIG_URL = host + "/global/config";
        EFFECT_UPDATE_URL = host + "/effect/update";
        EFFECT_RECOMMEND_URL = host + "/effect/recommend";
        FILTER_UPDATE_URL = host + "/filter/update";
        bEa = host + "/ab/config";
        PRIVACY_URL = host + "/h5/privacy.html";
        DEFAULT_SERVICE_URL = host + "/h5/service.html";
        ZH_SERVICE_URL = host + "/h5/service_zh.html";
        ALTERNATE_SERVICE_URL = host + "/h5/service_alternate.html";
    }

    /**
     * Points every address at the API host the remote settings name ("api_host"); a missing or
     * empty host keeps the current one.
     */
    public static void updateApiHosts(Map<String, Object> hosts) {
        String host = (String) hosts.get("api_host");
        if (host != null && !host.isEmpty()) {
            setHost(host);
        }
    }

    /** Where the logs a web page asks for (LMReportLog) are uploaded. */
    public static String getLogUploadUrl() {
        return apiHost + "/log/upload";
    }

    /** Where the camera asks for the newest version (UpgradeRequest). */
    public static String getUpgradeUrl() {
        return apiHost + "/upgrade/check";
    }

    public static String getChannel() {
        return Constants.CHANNEL;
    }
}
