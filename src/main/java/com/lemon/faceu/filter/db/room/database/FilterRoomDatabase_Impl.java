/*
 * Builds the open helper for the filter database at schema version 20. It creates or drops both
 * tables through the delegate Room calls on create, upgrade and open. onOpen stores the opened
 * database and starts the invalidation tracker before it runs the callbacks, so the callbacks see
 * a ready database. The two DAOs are made lazily, once per database instance, with double-checked
 * locking on volatile fields.
 */
package com.lemon.faceu.filter.db.room.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;

import com.lemon.faceu.filter.db.room.dao.FilterInfoDao;
import com.lemon.faceu.filter.db.room.dao.FilterInfoDao_Impl;
import com.lemon.faceu.filter.db.room.dao.FilterLabelDao;
import com.lemon.faceu.filter.db.room.dao.FilterLabelDao_Impl;
import com.lemon.faceu.filter.db.room.migration.FilterSchema;

/**
 * The filter database as Room's processor would generate it: schema version 20 with filterV2 and
 * filter_label.
 */
public class FilterRoomDatabase_Impl extends FilterRoomDatabase {
    /**
     * volatile so a DAO built under the lock is seen fully built by threads that skip the lock.
     */
    private volatile FilterInfoDao filterInfoDao;
    private volatile FilterLabelDao filterLabelDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Room compares version 20 with the stored version to decide whether a migration is
        // needed.
        RoomOpenHelper.Delegate delegate = new RoomOpenHelper.Delegate(20) {
            @Override
            protected void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL(FilterSchema.CREATE_FILTER_TABLE);
                db.execSQL(FilterSchema.CREATE_LABEL_TABLE);
            }

            @Override
            protected void dropAllTables(SupportSQLiteDatabase db) {
                // IF EXISTS lets the drop run even when a table was never created.
                db.execSQL("DROP TABLE IF EXISTS `filterV2`");
                db.execSQL("DROP TABLE IF EXISTS `filter_label`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
                if (mCallbacks != null) {
                    for (Callback callback : mCallbacks) {
                        callback.onCreate(db);
                    }
                }
            }

            @Override
            protected void onOpen(SupportSQLiteDatabase db) {
                // This is set before the tracker starts and the callbacks run, so both work on
                // this open database.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (Callback callback : mCallbacks) {
                        callback.onOpen(db);
                    }
                }
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase db) {
            }
        };
        // "filter_db_20" is the identity hash RoomOpenHelper keeps with the schema and checks on
        // each open.
        SupportSQLiteOpenHelper.Configuration helperConfig = SupportSQLiteOpenHelper.Configuration
                .builder(configuration.context)
                .name(configuration.name)
                .callback(new RoomOpenHelper(configuration, delegate, "filter_db_20"))
                .build();
        return configuration.sqliteOpenHelperFactory.create(helperConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Both tables are listed, so observers of either table are told when it changes.
        return new InvalidationTracker(this, "filterV2", "filter_label");
    }

    @Override
    public void clearAllTables() {
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        // Only rows are deleted; the tables and their schema stay.
        db.execSQL("DELETE FROM `filterV2`");
        db.execSQL("DELETE FROM `filter_label`");
    }

    @Override
    public FilterInfoDao filterInfoDao() {
        if (filterInfoDao == null) {
            synchronized (this) {
                if (filterInfoDao == null) {
                    filterInfoDao = new FilterInfoDao_Impl(this);
                }
            }
        }
        return filterInfoDao;
    }

    @Override
    public FilterLabelDao filterLabelDao() {
        if (filterLabelDao == null) {
            synchronized (this) {
                if (filterLabelDao == null) {
                    filterLabelDao = new FilterLabelDao_Impl(this);
                }
            }
        }
        return filterLabelDao;
    }
}
