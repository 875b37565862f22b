/*
 * Builds and opens the SQLite file behind ShareStickerGuideConfigDatabase. createOpenHelper gives
 * Room a delegate that creates or drops the ConfigItemData table, checks its shape after a
 * migration and hands the opened database to the base class, then wraps it in the configuration's
 * open-helper factory. The invalidation tracker watches that one table, clearAllTables empties it,
 * and getConfigDao lazily builds the single ConfigDaoImpl that queries this database. Callbacks
 * registered on the base class run after the tables are created and after each open.
 */
package com.drarerix.maker.business.effect.shareguide;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomMasterTable;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Room's implementation of ShareStickerGuideConfigDatabase (version 1), written in the pattern of
 * Room's generated code: the ConfigItemData table and its DAO.
 */
public final class ShareStickerGuideConfigDatabase_Impl extends ShareStickerGuideConfigDatabase {
    /**
     * Written to Room's master table on creation and passed to RoomOpenHelper as both expected
     * hashes; on open Room compares it with the stored one, so it has to change whenever the
     * schema does.
     */
    private static final String IDENTITY_HASH = "2ab45082492bea920f33eaa6023db447";

    /**
     * volatile so the double-checked locking in getConfigDao never lets another thread see a
     * reference to a DAO whose construction is not yet visible.
     */
    private volatile ConfigDao configDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Schema version 1; a file with another version goes through RoomOpenHelper's migration
        // path and then validateMigration.
        RoomOpenHelper.Delegate delegate = new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // The columns match the update SQL and reader in ConfigDaoImpl; effectId as
                // primary key allows one row per effect.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `ConfigItemData` (`effectId` INTEGER NOT NULL, "
                        + "`subtitle` TEXT, `btntitle` TEXT, `picurl` TEXT, `publisherSubtitle` TEXT, "
                        + "`publisherBtntitle` TEXT, `publisherPicurl` TEXT, `isAlreadUse` INTEGER NOT NULL, "
                        + "PRIMARY KEY(`effectId`))");
                _db.execSQL(RoomMasterTable.CREATE_QUERY);
                _db.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH));
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `ConfigItemData`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (Callback callback : mCallbacks) {
                        callback.onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is set first because the tracker setup and the callbacks that follow
                // work on the base class's database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (Callback callback : mCallbacks) {
                        callback.onOpen(_db);
                    }
                }
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                Map<String, TableInfo.Column> columns = new HashMap<>();
                // The arguments are name, type, not-null and primary key position: effectId is key
                // column 1, while 0 marks a column outside the key.
                columns.put("effectId", new TableInfo.Column("effectId", "INTEGER", true, 1));
                columns.put("subtitle", new TableInfo.Column("subtitle", "TEXT", false, 0));
                columns.put("btntitle", new TableInfo.Column("btntitle", "TEXT", false, 0));
                columns.put("picurl", new TableInfo.Column("picurl", "TEXT", false, 0));
                columns.put("publisherSubtitle", new TableInfo.Column("publisherSubtitle", "TEXT", false, 0));
                columns.put("publisherBtntitle", new TableInfo.Column("publisherBtntitle", "TEXT", false, 0));
                columns.put("publisherPicurl", new TableInfo.Column("publisherPicurl", "TEXT", false, 0));
                columns.put("isAlreadUse", new TableInfo.Column("isAlreadUse", "INTEGER", true, 0));
                TableInfo info = new TableInfo("ConfigItemData", columns,
                        new HashSet<TableInfo.ForeignKey>(), new HashSet<TableInfo.Index>());
                TableInfo existing = TableInfo.read(_db, "ConfigItemData");
                // Any difference in columns, types, null rules, keys, foreign keys or indexes
                // throws, so the open fails rather than use a table of another shape.
                if (!info.equals(existing)) {
                    throw new IllegalStateException("Migration didn't properly handle ConfigItemData"
                            + ".\n Expected:\n" + info + "\n Found:\n" + existing);
                }
            }
        };
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, delegate, IDENTITY_HASH, IDENTITY_HASH);
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration
                .builder(configuration.context)
                .name(configuration.name)
                .callback(openHelper)
                .build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Names the only table whose writes the tracker reports.
        return new InvalidationTracker(this, "ConfigItemData");
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread unless the database was built to allow main-thread queries.
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `ConfigItemData`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the delete commits, a full WAL checkpoint moves it into the main file; VACUUM
            // cannot run inside a transaction, so it is skipped while an outer one is still open.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public ConfigDao getConfigDao() {
        // First check without the lock for speed, second under it so two threads never build two
        // DAOs.
        if (configDao == null) {
            synchronized (this) {
                if (configDao == null) {
                    configDao = new ConfigDaoImpl(this);
                }
            }
        }
        return configDao;
    }
}
