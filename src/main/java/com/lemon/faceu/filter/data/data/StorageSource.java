package com.lemon.faceu.filter.data.data;

import com.lemon.faceu.filter.data.data.legacy.OldFilterInfoSource;
import com.lemon.faceu.filter.db.FilterDatabase;
import com.drarerix.maker.common.database.PreferenceStore;

import java.util.List;

/**
 * The stores the disk and catalogue commands read and write.
 */
public interface StorageSource extends DataSource {
    FilterDatabase getFilterDb();

    PreferenceStore getPreferenceStore();

    List<FilterInfoListener> getListeners();

    OldFilterInfoSource getOldFilterInfoSource();
}
