package com.lemon.faceu.filter.data.data;

import com.lemon.faceu.filter.db.FilterDatabase;
import com.drarerix.maker.common.database.PreferenceStore;

/**
 * Records when the catalogue was last taken from the server.
 */
public final class FilterVersionHelper {
    private FilterVersionHelper() {
    }

    /** Key 1014 is the time RequestDiskFilterStructCommand compares against its one-hour limit. */
    public static void saveVersion(FilterDatabase filterDb) {
        PreferenceStore.getInstance().setLong(1014, System.currentTimeMillis());
    }
}
