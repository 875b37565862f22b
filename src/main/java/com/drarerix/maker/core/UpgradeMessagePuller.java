package com.drarerix.maker.core;

import com.drarerix.maker.business.upgrade.UpgradeRequest;

import org.json.JSONObject;

/**
 * Pulls the upgrade message when a push says the installed version is out of date.
 */
public class UpgradeMessagePuller {
    private UpgradeRequest.Callback callback;

    /** The callback that gets the version info; null drops an answer still on its way. */
    public void setCallback(UpgradeRequest.Callback callback) {
        this.callback = callback;
    }

    public void pull(int scene) {
        new UpgradeRequest(scene).start(new UpgradeRequest.Callback() {
            @Override
            public void onResult(boolean success, JSONObject ret) {
                if (callback != null) {
                    callback.onResult(success, ret);
                }
            }
        });
    }
}
