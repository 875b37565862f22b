package com.lm.components.networks.scene;

import android.os.Looper;

import com.lm.components.networks.request.HttpRequest;

import org.json.JSONObject;

import java.util.Map;

/**
 * An {@link HttpRequest} answered through a scene callback (off the main thread when the looper
 * is null).
 */
public class SceneRequest extends HttpRequest {

    /** Receives the JSON answer of a {@link SceneRequest}. */
    public interface Callback {
        void onSceneSuccess(SceneRequest request, JSONObject response);

        /** response is the failed answer's JSON body, or null when it had none. */
        void onSceneFailed(SceneRequest request, JSONObject response);
    }

    public SceneRequest(String url, Map<String, Object> params, Looper looper) {
        super(url, params, looper);
    }
}
