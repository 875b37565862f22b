/*
 * Sends one report event naming the adjusted body reshape item under body_id.
 */
package com.lemon.faceu.filter.report;

import com.lemon.faceu.datareport.manager.DataReportManager;
import com.lemon.faceu.datareport.manager.StatsPltf;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the body reshape item being adjusted.
 */
public final class FilterReporter {
    private FilterReporter() {
    }

    public static void reportSelected(String itemId) {
        // A new map on each call, so no params carry over between reports.
        Map<String, String> params = new HashMap<>();
        params.put("body_id", itemId);
        DataReportManager.getInstance().report("adjust_special_effect_body", params, StatsPltf.TOUTIAO);
    }
}
