package com.drarerix.maker.common.shareconfigstg

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query

/**
 * Room DAO of the UserClick table: when the user last clicked the share tip of a resource.
 */
@Dao
interface UserClickDao {
    /**
     * Null when the resource's tip was never clicked.
     */
    @Query("SELECT * FROM UserClick WHERE resource_id = :resourceId")
    fun getUserClick(resourceId: Long): UserClick?

    /**
     * A later click of the same resource replaces the earlier row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(click: UserClick)
}
