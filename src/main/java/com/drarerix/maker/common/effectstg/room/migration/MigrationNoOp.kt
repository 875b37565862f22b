/*
 * Migration that changes nothing, so the version advances without any schema or data change.
 */
package com.drarerix.maker.common.effectstg.room.migration

import android.arch.persistence.db.SupportSQLiteDatabase

class MigrationNoOp(startVersion: Int, endVersion: Int)
    : EffectMigration(startVersion, endVersion) {

    override fun migrate(database: SupportSQLiteDatabase) {
    }
}
