package com.lemon.faceu.compatibility;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;

/**
 * What the compatibility manager needs from the app: its context and API host, a way to send a
 * request, the camera switches stored on this device, and where the resolved camera parameters go.
 */
public abstract class CompatibilityConfig {

    /**
     * The answer of a request sent through {@link #request}.
     */
    public interface RequestCallback {
        void onRequestSuccess(JSONObject result);

        void onRequestFailed(JSONObject result);
    }

    public abstract Context getContext();

    public abstract String getHost();

    protected abstract void request(String url, Map<String, Object> params, RequestCallback callback);

    public abstract String getCameraApiType();

    public abstract boolean isGrayCamera2();

    public abstract boolean isCompatModeEnabled();

    public abstract void onDeviceInfoUpdated(boolean changed);

    public abstract void applyCameraInfo(CameraDeviceInfo deviceInfo, CameraServerInfo serverInfo);
}
