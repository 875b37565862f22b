// Stand-in for the TTNet network SDK (not served): the app-log hooks the app gives it.
package com.lm.components.network.ttnet.depend.applog;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;

/**
 * App-log events and common parameters for TTNet.
 */
public interface AppLogDepend {
    void onTraceEvent(Context context, String event, String tag, String label, long value, long extValue,
                      JSONObject extJson);

    void onAppEvent(Context context, String event, String params);

    void onLogEvent(Context context, JSONObject json);

    String addCommonParams(String url, boolean isApi);

    void putCommonParams(Map<String, String> params, boolean isApi);

    void tryWaitDeviceInit();
}
