package com.lemon.faceu.filter.data.data;

import com.lemon.faceu.filter.data.FilterCategory;
import com.drarerix.maker.common.effectstg.FilterInfo;

import java.util.List;
import java.util.Map;

/**
 * The in-memory filters the apply and makeup commands read: categories, groups and the infos
 * applied per detail type and per category.
 */
public interface FilterInfoSource extends DataSource {
    FilterCategory[] getFilterCategories();

    void setFilterInfoGroups(List<FilterInfo[]> groups);

    FilterInfo getFilterInfoByCategory(String category);

    boolean isOversea();

    Map<Integer, FilterInfo> getTypeMap();

    Map<String, FilterInfo> getCategoryMap();

    Map<Integer, FilterInfo> getOverseaTypeMap();

    Map<String, FilterInfo> getOverseaCategoryMap();
}
