package com.drarerix.maker.common.room;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.migration.Migration;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for the app's Room migrations, with the schema steps they share.
 */
public abstract class BaseRoomMigration extends Migration {

    public BaseRoomMigration(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    /** ALTER TABLE table ADD COLUMN name type. */
    protected void addColumn(SupportSQLiteDatabase db, String table, String name, String type) {
        db.execSQL("ALTER TABLE `" + table + "` ADD COLUMN `" + name + "` " + type);
    }

    /** Creates an empty table of the given name with an integer key, if it does not exist. */
    protected void createTable(SupportSQLiteDatabase db, String table) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `" + table + "` (`id` INTEGER PRIMARY KEY)");
    }

    /**
     * Copies the rows of oldTable into newTable (the columns both have), drops oldTable, and names
     * newTable table.
     */
    protected void migrateTable(SupportSQLiteDatabase db, String table, String oldTable, String newTable) {
        List<String> shared = columns(db, oldTable);
        shared.retainAll(columns(db, newTable));
        if (!shared.isEmpty()) {
            String list = "`" + String.join("`, `", shared) + "`";
            db.execSQL("INSERT INTO `" + newTable + "` (" + list + ") SELECT " + list + " FROM `" + oldTable + "`");
        }
        db.execSQL("DROP TABLE IF EXISTS `" + oldTable + "`");
        if (!newTable.equals(table)) {
            db.execSQL("ALTER TABLE `" + newTable + "` RENAME TO `" + table + "`");
        }
    }

    private static List<String> columns(SupportSQLiteDatabase db, String table) {
        List<String> names = new ArrayList<>();
        Cursor cursor = db.query("PRAGMA table_info(`" + table + "`)");
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                names.add(cursor.getString(nameIndex));
            }
        } finally {
            cursor.close();
        }
        return names;
    }
}
