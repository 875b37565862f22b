/*
 * Sends analytics events for the GIF capture, save, share and emoji-edit screens through
 * DataReportManager. Record, save and share events start from a base map of the current filter
 * parameters plus the effect name, then add their own fields. The entry-toggle and emoji-edit
 * events build a fresh map instead.
 */
package com.drarerix.maker.business.decorate;

import android.text.TextUtils;

import com.lemon.faceu.datareport.manager.DataReportManager;
import com.lemon.faceu.datareport.manager.StatsPltf;
import com.lemon.faceu.filter.report.FilterReportHelper;

import java.util.HashMap;

/**
 * desc   : 拍摄装饰并存gif页面数据上报辅助类
 */
public class GifReportHelper {

    /**
     * Starts from FilterReportHelper's filled map, so every paramsV2 event carries the filter
     * fields; a null or empty effect is sent as the literal text null.
     */
    private static HashMap<String, String> buildBaseParams(final String filter){
        HashMap<String, String> params = FilterReportHelper.fillFilterParams(new HashMap<String, String>());
        params.put("特效", TextUtils.isEmpty(filter) ? "null" : filter);
        return params;
    }

    // 点击gif入口: reports the GIF mode switched on or off.
    public static void setGifMode(final boolean isPic) {
        HashMap<String, String> params = new HashMap<>();
        params.put("状态",isPic ? "打开" : "关闭");
        DataReportManager.getInstance().report("gif_click_entry", params);
    }

    /** Reports a GIF recording started with the given effect. */
    public static void setEffectTag(String filter) {
        DataReportManager.getInstance().report("gif_start_record_paramsV2", buildBaseParams(filter));
    }

    public static void reportSave(String filter, String speed) {
        HashMap<String, String> params = buildBaseParams(filter);
        params.put("速度", speed);
        DataReportManager.getInstance().report("gif_save_paramsV2", params);
    }

    public static void reportShare(String filter, String platform, String speed) {
        HashMap<String, String> params = buildBaseParams(filter);
        params.put("平台", platform);
        params.put("速度", speed);
        DataReportManager.getInstance().report("gif_share_paramsV2", params);
    }

    public static void reportEmojiEditOption(final String option) {
        HashMap<String, String> params = new HashMap<>();
        params.put("click", option);
        // Unlike the other events, this one is sent with the TOUTIAO platform argument.
        DataReportManager.getInstance().report("click_gif_emoji_edit_page_option", params, StatsPltf.TOUTIAO);
    }
}
