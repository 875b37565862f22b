package com.drarerix.maker.common.room;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.RoomDatabase;
import android.database.Cursor;

/**
 * Base for the app's Room databases, with the raw-table helpers used when old data is copied
 * between databases.
 */
public abstract class BaseRoomDatabase extends RoomDatabase {

    /** True when db has a table of this name. */
    protected static boolean tableExists(SupportSQLiteDatabase db, String table) {
        Cursor cursor = db.query("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?",
                new Object[]{table});
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    protected static void dropTable(SupportSQLiteDatabase db, String table) {
        db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
    }

    /** The column's value, or 0 when the row has no such column or it is null. */
    protected static long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? 0L : cursor.getLong(index);
    }

    protected static int getInt(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? 0 : cursor.getInt(index);
    }

    /** The column's value, or "" when the row has no such column or it is null. */
    protected static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? "" : cursor.getString(index);
    }

    /** The value to bind for column: value, or "" for null (bindString takes no null). */
    protected static String resolveColumnValue(String value, String column) {
        return value == null ? "" : value;
    }
}
