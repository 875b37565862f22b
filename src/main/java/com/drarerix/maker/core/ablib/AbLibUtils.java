/*
 * Helpers shared by the A/B code: a lazily made Gson for turning stored JSON into entity classes,
 * and the stored time of the last config response.
 */
package com.drarerix.maker.core.ablib;

import com.google.gson.Gson;
import com.drarerix.maker.common.database.PreferenceStore;

public class AbLibUtils {

    private static Gson gson;

    // true when the string has content
    static boolean isEmpty(String data) {
        return data != null && !data.equals("");
    }

    static AbEntity parseEntity(Class<? extends AbEntity> clz, String data) {
        // Deserializes the JSON text into the given entity class.
        return getGson().fromJson(data, clz);
    }

    private static Gson getGson() {
        // Created on first use and reused afterwards.
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    static void saveRequestTime() {
        // Wall-clock milliseconds, compared by AbRequestPolicy.isRefreshDue.
        PreferenceStore.getInstance().setLong("request_ab_lib_time", System.currentTimeMillis());
    }

    static long loadRequestTime() {
        // Returns 0 if no time was ever saved, which makes the first check find a refresh due.
        return PreferenceStore.getInstance().getLong("request_ab_lib_time", 0);
    }
}
