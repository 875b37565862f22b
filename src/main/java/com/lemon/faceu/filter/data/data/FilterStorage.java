package com.lemon.faceu.filter.data.data;

import com.lemon.faceu.filter.db.FilterDatabase;
import com.drarerix.maker.common.database.PreferenceStore;

/**
 * The stores UpdateFilterInfoCommand writes the merged catalogue to.
 */
public interface FilterStorage {
    PreferenceStore getPreferenceStore();

    FilterDatabase getFilterInfoDao();

    FilterDatabase getFilterDatabase();
}
