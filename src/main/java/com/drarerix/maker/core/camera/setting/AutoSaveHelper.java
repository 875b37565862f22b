/*
 * Saves the auto-save choice under integer preference key 20098, as 1 when on and 0 when off. It
 * then sends two analytics events describing the change: one with an "open"/"close" value and one
 * with an "on"/"off" value.
 */
package com.drarerix.maker.core.camera.setting;

import com.lemon.faceu.datareport.manager.DataReportManager;
import com.lemon.faceu.datareport.manager.StatsPltf;
import com.drarerix.maker.common.database.PreferenceStore;

import java.util.HashMap;
import java.util.Map;

public class AutoSaveHelper {
    public static void applyAutoSave(boolean autoSave) {
        if (autoSave) {
            PreferenceStore.getInstance().setInt(20098, 1);
        } else {
            PreferenceStore.getInstance().setInt(20098, 0);
        }

        Map<String, String> map = new HashMap<>(1);
        map.put("open", autoSave ? "open" : "close");
        // The first event passes an empty platform array and an extra argument of 1, while the
        // second names the TOUTIAO platform.
        DataReportManager.getInstance().reportEvent("automatic_save", map,
                1, new StatsPltf[0]);

        Map<String, String> map2 = new HashMap<>(1);
        map2.put("click", autoSave ? "on" : "off");
        DataReportManager.getInstance().reportEvent("click_auto_save_setting_page", map2,
                new StatsPltf[]{StatsPltf.TOUTIAO});
    }
}
