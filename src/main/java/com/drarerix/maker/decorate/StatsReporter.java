/*
 * Sends a named analytics event through the shared data report manager with a single "action"
 * parameter and an empty platform list.
 */
package com.drarerix.maker.decorate;

import android.support.annotation.NonNull;

import com.lemon.faceu.datareport.manager.DataReportManager;
import com.lemon.faceu.datareport.manager.StatsPltf;

import java.util.HashMap;
import java.util.Map;

public class StatsReporter {

    public static void reportEvent(@NonNull String event_name, String action) {
        Map<String, String> params = new HashMap<>();
        params.put("action", action);

        DataReportManager.getInstance().report(event_name, (Map) params, new StatsPltf[0]);
    }
}
