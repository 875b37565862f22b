package com.lemon.faceu.filter.report;

import com.lemon.faceu.datareport.manager.DataReportManager;
import com.lemon.faceu.datareport.manager.StatsPltf;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the taps on the beauty panels: opening, clear makeup, reset, and the chosen item.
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

    /** The beauty panel was opened from the camera or the album ("camera" / "import_album"), with the button's dot up or not. */
    public static void reportPanelOpen(String enterFrom, boolean withTips) {
        Map<String, String> params = new HashMap<>();
        params.put("enter_from", enterFrom);
        params.put("tips", withTips ? "yes" : "no");
        DataReportManager.getInstance().report("click_beauty_option", params, StatsPltf.TOUTIAO);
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
