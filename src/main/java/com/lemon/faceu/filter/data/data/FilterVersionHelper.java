package com.lemon.faceu.filter.data.data;

import com.lemon.faceu.filter.db.FilterDatabase;
import com.drarerix.maker.common.database.PreferenceStore;

/**
 * Records which region the stored catalogue belongs to, so a region switch asks for a new one.
 */
public final class FilterVersionHelper {
    private FilterVersionHelper() {
    }

    public static void saveVersion(FilterDatabase filterDb) {
        PreferenceStore.getInstance().setString("sys_filter_country_code", filterDb.getCountryCode());
    }
}
