/*
 * Room schema version 1 with the single ConfigItemData table, reached through ConfigDao.
 * ShareStickConfig opens it as shareGuide.db.
 */
package com.drarerix.maker.business.effect.shareguide

import android.arch.persistence.room.Database
import android.arch.persistence.room.RoomDatabase

@Database(entities = [ConfigItemData::class], version = 1)
abstract class ShareStickerGuideConfigDatabase : RoomDatabase() {

    abstract fun getConfigDao(): ConfigDao
}
