package com.lemon.faceu.filter.stats;

import com.lemon.faceu.datareport.manager.DataReportManager;
import com.lemon.faceu.datareport.manager.StatsPltf;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the taps on the beauty panels: clear makeup, reset, and the chosen item.
 */
public final class FilterStats {
    private FilterStats() {
    }

    public static void reportClearClick() {
        reportClick("click_clear_makeup");
    }

    public static void reportClearConfirm(boolean confirmed) {
        reportResult("click_clear_makeup_confirm", confirmed);
    }

    public static void reportReset(boolean confirmed) {
        reportResult("click_special_effect_restore_confirm", confirmed);
    }

    /** The face reshape item chosen, by its report id. */
    public static void reportFilter(String filterId) {
        Map<String, String> params = new HashMap<>();
        params.put("filter_id", filterId);
        DataReportManager.getInstance().report("click_face_reshape_option", params, StatsPltf.TOUTIAO);
    }

    public static void reportClick(String event) {
        DataReportManager.getInstance().report(event, StatsPltf.TOUTIAO);
    }

    private static void reportResult(String event, boolean confirmed) {
        Map<String, String> params = new HashMap<>();
        params.put("result", confirmed ? "yes" : "no");
        DataReportManager.getInstance().report(event, params, StatsPltf.TOUTIAO);
    }
}
