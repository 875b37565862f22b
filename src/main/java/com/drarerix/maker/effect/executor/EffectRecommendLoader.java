/*
 * Requests a recommended effect group from the recommend endpoint and reports the result to one
 * optional listener. update() sends the platform, the stored resource version and the app version
 * code. The inner handler parses the reply's data.rec object into an EffectGroupInfo and
 * data.rec_icon_loc into a location. It calls onRecommendLoaded only when the group has at least
 * one item, and onRecommendError otherwise.
 */
package com.drarerix.maker.effect.executor;

import com.alibaba.fastjson.JSON;
import com.lemon.faceu.contants.Constants;
import com.lemon.faceu.contants.UrlHostManagerV2;
import com.lemon.faceu.sdk.utils.Logger;
import com.lm.components.networks.NetworkManager;
import com.lm.components.networks.scene.HttpScene;
import com.drarerix.maker.common.account.AppConfig;
import com.drarerix.maker.common.effectstg.EffectGroupInfo;
import com.drarerix.maker.common.database.PreferenceStore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从网络获取推荐集合
 */

public class EffectRecommendLoader {
    private final String TAG = EffectRecommendLoader.class.getSimpleName();
    private RecommendListener listener;
    /**
     * Preference key that holds the resource version; the update executor writes the server's
     * config version under this same key.
     */
    private int resourceVersionKey = 20204;

    public void setListener(RecommendListener listener) {
        this.listener = listener;
    }

    public interface RecommendListener {
        /**
         * 错误回调
         *
         * @param errCode
         */
        void onRecommendError(int errCode);


        void onRecommendLoaded(EffectGroupInfo effectGroupInfo, int location);

    }

    /**
     * Returns right away; the result arrives later through RecommendResponseHandler, and if no
     * listener is set by then it is only logged.
     */
    public void update() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("pf", String.valueOf(AppConfig.getInstance().getPlatform()));
        params.put("resource_version", PreferenceStore.getInstance().getInt(resourceVersionKey, 0));
        params.put("vr", String.valueOf(Constants.APP_VERSION_CODE));
        HttpScene request = new HttpScene(UrlHostManagerV2.EFFECT_RECOMMEND_URL, params, null);
        NetworkManager.getInstance().start(request, new RecommendResponseHandler());
    }

    private class RecommendResponseHandler implements HttpScene.SceneCallback {

        @Override
        public void onSceneSuccess(HttpScene request, JSONObject object) {
            // Both keep their defaults (null and -1) when data or data.rec is missing, because
            // getJSONObject throws JSONException before either is assigned.
            EffectGroupInfo effectGroupInfo = null;
            int iconLocation = -1;
            try {
                JSONObject dataObj = object.getJSONObject("data");
                effectGroupInfo = JSON.parseObject(dataObj.getJSONObject("rec").toString(), EffectGroupInfo.class);
                iconLocation = dataObj.optInt("rec_icon_loc", -1);
                Logger.d(TAG, "get location =  " + iconLocation);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }

            // A missing group, a null item list and an empty one all give error 1002; for example,
            // a rec whose "items" is [] is reported as an error, not as loaded.
            if (effectGroupInfo != null &&
                    effectGroupInfo.getItems() != null &&
                    effectGroupInfo.getItems().size() > 0) {
                if (listener != null) {
                    listener.onRecommendLoaded(effectGroupInfo, iconLocation);
                }

                Logger.i(TAG, "load recommend struct success");
            } else {
                int errorCode = 1002;

                if (listener != null) {
                    listener.onRecommendError(errorCode);
                }

                Logger.d(TAG, "load recommend struct faild, error code = " + errorCode);
            }

        }

        @Override
        public void onSceneFailed(HttpScene request, JSONObject object) {
            // Uses the reply's ret field when a body came back with one, else 1001; a null body
            // also gives 1001.
            int errCode = 1001;
            if (object != null) {
                errCode = object.optInt("ret", 1001);
                Logger.i(TAG, "error: " + object);
            }
            if (listener != null) {
                listener.onRecommendError(errCode);
            }
            Logger.d(TAG, "load recommend struct faild, error code = " + errCode);
        }
    }
}
