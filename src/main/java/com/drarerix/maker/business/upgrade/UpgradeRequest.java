package com.drarerix.maker.business.upgrade;

import com.lemon.faceu.contants.Constants;
import com.lemon.faceu.contants.UrlHostManagerV2;
import com.lm.components.networks.NetworkManager;
import com.lm.components.networks.request.NetRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the upgrade server for the newest version; the answer is the version info AppVersionInfo
 * reads (version, title, content, downloadurl, md5apk, warntype).
 */
public class UpgradeRequest {
    private final int scene;

    public UpgradeRequest(int scene) {
        this.scene = scene;
    }

    /** Sends the request; the callback gets the version info, or false and null. */
    public void start(final Callback callback) {
        String url = UrlHostManagerV2.getUpgradeUrl() + "?scene=" + scene
                + "&version_code=" + Constants.APP_VERSION_CODE;
        NetworkManager.getInstance().request(url, new NetRequest.Callback() {
            @Override
            public void onSuccess(NetRequest request, JSONObject response) {
                // A download address given as a path is on the upgrade server.
                String downloadUrl = response.optString("downloadurl");
                if (downloadUrl.startsWith("/")) {
                    try {
                        response.put("downloadurl", UrlHostManagerV2.apiHost + downloadUrl);
                    } catch (JSONException e) {
                        callback.onResult(false, null);
                        return;
                    }
                }
                callback.onResult(true, response);
            }

            @Override
            public void onFailure(NetRequest request, JSONObject response) {
                callback.onResult(false, null);
            }
        });
    }

    /** Told the result of the upgrade request. */
    public interface Callback {
        void onResult(boolean success, JSONObject ret);
    }
}
