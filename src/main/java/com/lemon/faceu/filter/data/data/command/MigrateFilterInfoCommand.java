/*
 * Migrates filter data after an app upgrade. It stores the default selected id of filter-type
 * categories. When the app was upgraded and the sys_need_migrate_filter_info flag is still 1, it
 * copies visibility, use time and collection time from the stored EffectInfo rows onto the
 * matching FilterInfo objects. Every run then sets the flag to 0, so the copy happens at most once
 * until the flag is reset. attach must supply the preference store before call.
 */
package com.lemon.faceu.filter.data.data.command;

import android.util.LongSparseArray;

import com.lemon.faceu.filter.data.FilterCategory;
import com.lemon.faceu.filter.data.FilterStruct;
import com.lemon.faceu.filter.db.FilterDatabase;
import com.drarerix.maker.common.account.AppConfig;
import com.drarerix.maker.common.database.PreferenceStore;
import com.drarerix.maker.common.effectstg.EffectInfo;
import com.drarerix.maker.common.effectstg.FilterInfo;
import com.drarerix.maker.common.effectstg.FilterUtil;

import java.util.List;

public class MigrateFilterInfoCommand implements Command, com.lemon.faceu.filter.data.data.DataSourceAware {

    private FilterStruct filterStruct;
    private PreferenceStore prefs;

    public MigrateFilterInfoCommand(FilterStruct filterStruct) {
        this.filterStruct = filterStruct;
    }

    @Override
    public void attach(com.lemon.faceu.filter.data.data.DataSource dataSource) {
        setSource((com.lemon.faceu.filter.data.data.StorageSource) dataSource);
    }

    @Override
    public Object call() {
        return migrateFilterInfo();
    }

    public Void migrateFilterInfo() {
        List<FilterCategory> filterCategoryList = filterStruct.getFilterCategoryList();

        if (filterCategoryList != null) {
            // There is no break here, unlike in DefaultCheckedIdCommand. When several categories
            // are filter types, the id of the last one is what stays stored.
            for (FilterCategory filterCategory : filterCategoryList) {
                if (FilterUtil.isFilterType(filterCategory.getCategory())) {
                    prefs.setLong("sys_default_filter_checked_id", filterCategory.getDefaultSelectId());
                }
            }
        }

        if (AppConfig.getInstance().isUpgraded()) {
            // A missing flag reads as 1, so the first run after an upgrade migrates.
            int needMigrate = prefs.getInt("sys_need_migrate_filter_info", 1);
            if (needMigrate == 1) {
                applyEffectVisibility(filterStruct.getAllFilterInfoList());
            }
        }
        // This write sits outside the upgrade check, so a run without an upgrade also clears the
        // flag.
        prefs.setInt("sys_need_migrate_filter_info", 0);

        return null;
    }

    public void setSource(com.lemon.faceu.filter.data.data.StorageSource source) {
        this.prefs = source.getPreferenceStore();
    }

    public void applyEffectVisibility(List<FilterInfo> infoList) {
        List<EffectInfo> effectInfos = FilterDatabase.getInstance().getEffectInfos();

        // Rows are keyed by effect id. When two rows share an id, the later row replaces the
        // earlier one in the cache.
        LongSparseArray<EffectInfo> effectInfoCache = new LongSparseArray<>();
        int parseFinished = 0;
        for (EffectInfo effectInfo : effectInfos) {
            effectInfoCache.put(effectInfo.getEffectId(), effectInfo);
            // Counts rows of type 4. Parameters are marked ready when more than one such row
            // exists or the previous version code is below 300. For example, two type-4 rows
            // qualify, and so does an old version code of 250 with no type-4 rows.
            if (effectInfo.getType() == 4) {
                parseFinished++;
            }
        }

        boolean upgradeToFilter = AppConfig.getInstance().getOldVersionCode() < 300;
        if (parseFinished > 1 || upgradeToFilter) {
            FilterUtil.setParamsReady(true);
        }

        for (int i = 0; i < infoList.size(); i++) {
            FilterInfo info = infoList.get(i);
            // Each FilterInfo's resource id is matched against the effect ids. Infos with no
            // stored row keep their current values.
            EffectInfo effectInfo = effectInfoCache.get(info.getResourceId());
            if (effectInfo != null) {
                info.setVisible(effectInfo.isVisible());
                info.setUseTime(effectInfo.getUseTime());
                info.setCollectionTime(effectInfo.getCollectionTime());
            }
        }
    }

    @Override
    public boolean isBackground() {
        return false;
    }
}
