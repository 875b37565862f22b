/*
 * Sends one analytics event per adjustment, holding the item name and the level as strings; for
 * example, level 40 goes out as value "40".
 */
package com.lemon.faceu.filter.body;

import com.lemon.faceu.datareport.manager.DataReportManager;
import com.lemon.faceu.datareport.manager.StatsPltf;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the strength a body item was set to.
 */
final class AdjustReporter {
    private AdjustReporter() {
    }

    static void report(String itemName, int level) {
        Map<String, String> params = new HashMap<>();
        params.put("body_option", itemName);
        params.put("value", String.valueOf(level));
        DataReportManager.getInstance().report("adjust_special_effect_body_value", params, StatsPltf.TOUTIAO);
    }
}
