/*
 * Holds one category of the catalogue: its name, default item id, items, labels and the order of
 * its item ids. When no order was set, the order list is built from the items' resource ids and
 * then cached. After that, changes to the item list do not reach the order until
 * setFilterInfoOrderList replaces it. FilterCategoryConfig persists only the name, default id and
 * order.
 */
package com.lemon.faceu.filter.data;

import com.lemon.faceu.filter.db.room.entity.FilterLabelInfo;
import com.drarerix.maker.common.effectstg.FilterInfo;
import com.drarerix.maker.common.effectstg.FilterUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the beauty panel ("filter", "beautify", "lipstick", ...): its items in order, the item
 * selected by default and its labels.
 */
public class FilterCategory {
    private String category;
    /**
     * Resource id of the item to select by default; 0 when never set.
     */
    private long defaultSelectId;
    private List<FilterInfo> filterInfoList;
    private List<Long> filterInfoOrderList;
    private List<FilterLabelInfo> filterLabelInfoList;

    public boolean isComplexionType() {
        return FilterUtil.isComplexionType(category);
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public long getDefaultSelectId() {
        return defaultSelectId;
    }

    public void setDefaultSelectId(long defaultSelectId) {
        this.defaultSelectId = defaultSelectId;
    }

    public List<FilterInfo> getFilterInfoList() {
        return filterInfoList;
    }

    public void setFilterInfoList(List<FilterInfo> filterInfoList) {
        this.filterInfoList = filterInfoList;
    }

    /** The item ids in display order; taken from the items when none were set. */
    public List<Long> getFilterInfoOrderList() {
        // Example: items with resource ids 5 and 9 give [5, 9]. With no items the cached list
        // stays empty, and it is not rebuilt when items are set later.
        if (filterInfoOrderList == null) {
            filterInfoOrderList = new ArrayList<>();
            if (filterInfoList != null) {
                for (FilterInfo info : filterInfoList) {
                    filterInfoOrderList.add(info.getResourceId());
                }
            }
        }
        return filterInfoOrderList;
    }

    public void setFilterInfoOrderList(List<Long> filterInfoOrderList) {
        this.filterInfoOrderList = filterInfoOrderList;
    }

    public List<FilterLabelInfo> getFilterLabelInfoList() {
        return filterLabelInfoList;
    }

    public void setFilterLabelInfoList(List<FilterLabelInfo> filterLabelInfoList) {
        this.filterLabelInfoList = filterLabelInfoList;
    }
}
