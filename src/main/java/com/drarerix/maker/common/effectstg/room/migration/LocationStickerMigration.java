package com.drarerix.maker.common.effectstg.room.migration;

import android.database.Cursor;
import android.arch.persistence.db.SupportSQLiteDatabase;
import android.support.annotation.NonNull;

public class LocationStickerMigration extends EffectMigration {
    public LocationStickerMigration(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        addEffectColumn(database, "is_location_sticker", "INTEGER DEFAULT 0");
        // Lists effect's columns so icon_type is added only when it is absent; adding an existing
        // column again would fail the step.
        Cursor cursor = database.query("PRAGMA table_info(`effect`)");
        boolean need = true;
        try {
            try {
                if (cursor.getColumnCount() > 0) {
                    int nameIndex = cursor.getColumnIndex("name");
                    while (cursor.moveToNext()) {
                        // SQLite column names ignore case, so the match does too.
                        if ("icon_type".equalsIgnoreCase(cursor.getString(nameIndex))) {
                            need = false;
                            break;
                        }
                    }
                }
            } catch (Throwable e) {
                // A failed scan leaves need true, so the column is still added.
                e.printStackTrace();
            }
        } finally {
            // Runs even if the scan throws.
            cursor.close();
        }
        if (need) {
            addEffectColumn(database, "icon_type", "INTEGER DEFAULT 0");
        }
    }
}
