/*
 * Schema migration that adds six columns for business stickers and text stickers, three INTEGER
 * and three TEXT. Each column is added by its own addEffectColumn call, in the order listed.
 */
package com.drarerix.maker.common.effectstg.room.migration

import android.arch.persistence.db.SupportSQLiteDatabase

class MigrationAddBusinessSticker(startVersion: Int, endVersion: Int)
    : EffectMigration(startVersion, endVersion) {

    override fun migrate(database: SupportSQLiteDatabase) {
        addEffectColumn(database, "business_sticker", "INTEGER")
        addEffectColumn(database, "business_deeplink", "TEXT")
        addEffectColumn(database, "business_resource_path", "TEXT")
        addEffectColumn(database, "text_sticker", "INTEGER")
        addEffectColumn(database, "default_text", "TEXT")
        addEffectColumn(database, "text_limited", "INTEGER")
    }
}
