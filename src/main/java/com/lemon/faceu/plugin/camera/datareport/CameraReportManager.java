package com.lemon.faceu.plugin.camera.datareport;

import com.lemon.faceu.datareport.manager.DataReportManager;
import com.lemon.faceu.sdk.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The camera plugin's own media reports (shoot, enter edit, save, enter post page, exit), written
 * through DataReportManager. Reached as CameraReportManager.Companion.getInstance() or
 * CameraReportManager.getInstance(), like a Kotlin companion with a static accessor.
 */
public final class CameraReportManager {
    private static final String TAG = "CameraReportManager";
    private static final CameraReportManager INSTANCE = new CameraReportManager();

    public static final Companion Companion = new Companion();

    /** The parameters cached for the post page, sent with its enter report. */
    private volatile String publishParams;

    private CameraReportManager() {
    }

    public static CameraReportManager getInstance() {
        return INSTANCE;
    }

    /** Companion accessor, as Kotlin callers and their Java call sites use it. */
    public static final class Companion {
        private Companion() {
        }

        public CameraReportManager getInstance() {
            return INSTANCE;
        }
    }

    /** A copy of params with the media type ("pic", "video") and the send-tips flag added. */
    public JSONObject appendMediaParams(JSONObject params, String mediaType, String sendTips) {
        JSONObject result = copy(params);
        put(result, "media_type", mediaType);
        put(result, "send_tips", sendTips);
        return result;
    }

    /** Caches the parameters of the post page about to open (from appendMediaParams). */
    public void setPublishParams(String params) {
        publishParams = params;
    }

    /** A picture, video or GIF was taken. */
    public void reportShoot(String mediaType, JSONObject params) {
        JSONObject data = copy(params);
        put(data, "media_type", mediaType);
        DataReportManager.getInstance().report("camera_shoot", data);
    }

    /** An editor opened on a media just taken or picked. */
    public void reportEnterEdit(JSONObject params, String mediaType) {
        JSONObject data = copy(params);
        put(data, "media_type", mediaType);
        DataReportManager.getInstance().report("camera_enter_edit", data);
    }

    /** The editor saved its media. */
    public void report(JSONObject params) {
        DataReportManager.getInstance().report("camera_media_save", copy(params));
    }

    /** The post page opened; carries the parameters cached for it, if any. */
    public void reportEnterPost(String mediaType, JSONObject params) {
        JSONObject data = copy(params);
        put(data, "media_type", mediaType);
        if (publishParams != null) {
            put(data, "publish_params", publishParams);
        }
        DataReportManager.getInstance().report("camera_enter_post", data);
    }

    /** The camera screen closed. */
    public void reportExit(String sessionId) {
        JSONObject data = new JSONObject();
        put(data, "session_id", sessionId);
        DataReportManager.getInstance().report("camera_exit", data);
    }

    private static JSONObject copy(JSONObject params) {
        if (params == null) {
            return new JSONObject();
        }
        try {
            return new JSONObject(params.toString());
        } catch (JSONException e) {
            Logger.e(TAG, "copy params", e);
            return new JSONObject();
        }
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            Logger.e(TAG, "put " + key, e);
        }
    }
}
