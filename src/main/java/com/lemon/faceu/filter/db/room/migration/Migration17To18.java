package com.lemon.faceu.filter.db.room.migration;

import android.arch.persistence.db.SupportSQLiteDatabase;

/**
 * Filter database step 17 to 18: adds the extra column to filterV2.
 */
public class Migration17To18 extends FilterMigration {
    public Migration17To18(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    @Override
    public void migrate(SupportSQLiteDatabase db) {
        addColumn(db, "filterV2", "extra", "TEXT");
    }
}
