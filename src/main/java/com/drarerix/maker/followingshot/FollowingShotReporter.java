/*
 * Keeps following-shot report fields in static state and, while enabled, appends them to JSON
 * payloads sent through DataReportManager; when disabled, payloads pass through untouched.
 */
package com.drarerix.maker.followingshot;

import com.lemon.faceu.datareport.manager.DataReportManager;
import com.lemon.faceu.datareport.manager.StatsPltf;
import com.lemon.faceu.sdk.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowingShotReporter {

    public static boolean enabled = false;

    public static String speedType = "normal";
    public static String material = "";

    public static String materialId = "";
    public static String materialRank = "";

    public static String imitationSticker = "";
    public static String imitationStickerId = "";

    /**
     * Disabling clears only the two imitation sticker fields; speed, material, material id and
     * rank keep their values for the next enable.
     */
    public static void setEnabled(boolean enabled) {
        FollowingShotReporter.enabled = enabled;
        if (!enabled) {
            clear();
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Writes into and returns the same object the caller passed in.
     */
    public static JSONObject appendReportFields(JSONObject jsonObject) {
        if (!enabled) {
            return jsonObject;
        }
        try {
            jsonObject.put("speed", speedType);
            jsonObject.put("material", material);
            jsonObject.put("material_id", materialId);
            jsonObject.put("material_rank", materialRank);
            jsonObject.put("imitation_sticker", imitationSticker);
            jsonObject.put("imitation_sticker_id", imitationStickerId);
        } catch (JSONException e) {
            Logger.e("FsReportManager", "error at getFsReportJson :" + e.getMessage());
        }
        return jsonObject;
    }

    public static void reportEvent(String event, JSONObject jsonObject) {
        DataReportManager.getInstance().reportWithParams(event, appendReportFields(jsonObject), StatsPltf.TOUTIAO);
    }

    /**
     * Sends the event name alone, so none of the static fields are attached even when enabled.
     */
    public static void reportSimpleEvent(String event) {
        DataReportManager.getInstance().report(event, StatsPltf.TOUTIAO);
    }

    public static void clear() {
        imitationSticker = "";
        imitationStickerId = "";
    }
}
