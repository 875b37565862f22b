/*
 * Asks the server for the filter catalogue and routes the answer. A parsed catalogue goes to
 * FilterDataManager.onFilterStructReceived, and an error becomes a FailFilterInfoCommand run
 * through runCommand; both paths get the same listener list. call only enqueues the request, so
 * the outcome arrives later through the callback.
 */
package com.lemon.faceu.filter.data.data.command;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.lemon.faceu.contants.UrlHostManagerV2;
import com.lemon.faceu.filter.data.FilterStruct;
import com.lemon.faceu.filter.data.data.FilterDataManager;
import com.lemon.faceu.filter.data.data.FilterInfoListener;
import com.lemon.faceu.filter.db.FilterDatabase;
import com.lm.components.networks.NetworkManager;
import com.lm.components.networks.request.HttpRequest;
import com.drarerix.maker.common.database.PreferenceStore;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Command that asks the server for the filter catalogue, newer than the stored config version, and
 * merges the answer; a failure goes to FailFilterInfoCommand.
 */
public class RequestFilterInfoCommand implements Command {
    /**
     * The listeners are passed on unchanged to whichever path the response takes.
     */
    private final List<FilterInfoListener> listeners;

    public RequestFilterInfoCommand(List<FilterInfoListener> listeners) {
        this.listeners = listeners;
    }

    @Override
    public Object call() {
        // Request state 1 is set before the request is enqueued, so it is already in place when
        // either callback runs.
        FilterDataManager.getInstance().setRequestState(1);
        Map<String, Object> params = new HashMap<>();
        // Preference key 1013 holds the stored config version; 0 is sent when none has been
        // stored.
        params.put("config_version", PreferenceStore.getInstance().getInt(1013, 0));
        params.put("region", FilterDatabase.getInstance().getCountryCode());
        HttpRequest request = new HttpRequest(UrlHostManagerV2.FILTER_UPDATE_URL, params, Looper.getMainLooper());
        NetworkManager.getInstance().enqueue(request, new HttpRequest.Callback() {
            @Override
            public void onResponse(HttpRequest request, JSONObject extraInfo) {
                // Only the "data" object of the reply is parsed into the FilterStruct.
                FilterStruct filterStruct = JSON.parseObject(extraInfo.optJSONObject("data").toString(), FilterStruct.class);
                FilterDataManager.getInstance().onFilterStructReceived(filterStruct, listeners);
            }

            @Override
            public void onError(HttpRequest request, JSONObject extraInfo) {
                FilterDataManager.getInstance().runCommand(new FailFilterInfoCommand(extraInfo, listeners));
            }
        });
        // No result is returned; the outcome comes only through the callbacks.
        return null;
    }

    @Override
    public boolean isBackground() {
        return false;
    }
}
