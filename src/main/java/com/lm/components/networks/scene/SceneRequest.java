package com.lm.components.networks.scene;

import android.os.Looper;

import org.json.JSONObject;

import java.util.Map;

/**
 * A GET of a url with query parameters, answered on the given looper (or off the main thread
 * when null).
 */
public class SceneRequest {

    /** Receives the JSON answer of a {@link SceneRequest}. */
    public interface Callback {
        void onSceneSuccess(SceneRequest request, JSONObject response);

        /** response is the failed answer's JSON body, or null when it had none. */
        void onSceneFailed(SceneRequest request, JSONObject response);
    }

    private final String url;
    private final Map<String, Object> params;
    private final Looper looper;

    public SceneRequest(String url, Map<String, Object> params, Looper looper) {
        this.url = url;
        this.params = params;
        this.looper = looper;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public Looper getLooper() {
        return looper;
    }
}
