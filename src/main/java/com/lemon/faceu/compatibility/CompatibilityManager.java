/*
 * Keeps the device's camera compatibility answer in its own preferences file, applies it at start,
 * then refreshes it from the server. Applying fills the static SvrDeviceInfo groups and hands
 * string maps of the same groups to the app's config. init must run before loadConfig or
 * loadDeviceInfo, since preference access and the request both go through the config.
 */
package com.lemon.faceu.compatibility;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Fetches this device model's camera compatibility settings from the server, keeps the last answer
 * and hands the parameters in it to the camera through the app's {@link CompatibilityConfig}.
 */
public class CompatibilityManager {
    private static final CompatibilityManager INSTANCE = new CompatibilityManager();
    private static final String PREFS = "compatibility";
    /**
     * Holds the JSON text of the last "data" object the server returned.
     */
    private static final String KEY_ANSWER = "device_info";

    private CompatibilityConfig config;

    public static CompatibilityManager getInstance() {
        return INSTANCE;
    }

    public void init(CompatibilityConfig config) {
        this.config = config;
    }

    /**
     * Applies the stored answer of an earlier start, if any.
     */
    public void loadConfig() {
        String stored = prefs().getString(KEY_ANSWER, null);
        if (stored == null) {
            return;
        }
        try {
            // Only the parse can throw here; a stored text that no longer parses is removed, so
            // the next start skips it.
            apply(new JSONObject(stored));
        } catch (JSONException e) {
            prefs().edit().remove(KEY_ANSWER).apply();
        }
    }

    /**
     * Applies the stored answer, then asks the server for this model's settings; a new answer is
     * stored, applied and announced through {@link CompatibilityConfig#onDeviceInfoUpdated}.
     */
    public void loadDeviceInfo() {
        // The stored answer is applied first, so the camera has settings before, or without, a
        // server answer.
        loadConfig();
        Map<String, Object> params = new HashMap<>();
        params.put("device_model", Build.MODEL);
        params.put("manufacturer", Build.MANUFACTURER);
        params.put("os_version", Build.VERSION.SDK_INT);
        params.put("camera_api", config.getCameraApiType());
        params.put("gray_camera2", config.isGrayCamera2() ? 1 : 0);
        params.put("compat_mode", config.isCompatModeEnabled() ? 1 : 0);
        config.request(config.getHost() + "/compatibility/device_info", params, new CompatibilityConfig.RequestCallback() {
            @Override
            public void onRequestSuccess(JSONObject result) {
                JSONObject data = result.optJSONObject("data");
                if (data == null) {
                    return;
                }
                // Compares the new text with the stored one before overwriting it; an identical
                // answer is still stored and applied, with changed false.
                boolean changed = !data.toString().equals(prefs().getString(KEY_ANSWER, null));
                prefs().edit().putString(KEY_ANSWER, data.toString()).apply();
                apply(data);
                config.onDeviceInfoUpdated(changed);
            }

            // A failed request leaves the stored answer in place.
            @Override
            public void onRequestFailed(JSONObject result) {
            }
        });
    }

    private void apply(JSONObject data) {
        // record_params is read once and used both as the raw group and for the ffmpeg compose
        // switch, which is false when the key is absent.
        JSONObject record = objectOf(data, "record_params");
        SvrDeviceInfo.cameraInfo.cameraConfig = objectOf(data, "camera_params");
        SvrDeviceInfo.cameraInfo.previewConfig = objectOf(data, "preview_params");
        SvrDeviceInfo.cameraInfo.pictureConfig = objectOf(data, "picture_params");
        SvrDeviceInfo.cameraInfo.recordConfig = record;
        SvrDeviceInfo.recordConfig.useFFmpegCompose = record.optBoolean("use_ffmpeg_compose", false);

        CameraDeviceInfo deviceInfo = new CameraDeviceInfo();
        deviceInfo.deviceParams = mapOf(objectOf(data, "device_params"));
        deviceInfo.cameraParams = mapOf(objectOf(data, "camera_params"));
        deviceInfo.previewParams = mapOf(objectOf(data, "preview_params"));
        deviceInfo.pictureParams = mapOf(objectOf(data, "picture_params"));
        CameraServerInfo serverInfo = new CameraServerInfo();
        serverInfo.serverParams = mapOf(objectOf(data, "server_params"));
        // A missing or non-numeric server_mode gives 0.
        serverInfo.serverMode = data.optInt("server_mode", 0);
        config.applyCameraInfo(deviceInfo, serverInfo);
    }

    private static JSONObject objectOf(JSONObject data, String name) {
        JSONObject object = data.optJSONObject(name);
        // Missing groups become empty objects, so apply and mapOf never see null.
        return object == null ? new JSONObject() : object;
    }

    private static Map<String, String> mapOf(JSONObject object) {
        Map<String, String> map = new HashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // optString turns each value into text: a number 30 becomes "30", and a nested object
            // becomes its JSON text.
            map.put(key, object.optString(key));
        }
        return map;
    }

    private SharedPreferences prefs() {
        return config.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
