/*
 * Room entity for a filter label in the filter_label table, which also works as a JSON-mapped
 * object. It can be filled from a raw Cursor by column name or turned into ContentValues under the
 * same names, so both paths use the FIELD_ constants. FilterLabelDao returns these rows ordered by
 * insert_order.
 */
package com.lemon.faceu.filter.db.room.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.content.ContentValues;
import android.database.Cursor;

import com.alibaba.fastjson.annotation.JSONField;
import com.lemon.faceu.sdk.exceptions.CursorConvertException;
import com.drarerix.maker.common.room.util.RoomListUtils;

/**
 * Labels are keyed by id alone, so storing a second label with the same id conflicts with the
 * first.
 */
@Entity(tableName = "filter_label", primaryKeys = {"id"})
public class FilterLabelInfo {

    // These names match the ColumnInfo names below. convertFrom and getDatabaseContentValues
    // depend on them being equal.
    public static final String FIELD_CATEGORY = "category";
    public static final String FIELD_LABEL_id = "id";
    public static final String FIELD_REMARK_NAME = "remark_name";
    public static final String FIELD_DISPLAY_NAME = "display_name";
    public static final String FIELD_INSERT_ORDER = "insert_order";

    @ColumnInfo(name = "category")
    protected String category;

    @ColumnInfo(name = "id")
    protected Long labelId;

    @ColumnInfo(name = "remark_name")
    protected String remarkName;

    @ColumnInfo(name = "display_name")
    protected String displayName;

    @ColumnInfo(name = "insert_order")
    protected Integer insertOrder;


    // Reads each column by name. An absent column gives index -1, and the resulting read error is
    // rethrown as CursorConvertException carrying the original message.
    public void convertFrom(Cursor cursor) throws CursorConvertException {
        try {
            setLabelId(cursor.getLong(cursor.getColumnIndex(FIELD_LABEL_id)));
            setRemarkName(cursor.getString(cursor.getColumnIndex(FIELD_REMARK_NAME)));
            setDisplayName(cursor.getString(cursor.getColumnIndex(FIELD_DISPLAY_NAME)));
            setCategory(cursor.getString(cursor.getColumnIndex(FIELD_CATEGORY)));
            setInsertOrder(cursor.getInt(cursor.getColumnIndex(FIELD_INSERT_ORDER)));
        } catch (Exception e) {
            throw new CursorConvertException("CursorConvertException on EffectInfo, " + e.getMessage());
        }
    }

    // Values go through the getters, so the map holds the safe-helper results, not raw nulls.
    public ContentValues getDatabaseContentValues() {
        ContentValues cv = new ContentValues();
        cv.put(FIELD_LABEL_id, getLabelId());
        cv.put(FIELD_CATEGORY, getCategory());
        cv.put(FIELD_REMARK_NAME, getRemarkName());
        cv.put(FIELD_DISPLAY_NAME, getDisplayName());
        cv.put(FIELD_INSERT_ORDER, getInsertOrder());
        return cv;
    }


    public Long getLabelId() {
        return RoomListUtils.safeLong( labelId );
    }

    // In JSON the id arrives as label_id, while the database column is id.
    @JSONField(name = "label_id")
    public void setLabelId(Long labelId) {
        this.labelId = labelId;
    }

    public String getRemarkName() {
        return RoomListUtils.safeString( remarkName );
    }

    @JSONField(name = "remark_name")
    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    @JSONField(name = "display_name")
    public String getDisplayName() {
        return RoomListUtils.safeString( displayName );
    }

    @JSONField(name = "display_name")
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getCategory() {
        return RoomListUtils.safeString( category );
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public Integer getInsertOrder() {
        return RoomListUtils.safeInteger( insertOrder );
    }

    public void setInsertOrder(Integer insertOrder) {
        this.insertOrder = insertOrder;
    }

    // Prints the raw fields, so unset values show as null here even where the getters would return
    // a safe value.
    @Override
    public String toString() {
        return "FilterLabelInfo{" +
                "category='" + category + '\'' +
                ", labelId=" + labelId +
                ", remarkName='" + remarkName + '\'' +
                ", displayName='" + displayName + '\'' +
                ", insertOrder=" + insertOrder +
                '}';
    }
}
