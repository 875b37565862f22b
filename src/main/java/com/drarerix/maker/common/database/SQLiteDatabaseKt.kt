/*
 * Drops the named table; a missing table is not an error.
 */
package com.drarerix.maker.common.database

import android.database.sqlite.SQLiteDatabase

fun SQLiteDatabase.dropTable(tbName: String) {
    this.execSQL("DROP TABLE IF EXISTS $tbName")
}
