package com.drarerix.maker.common.shareconfigstg

import android.arch.persistence.room.Database
import android.arch.persistence.room.RoomDatabase

/**
 * Room database of the share configs and the tip clicks; ShareConfigDatabase_Impl, found by Room by
 * name, implements both DAO getters.
 */
@Database(entities = [ShareConfig::class, UserClick::class], version = 1)
abstract class ShareConfigDatabase : RoomDatabase() {
    abstract fun getShareConfigDao(): ShareConfigDao
    abstract fun getUserClickDao(): UserClickDao
}
