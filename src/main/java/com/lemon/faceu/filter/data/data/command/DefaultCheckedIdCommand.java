/*
 * Stores the default selected id of the first filter-type category in preferences, under
 * sys_default_filter_checked_id. attach must run before call: it casts the data source to a
 * storage source and keeps that source's preference store, which setDefaultCheckedId then writes
 * to.
 */
package com.lemon.faceu.filter.data.data.command;

import com.lemon.faceu.filter.data.FilterCategory;
import com.lemon.faceu.filter.data.FilterStruct;
import com.drarerix.maker.common.database.PreferenceStore;
import com.drarerix.maker.common.effectstg.FilterUtil;

import java.util.List;

public class DefaultCheckedIdCommand implements Command, com.lemon.faceu.filter.data.data.DataSourceAware {

    private FilterStruct filterStruct;
    private PreferenceStore prefs;

    public DefaultCheckedIdCommand(FilterStruct filterStruct) {
        this.filterStruct = filterStruct;
    }

    @Override
    public void attach(com.lemon.faceu.filter.data.data.DataSource dataSource) {
        // The cast throws ClassCastException when the attached source is not a StorageSource.
        setSource((com.lemon.faceu.filter.data.data.StorageSource) dataSource);
    }

    @Override
    public Object call() {
        return setDefaultCheckedId();
    }

    /**
     * Walks the categories in list order and stops at the first one that FilterUtil reports as a
     * filter type, so later filter-type categories never overwrite it. A null list writes nothing,
     * and the method always returns null.
     */
    public Void setDefaultCheckedId() {
        List<FilterCategory> filterCategoryList = filterStruct.getFilterCategoryList();
        if (filterCategoryList != null) {
            for (FilterCategory filterCategory : filterCategoryList) {
                if (FilterUtil.isFilterType(filterCategory.getCategory())) {
                    prefs.setLong("sys_default_filter_checked_id", filterCategory.getDefaultSelectId());
                    break;
                }
            }
        }

        return null;
    }

    public void setSource(com.lemon.faceu.filter.data.data.StorageSource source) {
        this.prefs = source.getPreferenceStore();
    }

    @Override
    public boolean isBackground() {
        return false;
    }

}
