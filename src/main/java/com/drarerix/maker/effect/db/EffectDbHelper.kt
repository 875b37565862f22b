/*
 * Opens the effect SQLite database at version 8 and creates the face_model_level_v2 table, holding
 * one level per face model name. Upgrade steps run cumulatively by old version.
 */
package com.drarerix.maker.effect.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.drarerix.maker.common.database.dropTable

class EffectDbHelper(context: Context, name: String) : SQLiteOpenHelper(context, name, null, VERSION) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE if not exists face_model_level_v2(face_model_name text PRIMARY KEY,face_model_level integer)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // A version 6 database passes both checks, so it gains this table and then loses the two
        // older tables; "if not exists" keeps a repeat create from failing.
        if (oldVersion < 7) {
            db.execSQL("CREATE TABLE if not exists face_model_level_v2(face_model_name text PRIMARY KEY,face_model_level integer)")
        }

        if (oldVersion < 8) {
            db.dropTable("effects")
            db.dropTable("inter_effects")
        }
    }

    companion object {
        /**
         * Raising this makes onUpgrade run with the version stored on the device.
         */
        private const val VERSION = 8
    }
}
