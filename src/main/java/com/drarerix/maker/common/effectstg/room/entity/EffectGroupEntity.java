/*
 * Describes one effect group that is mapped twice. fastjson @JSONField names bind JSON keys,
 * @ColumnInfo names bind Room columns, and the two names often differ. The group's member effect
 * ids sit in items, which is read from the JSON key seconds and stored in the column group_items.
 * defaultId holds the selected member, read from checked_id and stored in default_checked_id.
 * Every getter except getItems passes its value through a RoomListUtils helper.
 */
package com.drarerix.maker.common.effectstg.room.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.PrimaryKey;

import com.alibaba.fastjson.annotation.JSONField;
import com.drarerix.maker.common.room.util.RoomListUtils;

import java.util.List;

public class EffectGroupEntity {

    //分组id
    @PrimaryKey
    @ColumnInfo(name = "id")
    @JSONField(name = "id")
    protected Long groupId;
//    所有id
    @ColumnInfo(name = "group_items")
    @JSONField(name = "seconds")
    protected List<Long> items = null;

    //组名
    @ColumnInfo(name = "name")
    @JSONField(name = "name")
    protected String groupName;
//    当前组中选中的effectId
    @ColumnInfo(name = "default_checked_id")
    @JSONField(name = "checked_id")
    protected Long defaultId;
//    组的显示名称
    @ColumnInfo(name = "display_name")
    @JSONField(name = "display_name")
    protected String disPlayName;
//    组的图标
    @ColumnInfo(name = "icon_url")
    @JSONField(name = "icon")
    protected String iconUrl;
//选中后的图标
    @ColumnInfo(name = "click_icon")
    @JSONField(name = "icon_selected")
    protected String selIconUrl;

    /**
     * Here the JSON key and the column share the name filter_type, and the same holds for
     * filter_level, icon_size and trace_id.
     */
    @JSONField(name = "filter_type")
    @ColumnInfo(name = "filter_type")
    protected Integer filterType;

    @JSONField(name = "filter_level")
    @ColumnInfo(name = "filter_level")
    protected Integer filterLevel;

    //图标尺寸
    @JSONField(name = "icon_size")
    @ColumnInfo(name = "icon_size")
    protected Integer iconSize;

    @ColumnInfo(name = "group_insert_order")
    protected Integer insertOrder;

    @JSONField(name = "trace_id")
    @ColumnInfo(name = "trace_id")
    protected String traceId;

    public Long getGroupId() {
        return RoomListUtils.safeLong(groupId);
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return RoomListUtils.safeString(groupName);
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getDisPlayName() {
        return RoomListUtils.safeString(disPlayName);
    }

    public void setDisPlayName(String disPlayName) {
        this.disPlayName = disPlayName;
    }

    public String getIconUrl() {
        return RoomListUtils.safeString(iconUrl);
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getSelIconUrl() {
        return RoomListUtils.safeString(selIconUrl);
    }

    public void setSelIconUrl(String selIconUrl) {
        this.selIconUrl = selIconUrl;
    }

    /**
     * Returns the raw list with no RoomListUtils wrapping, unlike every other getter here. items
     * starts null, so callers get null until a list is set.
     */
    public List<Long> getItems() {
        return items;
    }

    /**
     * Keeps the caller's list reference without copying it.
     */
    public void setItems(List<Long> items) {
        this.items = items;
    }

    public Integer getFilterType() {
        return RoomListUtils.safeInteger(filterType);
    }

    public void setFilterType(Integer filterType) {
        this.filterType = filterType;
    }

    public Integer getFilterLevel() {
        return RoomListUtils.safeInteger(filterLevel);
    }

    public void setFilterLevel(Integer filterLevel) {
        this.filterLevel = filterLevel;
    }

    public Integer getIconSize() {
        return RoomListUtils.safeInteger(iconSize);
    }

    public void setIconSize(Integer iconSize) {
        this.iconSize = iconSize;
    }

    public Integer getInsertOrder() {
        return RoomListUtils.safeInteger(insertOrder);
    }

    public void setInsertOrder(Integer insertOrder) {
        this.insertOrder = insertOrder;
    }

    public Long getDefaultId() {
        return RoomListUtils.safeLong(defaultId);
    }

    public void setDefaultId(Long defaultId) {
        this.defaultId = defaultId;
    }

    public String getTraceId() {
        return RoomListUtils.safeString(traceId);
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }
}
