/*
 * Holds one catalogue: its url prefix, config version and categories. It flattens the categories'
 * items and labels into single lists. The category list may be null, and then both flatteners
 * return an empty list.
 */
package com.lemon.faceu.filter.data;

import com.lemon.faceu.filter.db.room.entity.FilterLabelInfo;
import com.drarerix.maker.common.effectstg.FilterInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter catalogue: the url prefix of its files, its version and its categories.
 */
public class FilterStruct {
    private String urlPrefix;
    private int configVersion;
    private List<FilterCategory> filterCategoryList;

    public String getUrlPrefix() {
        return urlPrefix;
    }

    public void setUrlPrefix(String urlPrefix) {
        this.urlPrefix = urlPrefix;
    }

    public int getConfigVersion() {
        return configVersion;
    }

    public void setConfigVersion(int configVersion) {
        this.configVersion = configVersion;
    }

    public List<FilterCategory> getFilterCategoryList() {
        return filterCategoryList;
    }

    public void setFilterCategoryList(List<FilterCategory> filterCategoryList) {
        this.filterCategoryList = filterCategoryList;
    }

    /** Every item of every category, in category order. */
    public List<FilterInfo> getAllFilterInfoList() {
        // Builds a fresh list on each call and skips categories without items. The item objects
        // themselves are shared, not copied.
        List<FilterInfo> all = new ArrayList<>();
        if (filterCategoryList != null) {
            for (FilterCategory category : filterCategoryList) {
                if (category.getFilterInfoList() != null) {
                    all.addAll(category.getFilterInfoList());
                }
            }
        }
        return all;
    }

    /** Every label of every category; a label takes its category's name. */
    public List<FilterLabelInfo> getAllFilterLabelInfoList() {
        List<FilterLabelInfo> all = new ArrayList<>();
        if (filterCategoryList != null) {
            for (FilterCategory category : filterCategoryList) {
                if (category.getFilterLabelInfoList() != null) {
                    for (FilterLabelInfo label : category.getFilterLabelInfoList()) {
                        // Writes the category name onto each label in place, so collecting the
                        // labels changes the label objects themselves. FilterDataManager.getLabel
                        // searches this list by label id.
                        label.setCategory(category.getCategory());
                        all.add(label);
                    }
                }
            }
        }
        return all;
    }
}
