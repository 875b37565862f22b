package com.lemon.faceu.filter.filterpanel;

import com.drarerix.maker.common.effectstg.FilterInfo;

/**
 * Told by the filter data when a filter is selected or the panel's data changed.
 */
public interface FilterPanelListener {
    void onFilterSelected(FilterInfo filter, long id, boolean isDefault);

    void onDataChanged();
}
