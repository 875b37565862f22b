/*
 * Schema migration that adds the field_forbid_scene TEXT column. For every effect row whose
 * field_is_game is 1, it then fills that column with a JSON list of scene ids.
 */
package com.drarerix.maker.common.effectstg.room.migration

import android.arch.persistence.db.SupportSQLiteDatabase
import com.drarerix.maker.common.effectstg.room.converter.JsonListConverters

class MigrationForbidGameScene(startVersion: Int, endVersion: Int)
    : EffectMigration(startVersion, endVersion) {

    override fun migrate(database: SupportSQLiteDatabase) {
        addEffectColumn(database, "field_forbid_scene", "TEXT")

        // The scene list is serialized with JsonListConverters, so the column holds the format
        // that converter writes.
        val gameForbidScene = ArrayList<Int>()
        gameForbidScene.add(2)
        gameForbidScene.add(3)

        val gameForbidSceneStr = JsonListConverters.intListToJson(gameForbidScene)
        val condition = String.format("%s = %s", "field_is_game", 1)
        // Builds, for example, UPDATE effect SET field_forbid_scene = '<json>' WHERE field_is_game
        // = 1, where the JSON is wrapped in single quotes as a SQL string literal.
        val sql = String.format("UPDATE %s SET %s = '%s' WHERE %s", "effect", "field_forbid_scene", gameForbidSceneStr, condition)
        database.execSQL(sql)
    }
}
