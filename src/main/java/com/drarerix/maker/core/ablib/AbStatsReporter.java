/*
 * Records the client A/B version id in two ways. It stores the id in preferences and flushes them,
 * then sends the id as the single parameter of an analytics event. The event goes to the platform
 * named in the array.
 */
package com.drarerix.maker.core.ablib;

import com.lemon.faceu.datareport.manager.DataReportManager;
import com.lemon.faceu.datareport.manager.StatsPltf;

import com.drarerix.maker.common.database.PreferenceStore;

import java.util.HashMap;
import java.util.Map;

public class AbStatsReporter implements AbReporter {

    @Override
    public void report(String clientAbVid) {
        // Kept for the analytics parameters (DeviceInfo.getAbTestInfo).
        PreferenceStore.getInstance().setString("ab_client_vid", clientAbVid);
        PreferenceStore.getInstance().flush();
        // The map is sized for its single entry.
        Map<String, String> params = new HashMap<>(1);
        params.put("clientABVid", clientAbVid);

        // The event is reported only after the preference write and flush have been called.
        DataReportManager.getInstance()
                .report("faceu_libra_clientab_info", params, new StatsPltf[]{StatsPltf.TOUTIAO});
    }
}
