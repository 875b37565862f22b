package com.drarerix.maker.common.shareconfigstg

import android.arch.persistence.room.Database
import android.arch.persistence.room.RoomDatabase

/**
 * Room generates the subclass that implements both DAO getters.
 */
@Database
abstract class ShareConfigDatabase : RoomDatabase() {
    abstract fun getShareConfigDao(): ShareConfigDao
    abstract fun getUserClickDao(): UserClickDao
}
