/*
 * Sends analytics events for camera clicks and app launches to the data report manager, always on
 * the TOUTIAO platform. Both launch methods send launch_app and then call showTips with the
 * pending tips text from KeepAliveManager. showTips reports show_tips and clears that pending
 * text, so each tip is reported once.
 */
package com.drarerix.maker.core.launch;

import android.content.Context;
import android.text.TextUtils;

import com.lemon.faceu.datareport.manager.DataReportManager;
import com.lemon.faceu.datareport.manager.StatsPltf;
import com.lemon.faceu.keepalive.KeepAliveManager;

import java.util.HashMap;
import java.util.Map;

public class LaunchStats {
    public static final String TAG = "a";


    public static void reportFrontRearTransfer(String status, String operateMode) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("operate_mode", operateMode);
        params.put("status", status);
        DataReportManager.getInstance().report("click_front_rear_transfer", params, StatsPltf.TOUTIAO);
    }

    public static void reportCameraSettingClick() {
        DataReportManager.getInstance().report("click_setting_camera_page", StatsPltf.TOUTIAO);
    }

    public static void launchAppSimple(String enterFrom, Context context) {
        launchAppWithLinks(enterFrom, context, "", "");
    }

    /**
     * Null deeplink values are sent as empty strings, and the tips field carries the current tips
     * state from KeepAliveManager. launchAppSimple passes empty strings for both links.
     */
    public static void launchAppWithLinks(String enterFrom, Context context, String deeplink, String deeplinKPath) {
        Map<String, String> params = new HashMap<>();

        params.put("enter_from", enterFrom);
        params.put("tips", String.valueOf(KeepAliveManager.getTipsState(context)));
        params.put("deeplink", deeplink == null ? "" : deeplink);
        params.put("deeplink_path", deeplinKPath == null ? "" : deeplinKPath);

        DataReportManager.getInstance().report("launch_app", params, StatsPltf.TOUTIAO);

        String launchTips = KeepAliveManager.getPendingTips(context);
        showTips(context, launchTips);
    }

    /**
     * Unlike launchAppWithLinks, this event carries no tips or deeplink fields, only the entry
     * point and the path.
     */
    public static void launchAppWithDeeplink(String enterFrom, Context context, String deeplinKPath) {
        Map<String, String> params = new HashMap<>();

        params.put("enter_from", enterFrom);
        params.put("deeplink_path", deeplinKPath == null ? "" : deeplinKPath);

        DataReportManager.getInstance().report("launch_app", params, StatsPltf.TOUTIAO);

        String launchTips = KeepAliveManager.getPendingTips(context);
        showTips(context, launchTips);
    }

    public static void showTips(Context context, String tips) {
        // Empty or null tips return before anything is reported or cleared.
        if (TextUtils.isEmpty(tips)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("type", tips);
        DataReportManager.getInstance().report("show_tips", (Map) params, StatsPltf.TOUTIAO);

        // Clearing after the report means a later launch won't report the same tip again.
        KeepAliveManager.setPendingTips(context, "");
    }
}
