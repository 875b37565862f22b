package com.lm.components.networks.request;

import org.json.JSONObject;

/**
 * A plain GET of a url, sent by {@link com.lm.components.networks.NetworkManager#request}.
 */
public class NetRequest {

    /** Receives the JSON answer of a {@link NetRequest}. */
    public interface Callback {
        void onSuccess(NetRequest request, JSONObject response);

        /** The response is the failed answer's JSON body, or null when it had none. */
        void onFailure(NetRequest request, JSONObject response);
    }

    private final String url;

    public NetRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
