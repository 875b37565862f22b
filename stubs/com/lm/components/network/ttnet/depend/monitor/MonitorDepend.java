// Stand-in for the TTNet network SDK (not served): the monitor hooks the app gives it.
package com.lm.components.network.ttnet.depend.monitor;

import org.json.JSONObject;

/**
 * Where TTNet reports its logs, API errors and SLA samples.
 */
public interface MonitorDepend {
    void onLogEvent(String type, JSONObject logJson);

    void reportApiError(long startTime, long endTime, String sendUrl, String sendIp, String traceCode,
                        int status, int errorCode, JSONObject extJson);

    void reportSla(long startTime, long endTime, String sendUrl, String sendIp, String traceCode,
                   int status, int errorCode, JSONObject extJson);

    boolean getLogTypeSwitch(String type);
}
