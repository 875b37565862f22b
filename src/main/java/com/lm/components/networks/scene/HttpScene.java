package com.lm.components.networks.scene;

import android.os.Looper;

import org.json.JSONObject;

import java.util.Map;

/**
 * A request to a server scene: a GET with query parameters, or a POST of a JSON body; answered
 * on the given looper (or off the main thread when null).
 */
public class HttpScene {

    /** Receives the JSON answer of an {@link HttpScene}. */
    public interface Callback {
        void onSceneSuccess(HttpScene request, JSONObject response);

        /** response is the failed answer's JSON body (its "ret" says why), or null when it had none. */
        void onSceneFailed(HttpScene request, JSONObject response);
    }

    /** The same callback under the name {@link com.lm.components.networks.NetworkManager#start} takes. */
    public interface SceneCallback extends Callback {
    }

    private final String url;
    private final Map<String, Object> params;
    private final JSONObject body;
    private final Looper looper;

    public HttpScene(String url, Map<String, Object> params, Looper looper) {
        this.url = url;
        this.params = params;
        this.body = null;
        this.looper = looper;
    }

    public HttpScene(String url, JSONObject body, Looper looper) {
        this.url = url;
        this.params = null;
        this.body = body;
        this.looper = looper;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public JSONObject getBody() {
        return body;
    }

    public Looper getLooper() {
        return looper;
    }
}
