/*
 * Loads the filter structure from the local database and preferences, then decides whether to
 * queue a network refresh. requestFilterStruct first claims FilterDataManager's loading flag, so
 * only one disk load runs at a time. The load builds a FilterStruct from the configured
 * categories, stored infos and stored labels, and queues follow-up commands. Listeners receive the
 * loaded struct. A refresh through RequestFilterInfoCommand is queued when nothing was loaded,
 * when the switch_region flag is set, when the last update is more than an hour old, or after a
 * request error.
 */
package com.lemon.faceu.filter.data.data.command;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lemon.faceu.filter.data.FilterCategory;
import com.lemon.faceu.filter.data.FilterCategoryConfig;
import com.lemon.faceu.filter.data.FilterStruct;
import com.lemon.faceu.filter.data.data.FilterDataManager;
import com.lemon.faceu.filter.db.FilterDatabase;
import com.lemon.faceu.filter.db.room.entity.FilterLabelInfo;
import com.lemon.faceu.sdk.utils.Logger;
import com.drarerix.maker.common.account.AppConfig;
import com.drarerix.maker.common.database.PreferenceStore;
import com.drarerix.maker.common.effectstg.FilterInfo;
import com.drarerix.maker.common.effectstg.FilterUtil;

import java.util.ArrayList;
import java.util.List;

public class RequestDiskFilterStructCommand implements Command, com.lemon.faceu.filter.data.data.DataSourceAware {

    private FilterDatabase filterDb;

    private PreferenceStore prefs;
    private boolean isSwitchRegion;
    private List<com.lemon.faceu.filter.data.data.FilterInfoListener> listeners = new ArrayList<>();

    @Override
    public void attach(com.lemon.faceu.filter.data.data.DataSource dataSource) {
        setSource((com.lemon.faceu.filter.data.data.StorageSource) dataSource);
    }

    public void setSource(com.lemon.faceu.filter.data.data.StorageSource source) {
        // The oversea state is read when the source is attached, not when the command runs. It
        // decides later whether SelectDefaultFilterCommand is queued.
        this.isSwitchRegion = FilterDataManager.getInstance().isOversea();
        this.filterDb = source.getFilterDb();
        this.prefs = source.getPreferenceStore();
        this.listeners = source.getListeners();
    }

    @Override
    public Object call() {
        return requestFilterStruct();
    }

    public Void requestFilterStruct() {
        // compareAndSetLoading(false, true) succeeds only when no load is in progress. When it
        // fails, the disk step is skipped but the refresh checks below still run.
        boolean needRequestDisk = FilterDataManager.getInstance().compareAndSetLoading(false, true);
        if (needRequestDisk) {
            FilterStruct filterStruct = loadDiskFilterStruct();
            // onDiskLoaded is called whether or not any disk data was found.
            FilterDataManager.getInstance().onDiskLoaded();

            if (filterStruct != null && listeners != null) {
                for (com.lemon.faceu.filter.data.data.FilterInfoListener listener : listeners) {
                    listener.onFilterStructLoaded(filterStruct);
                }
            } else if (filterStruct == null) {
                FilterDataManager.getInstance().setLoading(false);
                notifyListeners(listeners);
                return null;
            }

            FilterDataManager.getInstance().setLoading(false);
        }

        SharedPreferences pref = AppConfig.getInstance().getContext().getSharedPreferences("data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // The switch_region flag is cleared before the request is queued, so a region switch
        // forces a single refresh.
        if (pref.getBoolean("switch_region", false)) {
            editor.putBoolean("switch_region", false);
            editor.apply();
            notifyListeners(listeners);
        } else {
            // A missing timestamp reads as 0, which always counts as older than an hour.
            Long gUpdateTime = prefs.getLong(1014, 0L);
            boolean isError = FilterDataManager.getInstance().isRequestError();

            // Request again once the last update is older than one hour
            boolean isNeedUpdated = System.currentTimeMillis() - gUpdateTime > 3600000L;
            // For example, a last update 1,800,000 ms ago skips the request unless isRequestError
            // is true, while one 3,600,001 ms ago triggers it.
            if (isNeedUpdated || isError) {
                notifyListeners(listeners);
            }
        }

        return null;
    }

    private FilterStruct loadDiskFilterStruct() {
        List<FilterCategory> filterCategoryList = FilterCategoryConfig.getInstance().getFilterCategoryList();
        List<Long> idList = new ArrayList<>();

        String urlString = prefs.getString(20206, "");

        // Both the configured categories and the url prefix stored under key 20206 are required.
        // If either is missing, there is no disk data and the result is null.
        if (filterCategoryList.size() == 0 || TextUtils.isEmpty(urlString)) {
            Logger.e("RequestDiskFilterStructCommand", "storage is null");
            return null;
        }

        // The ids from every category's order list are gathered first, so the database is queried
        // only once.
        for (FilterCategory filterCategory : filterCategoryList) {
            idList.addAll(filterCategory.getFilterInfoOrderList());
        }
        List<FilterInfo> filterInfoList = filterDb.queryFilterInfos(idList);
        if (filterInfoList == null || filterInfoList.isEmpty()) {
            return null;
        }

        FilterStruct result = new FilterStruct();

        // Each stored info goes to the category whose name equals its own, and infos matching no
        // category are dropped. The configured category objects are modified in place.
        for (FilterCategory filterCategory : filterCategoryList) {
            List<FilterInfo> categoryFilterInfos = new ArrayList<>();
            for (FilterInfo filterInfo : filterInfoList) {
                if (filterCategory.getCategory().equals(filterInfo.getCategory())) {
                    categoryFilterInfos.add(filterInfo);
                }

                // Items whose isNone is true have their resource id passed to
                // FilterUtil.putEffectId under their category. Because this sits inside the
                // category loop, it repeats once per category with the same values.
                if (filterInfo.isNone()) {
                    FilterUtil.putEffectId(filterInfo.getCategory(), filterInfo.getResourceId());
                }
            }
            filterCategory.setFilterInfoList(categoryFilterInfos);
        }

        List<FilterLabelInfo> filterLabelInfoList = filterDb.getFilterLabelInfos();
        // Labels are grouped the same way. With no stored labels, the categories keep whatever
        // label lists they already had.
        if (filterLabelInfoList != null && !filterLabelInfoList.isEmpty()) {
            for (FilterCategory filterCategory : filterCategoryList) {
                List<FilterLabelInfo> categoryFilterLabels = new ArrayList<>();
                for (FilterLabelInfo filterLabelInfo : filterLabelInfoList) {
                    if (filterCategory.getCategory().equals(filterLabelInfo.getCategory())) {
                        categoryFilterLabels.add(filterLabelInfo);
                    }
                }
                filterCategory.setFilterLabelInfoList(categoryFilterLabels);
            }
        }

        result.setFilterCategoryList(filterCategoryList);
        result.setUrlPrefix(urlString);

        // The follow-up commands are queued in this order: apply the struct, build the info
        // groups, select a default only after a region switch, then reload.
        FilterDataManager.getInstance().runCommand(new ApplyFilterStructCommand(result));

        FilterDataManager.getInstance().runCommand(new InitFilterInfoCommand(result));

        if (isSwitchRegion) {
            FilterDataManager.getInstance().runCommand(new SelectDefaultFilterCommand());
        }
        FilterDataManager.getInstance().runCommand(new ReloadFilterCommand());

        return result;
    }

    private void notifyListeners(List<com.lemon.faceu.filter.data.data.FilterInfoListener> listeners) {
        // Each refresh goes through a queued RequestFilterInfoCommand that carries the same
        // listener list.
        FilterDataManager.getInstance().runCommand(new RequestFilterInfoCommand(listeners));
    }

    @Override
    public boolean isBackground() {
        return false;
    }

}
