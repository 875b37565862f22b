/*
 * Holds extra data for one effect, keyed by effect id: four text slots, an enabled flag and a
 * count. None of the @ColumnInfo annotations gives a name, so every column is named after its
 * field, such as _effectId or firstText. Setters store values as given, null included, and each
 * getter passes its field through the RoomListUtils helper for its type.
 */
package com.drarerix.maker.common.effectstg.room.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.PrimaryKey;

import com.drarerix.maker.common.room.util.RoomListUtils;

public class EffectExtraEntity {
    /**
     * 特效Id
     */
    @ColumnInfo
    @PrimaryKey
    protected Long _effectId;

    @ColumnInfo
    protected String firstText;

    @ColumnInfo
    protected String secondText;

    @ColumnInfo
    protected String thirdText;

    @ColumnInfo
    protected String fourthText;

    @ColumnInfo
    protected Boolean enabled;

    @ColumnInfo
    protected Integer count;

    public Long get_effectId() {
        return RoomListUtils.safeLong(_effectId);
    }

    public void set_effectId(Long _effectId) {
        this._effectId = _effectId;
    }

    public String getFirstText() {
        return RoomListUtils.safeString(firstText);
    }

    public void setFirstText(String firstText) {
        this.firstText = firstText;
    }

    public String getSecondText() {
        return RoomListUtils.safeString(secondText);
    }

    public void setSecondText(String secondText) {
        this.secondText = secondText;
    }

    public String getThirdText() {
        return RoomListUtils.safeString(thirdText);
    }

    public void setThirdText(String thirdText) {
        this.thirdText = thirdText;
    }

    public String getFourthText() {
        return RoomListUtils.safeString(fourthText);
    }

    public void setFourthText(String fourthText) {
        this.fourthText = fourthText;
    }

    public Boolean isEnabled() {
        return RoomListUtils.safeBoolean(enabled);
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public Integer getCount() {
        return RoomListUtils.safeInteger(count);
    }

    public void setCount(Integer count) {
        this.count = count;
    }
}
