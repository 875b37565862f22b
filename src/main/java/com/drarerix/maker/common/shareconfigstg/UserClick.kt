/*
 * Room entity storing, for each resource id, the time of the user's last click on it.
 */
package com.drarerix.maker.common.shareconfigstg

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.Ignore
import android.arch.persistence.room.PrimaryKey

@Entity
data class UserClick(
        @PrimaryKey
        @ColumnInfo
        var resource_id: Long = 0,

        @ColumnInfo
        var last_click_time: Long? = 0
) {
    @Ignore
    constructor() : this(0)

    override fun toString(): String {
        return "UserClick(resource_id=$resource_id, last_click_time=$last_click_time)"
    }
}
