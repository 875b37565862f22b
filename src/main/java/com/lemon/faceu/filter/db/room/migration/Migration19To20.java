package com.lemon.faceu.filter.db.room.migration;

import android.arch.persistence.db.SupportSQLiteDatabase;

/**
 * Filter database step 19 to 20: adds the label_id column to filterV2.
 */
public class Migration19To20 extends FilterMigration {
    public Migration19To20(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    @Override
    public void migrate(SupportSQLiteDatabase db) {
        addColumn(db, "filterV2", "label_id", "INTEGER");
    }
}
