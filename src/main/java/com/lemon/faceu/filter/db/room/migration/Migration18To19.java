/*
 * Creates the filter_label table from the shared statement.
 */
package com.lemon.faceu.filter.db.room.migration;

import android.arch.persistence.db.SupportSQLiteDatabase;

/**
 * Filter database step 18 to 19: creates the filter_label table.
 */
public class Migration18To19 extends FilterMigration {
    public Migration18To19(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    @Override
    public void migrate(SupportSQLiteDatabase db) {
        // IF NOT EXISTS lets a rerun pass when the table exists.
        db.execSQL(FilterSchema.CREATE_LABEL_TABLE);
    }
}
