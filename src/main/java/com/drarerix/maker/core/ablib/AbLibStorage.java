/*
 * Writes A/B entity JSON by name to preferences and to an in-memory map; reads go to preferences.
 */
package com.drarerix.maker.core.ablib;

import android.support.annotation.NonNull;

import com.drarerix.maker.common.database.PreferenceStore;

import java.util.HashMap;
import java.util.Map;

class AbLibStorage {

    private Map<String, String> cache = new HashMap<>();

    void save(@NonNull String name, @NonNull String data) {
        cache.put(name, data);
        PreferenceStore.getInstance().setString(name, data);
    }

    /**
     * Static, and reads straight from preferences rather than from the cache, so it works before
     * any instance exists.
     */
    static String load(@NonNull String name) {
        return PreferenceStore.getInstance().getString(name);
    }
}
