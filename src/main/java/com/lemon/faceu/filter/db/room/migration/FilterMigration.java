/*
 * Base class for the filter database migrations. migrateFilterTable moves data between old and new
 * table definitions for the fixed filterV2 table through the shared migrateTable helper.
 */
package com.lemon.faceu.filter.db.room.migration;

import android.arch.persistence.db.SupportSQLiteDatabase;

import com.drarerix.maker.common.room.BaseRoomMigration;

public abstract class FilterMigration extends BaseRoomMigration {
    public FilterMigration(int startVersion, int endVersion)
    {
        super(startVersion, endVersion);
    }

    protected void migrateFilterTable(SupportSQLiteDatabase db, String table_old, String table_new) {
        migrateTable(db, "filterV2", table_old, table_new);
    }
}
