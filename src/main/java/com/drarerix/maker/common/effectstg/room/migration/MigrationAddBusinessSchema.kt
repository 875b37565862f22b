/*
 * Schema migration that adds the business_schema and business_text columns as TEXT, through the
 * addEffectColumn helper inherited from EffectMigration.
 */
package com.drarerix.maker.common.effectstg.room.migration

import android.arch.persistence.db.SupportSQLiteDatabase

class MigrationAddBusinessSchema(startVersion: Int, endVersion: Int)
    : EffectMigration(startVersion, endVersion) {

    override fun migrate(database: SupportSQLiteDatabase) {
        addEffectColumn(database, "business_schema", "TEXT")
        addEffectColumn(database, "business_text", "TEXT")
    }
}
