/*
 * Makes a FilterInfo the current choice for its detail type and its category in the attached
 * source's maps, then announces the change. The source's oversea flag picks either the oversea
 * pair of maps or the regular pair. It fills a FilterChangeEvent with the item's category,
 * resource id, position in its category, version, unzip path, type and a slider type, and posts it
 * on EventCenter. Finally it updates the category's deformation parameters from the unzip path.
 */
package com.lemon.faceu.filter.data.data.command;

import android.text.TextUtils;

import com.lemon.faceu.filter.data.FilterCategory;
import com.lemon.faceu.filter.event.FilterChangeEvent;
import com.lm.components.thread.event.EventCenter;
import com.drarerix.maker.common.effectstg.FilterInfo;
import com.drarerix.maker.common.effectstg.FilterUtil;

import java.util.List;

public class SaveFilterInfoCommand implements Command, com.lemon.faceu.filter.data.data.DataSourceAware {

    private FilterInfo filterInfo;
    private com.lemon.faceu.filter.data.data.FilterInfoSource source;

    public SaveFilterInfoCommand(FilterInfo filterInfo) {
        this.filterInfo = filterInfo;
    }

    @Override
    public void attach(com.lemon.faceu.filter.data.data.DataSource dataSource) {
        setSource((com.lemon.faceu.filter.data.data.FilterInfoSource) dataSource);
    }

    public void setSource(com.lemon.faceu.filter.data.data.FilterInfoSource source) {
        this.source = source;
    }

    @Override
    public Object call() {
        return saveFilterInfo();
    }

    public Void saveFilterInfo() {
        boolean isOversea = source.isOversea();

        if (isOversea) {
            // put replaces any earlier item with the same key, so each map holds one item per
            // detail type or category.
            source.getOverseaTypeMap().put(filterInfo.getDetailType(), filterInfo);
            source.getOverseaCategoryMap().put(filterInfo.getCategory(), filterInfo);
        } else {
            source.getTypeMap().put(filterInfo.getDetailType(), filterInfo);
            source.getCategoryMap().put(filterInfo.getCategory(), filterInfo);
        }

        FilterChangeEvent eventCenter = new FilterChangeEvent();
        eventCenter.category = filterInfo.getCategory();
        eventCenter.effectId = filterInfo.getResourceId();
        eventCenter.filterIndex = indexInCategory();
        eventCenter.isOversea = isOversea;
        eventCenter.version = filterInfo.getVersion();
        eventCenter.path = filterInfo.getUnzipPath();
        eventCenter.type = filterInfo.getDetailType();

        String sliderStr = filterInfo.getSliderConfig();
        // Type 5 keeps slider type 5 unless its first slider entry is a makeup one; other types get 0
        int sliderType = 5;
        String[] slider;
        // The split runs inside the condition. A type 5 item whose config is empty, or only
        // commas, splits into nothing and also falls to the else branch with 0. For example, type
        // 5 with makeup_lip,alpha gives 101, type 5 with alpha gives 5, and type 5 with no config
        // gives 0.
        if (eventCenter.type == 5 && !TextUtils.isEmpty(sliderStr) && (slider = sliderStr.split(",")).length > 0) {
            if (slider[0] != null && slider[0].contains("makeup")) {
                sliderType = 101;
            }
        } else {
            sliderType = 0;
        }
        eventCenter.sliderType = sliderType;

        EventCenter.getInstance().post(eventCenter);

        FilterUtil.updateDeformationParams(filterInfo.getCategory(), filterInfo.getUnzipPath());

        return null;
    }

    /** The item's position in its category's list, or 0 when not listed. */
    private int indexInCategory() {
        FilterCategory[] categories = source.getFilterCategories();
        if (categories == null) {
            return 0;
        }
        // Resource ids are compared with ==. The first category that has a matching name and a
        // non-null list containing the id decides the result. An item found nowhere gets 0, the
        // same value as the first position.
        for (FilterCategory category : categories) {
            if (category.getCategory().equals(filterInfo.getCategory()) && category.getFilterInfoList() != null) {
                List<FilterInfo> infos = category.getFilterInfoList();
                for (int i = 0; i < infos.size(); i++) {
                    if (infos.get(i).getResourceId() == filterInfo.getResourceId()) {
                        return i;
                    }
                }
            }
        }
        return 0;
    }

    @Override
    public boolean isBackground() {
        return false;
    }
}
