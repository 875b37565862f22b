/*
 * Builds a request body for the global config endpoint from a bit mask of config kinds, sends it
 * through the NetworkManager queue with this object as the callback, and forwards the outcome to
 * an optional ConfigCallback. The answer arrives later through onSceneSuccess or onSceneFailed, so
 * a caller that wants the result sets the callback before calling requestGlobalConfig. The
 * instance keeps the last mask in mType.
 */
package com.drarerix.maker.core;

import android.os.Build;

import com.lemon.faceu.contants.UrlHostManagerV2;
import com.lemon.faceu.sdk.utils.Logger;
import com.lm.components.networks.scene.HttpScene;
import com.drarerix.maker.common.database.PreferenceStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求全局config
 */
final public class GlobalConfigScene implements HttpScene.Callback {
    /**
     * Flags are combined with bitwise OR, and each matching flag adds one entry to the cts array.
     * FLAG_REQUEST_UPGRADE spans two bits, 0x100 and 0x200, so the & test matches when either one
     * is set.
     */
    public static final int FLAG_REQUEST_UPGRADE = 0x00000300;
    public static final int FLAG_REQUEST_APPCFG = 0x00000002;
    public static final int FLAG_REQUEST_CHECKCONFIG = 0x00000001;
    public static final int FLAG_REQUEST_SHOOTINGREC = 0x00000004;
    private com.drarerix.maker.business.config.ConfigManager.ConfigCallback callback;

    /**
     * Mask of the most recent request; 0 until requestGlobalConfig runs.
     */
    int mType = 0;

    /**
     * Hands the answer's data (the whole answer when it has no "data") to the callback, if one is
     * set.
     */
    @Override
    public void onSceneSuccess(HttpScene request, JSONObject response) {
        if (callback != null) {
            JSONObject data = response.optJSONObject("data");
            callback.onResult(true, data != null ? data : response);
        }
    }
    /**
     * @param type {@link #FLAG_REQUEST_CHECKCONFIG}
     *             {@linkplain #FLAG_REQUEST_APPCFG}
     *             {@linkplain #FLAG_REQUEST_UPGRADE}
     *             {@linkplain #FLAG_REQUEST_SHOOTINGREC}
     */

    public void requestGlobalConfig(int type) {
        mType = type;

        // Example: type 0x3 (CHECKCONFIG and APPCFG) gives cts [{ct: checkconfig, cv: 0}, {ct:
        // appcfg, cv: 0}] plus the device fields; type 0 sends an empty cts array.
        JSONObject data = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            if ((mType & FLAG_REQUEST_CHECKCONFIG) != 0) {
                JSONObject checkconfig = new JSONObject();
                checkconfig.put("ct", "checkconfig");
                checkconfig.put("cv", 0);
                array.put(checkconfig);
            }
            if ((mType & FLAG_REQUEST_APPCFG) != 0) {
                JSONObject appcfg = new JSONObject();
                appcfg.put("ct", "appcfg");
                appcfg.put("cv", 0);
                array.put(appcfg);
            }
            if ((mType & FLAG_REQUEST_UPGRADE) != 0) {
                JSONObject appcfg = new JSONObject();
                appcfg.put("ct", "upgrade");
                appcfg.put("cv", 0);
                array.put(appcfg);
            }
            if ((mType & FLAG_REQUEST_SHOOTINGREC) != 0) {
                JSONObject appcfg = new JSONObject();
                appcfg.put("ct", "shootingrec");
                appcfg.put("cv", 0);
                array.put(appcfg);
            }

            data.put("cts", array);

            if (PreferenceStore.getInstance() == null) {
                data.put("token", "");
            } else {
                data.put("token", "");
            }

            // Device build fields are sent only when the checkconfig entry is requested.
            if ((mType & FLAG_REQUEST_CHECKCONFIG) != 0) {
                data.put("manufacture", Build.MANUFACTURER);
                data.put("model", Build.MODEL);
                data.put("version_release", Build.VERSION.RELEASE);
                data.put("version_incremental", Build.VERSION.INCREMENTAL);
                data.put("display", Build.DISPLAY);
            }
        } catch (JSONException e) {
            // A JSON error is only logged; the request is still sent with whatever fields were
            // added before it.
            Logger.e("HttpSceneGlobalconfig", "gen datas error %s", e.toString());
        }

        HttpScene request = new HttpScene(UrlHostManagerV2.GLOBAL_CONFIG_URL, data, null);
        // The reply comes back asynchronously to this object's HttpScene.Callback methods.
        com.lm.components.networks.NetworkManager.getInstance().enqueue(request, this);
    }

    private void notifyFailure() {
        if (callback != null) {
            callback.onResult(false, null);
        }
    }

    /**
     * Failure reports false with null data; the response passed in is not read.
     */
    @Override
    public void onSceneFailed(HttpScene request, JSONObject response) {
        Logger.e("HttpSceneGlobalconfig", "onSceneFailed");
        if (callback != null) {
            callback.onResult(false, null);
        }
    }

    /**
     * Replaces any earlier callback; with null, results are dropped.
     */
    public void setCallback(com.drarerix.maker.business.config.ConfigManager.ConfigCallback callback) {
        this.callback = callback;
    }
}
