package com.drarerix.maker.business.config;

import org.json.JSONObject;

/**
 * The app's global configuration requests; holds the callback type that receives their answer.
 */
public final class ConfigManager {

    /**
     * Receives a global config answer: success and the answer's data, or false and null.
     */
    public interface ConfigCallback {
        void onResult(boolean success, JSONObject data);
    }
}
