/*
 * Handles a failed filter-info request. It sets FilterDataManager's request state to 3, logs the
 * response and tells every listener why the request failed. A response whose ret field equals 3502
 * also stores the current time under preference key 1014 and reports 1003. A missing response, or
 * any other ret value, reports 1001.
 */
package com.lemon.faceu.filter.data.data.command;

import com.lemon.faceu.filter.data.data.FilterDataManager;
import com.lemon.faceu.sdk.utils.Logger;
import com.drarerix.maker.common.database.PreferenceStore;

import java.util.List;

import org.json.JSONObject;

public class FailFilterInfoCommand implements Command {
    private JSONObject response;
    private List<com.lemon.faceu.filter.data.data.FilterInfoListener> listeners;

    public FailFilterInfoCommand(JSONObject response, List<com.lemon.faceu.filter.data.data.FilterInfoListener> listeners) {
        this.response = response;
        this.listeners = listeners;
    }

    @Override
    public Object call() {
        return reportFailure();
    }

    public Void reportFailure() {
        // The state is set before any listener is called, so a listener that reads
        // FilterDataManager already sees 3.
        FilterDataManager.getInstance().setRequestState(3);

        Logger.i("FailGetFiterInfoCommand", "error: " + this.response);

        if (this.response != null) {

            // optInt falls back to 0 when ret is absent or not a number, which leads to the 1001
            // branch.
            if (this.response.optInt("ret", 0) == 3502) {

                PreferenceStore persistence = PreferenceStore.getInstance();
                // RequestDiskFilterStructCommand reads key 1014 as the time of the last update
                // when it decides whether to request again.
                persistence.setLong(1014, System.currentTimeMillis());

                Logger.e("FailGetFiterInfoCommand", "update fail by version error");
                notifyListeners(1003);
            } else {

                notifyListeners(1001);

                Logger.e("FailGetFiterInfoCommand", "update fail by net error");
            }
        } else {

            notifyListeners(1001);

            Logger.e("FailGetFiterInfoCommand", "update fail by net error");
        }
        return null;
    }

    private void notifyListeners(int state) {
        // Listeners are called by index in list order. An empty list notifies nobody, and a null
        // list throws NullPointerException.
        int listenerCount = listeners.size();
        if (listenerCount > 0) {
            for (int i = 0; i < listenerCount; i++) {
                listeners.get(i).onRequestFailed(state);
            }
        }
    }

    @Override
    public boolean isBackground() {
        return false;
    }
}
