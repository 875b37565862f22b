/*
 * Sends the A/B config request through the shared network manager and hands a successful JSON
 * response to a callback. The user type is passed as a string parameter.
 */
package com.drarerix.maker.core.ablib;

import android.support.annotation.NonNull;
import android.util.Log;

import com.lm.components.networks.NetworkManager;
import com.lm.components.networks.scene.SceneRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Each instance holds one URL; AbLibManager creates a new one for every request.
 */
class AbLibRequest {

    private String url;

    interface Callback {
        void onResponse(JSONObject jsonObject);
    }

    public AbLibRequest(@NonNull String url) {
        this.url = url;
        Log.d("AbLibRequest", " url : " + url);
    }

    void request(boolean isNewUser, final Callback callback) {
        Map<String, Object> param = new HashMap<>();
        // Sent as "1" for a new user and "0" otherwise.
        param.put("user_type", String.valueOf(isNewUser ? 1 : 0));

        // The third argument is passed as null; only the URL and the user-type parameter describe
        // the request.
        SceneRequest request = new SceneRequest(url, param, null);
        NetworkManager.getInstance()
                .send(
                        request,
                        new SceneRequest.Callback() {
                            @Override
                            public void onSceneSuccess(SceneRequest sceneRequest, JSONObject jsonObject) {
                                Log.d("AbLibRequest", " onSceneSuccess -- resp : " + jsonObject);
                                // The whole response is forwarded; extracting the data and params
                                // objects is left to the callback.
                                callback.onResponse(jsonObject);
                            }

                            @Override
                            public void onSceneFailed(SceneRequest sceneRequest, JSONObject resp) {
                                // Failure is only logged and the callback is not called, so the
                                // saved request time is unchanged and the next non-forced request
                                // is still due.
                                Log.e("AbLibRequest", " AblibRequest -- onSceneFailed! resp : " + resp);
                            }
                        });
    }
}
