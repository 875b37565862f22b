/*
 * Holds the in-memory filter state that the commands and FilterDataManager share. That state is
 * the catalogue and its url prefix, the category array, the item groups with an id-to-item index
 * built from them, the selected item id per category name, and a hair-color flag. Only
 * setFilterInfoGroups fills the index, so a lookup by id finds only items of groups handed to it
 * since the last reset. The class also serves as the command context and storage, returning the
 * shared preference store and filter database instances.
 */
package com.lemon.faceu.filter.data.data;

import android.text.TextUtils;
import android.util.LongSparseArray;

import com.lemon.faceu.filter.data.FilterCategory;
import com.lemon.faceu.filter.data.FilterStruct;
import com.lemon.faceu.filter.db.FilterDatabase;
import com.drarerix.maker.common.database.PreferenceStore;
import com.drarerix.maker.common.effectstg.FilterInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The filters in memory: the catalogue, its categories and item groups, every item by id, and the
 * item selected per category.
 */
public class FilterData implements CommandContext, FilterStorage {
    private String prefix;
    private FilterStruct filterStruct;
    /**
     * Starts as an empty array so findCategory works before any catalogue loads.
     */
    private FilterCategory[] categories = new FilterCategory[0];
    private List<FilterInfo[]> filterInfoGroups = new ArrayList<>();
    private final LongSparseArray<FilterInfo> filterInfoArray = new LongSparseArray<>();
    /**
     * The key is a category name and the value is the selected item's resource id. reset leaves
     * this map alone, so a selection survives a reload.
     */
    private final HashMap<String, Long> selectedIdMap = new HashMap<>();
    private boolean hairColorInitialized;

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public FilterStruct getFilterStruct() {
        return filterStruct;
    }

    public void setFilterStruct(FilterStruct filterStruct) {
        this.filterStruct = filterStruct;
    }

    /** Forgets the item groups and items of the previous catalogue; the selection stays. */
    public void reset() {
        // The prefix and filterStruct are also left in place.
        categories = new FilterCategory[0];
        filterInfoGroups = new ArrayList<>();
        filterInfoArray.clear();
    }

    public FilterCategory[] getCategories() {
        return categories;
    }

    public void setCategories(FilterCategory[] categories) {
        this.categories = categories;
    }

    public HashMap<String, Long> getSelectedIdMap() {
        return selectedIdMap;
    }

    public List<FilterInfo[]> getFilterInfoGroups() {
        return filterInfoGroups;
    }

    public void setFilterInfoGroups(List<FilterInfo[]> filterInfoGroups) {
        this.filterInfoGroups = filterInfoGroups;
        // Adds to the index without clearing it, so ids from earlier groups stay until reset. A
        // repeated id keeps the last item put.
        for (FilterInfo[] group : filterInfoGroups) {
            for (FilterInfo info : group) {
                filterInfoArray.put(info.getResourceId(), info);
            }
        }
    }

    public LongSparseArray<FilterInfo> getFilterInfoArray() {
        return filterInfoArray;
    }

    public boolean isHairColorInitialized() {
        return hairColorInitialized;
    }

    public void setHairColorInitialized(boolean hairColorInitialized) {
        this.hairColorInitialized = hairColorInitialized;
    }

    public FilterInfo getFilterInfo(long id) {
        // Null when the id was never indexed.
        return filterInfoArray.get(id);
    }

    public FilterCategory findCategory(String category) {
        for (FilterCategory item : categories) {
            // Null slots are skipped. TextUtils.equals treats two nulls as equal, so a null name
            // matches a category whose name is null.
            if (item != null && TextUtils.equals(item.getCategory(), category)) {
                return item;
            }
        }
        return null;
    }

    @Override
    public PreferenceStore getPreferenceStore() {
        return PreferenceStore.getInstance();
    }

    @Override
    public FilterDatabase getFilterInfoDao() {
        // This getter and getFilterDatabase return the same FilterDatabase instance.
        return FilterDatabase.getInstance();
    }

    @Override
    public FilterDatabase getFilterDatabase() {
        return FilterDatabase.getInstance();
    }
}
