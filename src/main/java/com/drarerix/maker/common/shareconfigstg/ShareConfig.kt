/*
 * Room entity with one row per resource id, holding the tip text, whether the share icon is shown
 * and the topic for that resource.
 */
package com.drarerix.maker.common.shareconfigstg

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.Ignore
import android.arch.persistence.room.PrimaryKey

/**
 * 控制分享按钮显示和分享内容
 */
@Entity
data class ShareConfig(
        @PrimaryKey
        @ColumnInfo var resource_id: Long = 0,
        @ColumnInfo var tips: String? = null,
        @ColumnInfo var _is_show_icon: Boolean? = false,
        @ColumnInfo var topic: String? = ""
) {

    @Ignore
    constructor() : this(0)

    override fun toString(): String {
        return "ShareConfig(resource_id=$resource_id, tips=$tips, _is_show_icon=$_is_show_icon,topic = $topic)"
    }
}
