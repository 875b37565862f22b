/*
 * Schema migration that adds the isVoiceRecognition column, typed TEXT, through the inherited
 * addEffectColumn helper.
 */
package com.drarerix.maker.common.effectstg.room.migration

import android.arch.persistence.db.SupportSQLiteDatabase

class MigrationAddVoiceRecognition(startVersion: Int, endVersion: Int)
    : EffectMigration(startVersion, endVersion) {

    override fun migrate(database: SupportSQLiteDatabase) {
        addEffectColumn(database, "isVoiceRecognition", "TEXT")
    }
}
