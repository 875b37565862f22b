/*
 * Turns the categories held by the attached filter info source into one FilterInfo array per
 * category. It stores those groups back on the source, then publishes the categories to
 * FilterDataManager. The constructor's FilterStruct is only checked for null; the categories
 * themselves come from the source. Nothing changes when the struct is null or the source has no
 * categories.
 */
package com.lemon.faceu.filter.data.data.command;

import com.lemon.faceu.filter.data.FilterCategory;
import com.lemon.faceu.filter.data.FilterStruct;
import com.lemon.faceu.filter.data.data.FilterDataManager;
import com.lemon.faceu.sdk.utils.Logger;
import com.drarerix.maker.common.effectstg.FilterInfo;

import java.util.ArrayList;
import java.util.List;

public class InitFilterInfoCommand implements Command, com.lemon.faceu.filter.data.data.DataSourceAware {

    private FilterStruct filterStruct;
    private com.lemon.faceu.filter.data.data.FilterInfoSource categorySource;

    public InitFilterInfoCommand(FilterStruct filterStruct) {
        this.filterStruct = filterStruct;
    }

    @Override
    public void attach(com.lemon.faceu.filter.data.data.DataSource dataSource) {
        setSource((com.lemon.faceu.filter.data.data.FilterInfoSource) dataSource);
    }

    public void setSource(com.lemon.faceu.filter.data.data.FilterInfoSource categorySource) {
        this.categorySource = categorySource;
    }

    @Override
    public Object call() {
        return initFilterInfo();
    }

    public Void initFilterInfo() {
        if (filterStruct == null) {
            return null;
        }

        List<FilterInfo[]> filterInfoList = new ArrayList<>();
        // getFilterCategories must not return null here. An empty array is logged and ends the
        // command before setCategories and onCategoriesReady run.
        FilterCategory[] filterCategories = categorySource.getFilterCategories();
        if (filterCategories.length == 0) {
            Logger.e("InitFilterInfoCommand", "filter groups info size is 0");
            return null;
        }

        for (FilterCategory filterCategory : filterCategories) {
            // Categories with a null or empty info list are skipped, so the groups list can be
            // shorter than the categories array and its indexes need not line up. For example,
            // three categories whose second one is empty give two groups.
            if (filterCategory.getFilterInfoList() != null && !filterCategory.getFilterInfoList().isEmpty()) {
                FilterInfo[] loadingFilterInfos = new FilterInfo[filterCategory.getFilterInfoList().size()];
                filterInfoList.add(filterCategory.getFilterInfoList().toArray(loadingFilterInfos));
            }
        }

        categorySource.setFilterInfoGroups(filterInfoList);

        // setCategories runs before onCategoriesReady, so code reacting to the ready call can
        // already read the stored categories.
        FilterDataManager.getInstance().setCategories(filterCategories);
        FilterDataManager.getInstance().onCategoriesReady(filterCategories);

        return null;
    }

    @Override
    public boolean isBackground() {
        return false;
    }
}
