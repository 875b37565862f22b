package com.lemon.faceu.check;

import com.drarerix.maker.common.database.PreferenceStore;
import com.lemon.faceu.datareport.manager.DataReportManager;
import com.lemon.faceu.datareport.manager.StatsPltf;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs when the app goes to the background: stores the time and reports how long ago the app last
 * went to the background.
 */
public class BackgroundChecker {
    static final String KEY_LAST_BACKGROUND = "last_background_time";

    public void start() {
        long now = System.currentTimeMillis();
        long last = PreferenceStore.getInstance().getLong(KEY_LAST_BACKGROUND, 0L);
        PreferenceStore.getInstance().setLong(KEY_LAST_BACKGROUND, now);
        Map<String, String> params = new HashMap<>();
        params.put("since_last_background", last == 0L ? "" : String.valueOf((now - last) / 1000));
        DataReportManager.getInstance().report("app_go_background", params, StatsPltf.TOUTIAO);
    }
}
