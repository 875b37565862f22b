package com.lm.components.networks.request;

import android.os.Looper;

import org.json.JSONObject;

import java.util.Map;

/**
 * A GET of a url with query parameters, answered on the given looper.
 */
public class HttpRequest {

    /** Receives the JSON answer of an {@link HttpRequest}. */
    public interface Callback {
        void onResponse(HttpRequest request, JSONObject extraInfo);

        /** extraInfo is the failed answer's JSON body, or null when it had none. */
        void onError(HttpRequest request, JSONObject extraInfo);
    }

    private final String url;
    private final Map<String, Object> params;
    private final Looper looper;

    public HttpRequest(String url, Map<String, Object> params, Looper looper) {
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
