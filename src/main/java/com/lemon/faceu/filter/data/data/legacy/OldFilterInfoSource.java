package com.lemon.faceu.filter.data.data.legacy;

import com.drarerix.maker.common.effectstg.FilterInfo;

import java.util.List;

/**
 * Gives the filter infos stored before a new catalogue is merged.
 */
public interface OldFilterInfoSource {
    List<FilterInfo> getOldFilterInfos();
}
