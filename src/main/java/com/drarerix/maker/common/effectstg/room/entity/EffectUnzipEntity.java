/*
 * Room entity for the dirty_effect table. Each row pairs an effect id (primary key, column id)
 * with its unzip path (column unzip_url). The fields are private, so Room reaches them through the
 * getter and setter pairs, and the getters pass values through RoomListUtils.
 */
package com.drarerix.maker.common.effectstg.room.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

import com.drarerix.maker.common.room.util.RoomListUtils;

@Entity(tableName = "dirty_effect")
public class EffectUnzipEntity {
    @ColumnInfo(name = "id")
    @PrimaryKey
    private Long effectId;
    @ColumnInfo(name = "unzip_url")
    private String unzipUrl;

    public Long getEffectId() {
        return RoomListUtils.safeLong(effectId);
    }
    public void setEffectId(Long effectId) {
        this.effectId = effectId;
    }
    public String getUnzipUrl() {
        return RoomListUtils.safeString(unzipUrl);
    }
    public void setUnzipUrl(String unzipUrl) {
        this.unzipUrl = unzipUrl;
    }
}
