/*
 * Saves version data after a FilterStruct has been applied. It stores the url prefix under key
 * 20206, sets the initialized_effect_visible_status flag to 1, stores the config version under
 * 1013 and 0 under 1012, then calls FilterVersionHelper.saveVersion on the filter database. attach
 * must run first to supply the database and the preference store.
 */
package com.lemon.faceu.filter.data.data.command;

import com.lemon.faceu.filter.data.FilterStruct;
import com.lemon.faceu.filter.db.FilterDatabase;
import com.drarerix.maker.common.database.PreferenceStore;

public class SaveVersionCommand implements Command, com.lemon.faceu.filter.data.data.DataSourceAware {

    private FilterDatabase filterDb;
    private PreferenceStore prefs;

    private FilterStruct filterStruct;

    public SaveVersionCommand(FilterStruct filterStruct) {
        this.filterStruct = filterStruct;
    }

    @Override
    public void attach(com.lemon.faceu.filter.data.data.DataSource dataSource) {
        setSource((com.lemon.faceu.filter.data.data.StorageSource) dataSource);
    }

    @Override
    public Object call() {
        return saveVersion();
    }

    public Void saveVersion() {
        Long nowTime = System.currentTimeMillis();

        // RequestDiskFilterStructCommand requires key 20206 to be non-empty before it loads from
        // disk. A null or empty prefix here therefore makes the next disk load return nothing.
        prefs.setString(20206, filterStruct.getUrlPrefix());
        prefs.setInt("initialized_effect_visible_status", 1);
        prefs.setInt(1013, filterStruct.getConfigVersion());
        prefs.setInt(1012, 0);

        com.lemon.faceu.filter.data.data.FilterVersionHelper.saveVersion(filterDb);

        return null;
    }

    public void setSource(com.lemon.faceu.filter.data.data.StorageSource source) {
        this.filterDb = source.getFilterDb();
        this.prefs = source.getPreferenceStore();
    }

    @Override
    public boolean isBackground() {
        return false;
    }
}
