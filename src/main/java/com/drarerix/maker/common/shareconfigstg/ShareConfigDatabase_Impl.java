/*
 * On the first open, the delegate creates both tables and Room's master table, which holds the
 * identity hash. On later opens, RoomOpenHelper compares that stored hash, and after a migration
 * validateMigration checks each table's columns against what the entities expect. onOpen keeps the
 * database handle and starts the invalidation tracker on both tables, so observers of queries on
 * them hear of writes. Each DAO is created on first request and then shared by all callers.
 */
package com.drarerix.maker.common.shareconfigstg;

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
 * Room's implementation of ShareConfigDatabase (version 1), written in the pattern of Room's
 * generated code: the ShareConfig and UserClick tables and their DAOs.
 */
public final class ShareConfigDatabase_Impl extends ShareConfigDatabase {
    /**
     * This value is passed as both the identity hash and the legacy hash, and RoomOpenHelper
     * checks the stored value against it on open.
     */
    private static final String IDENTITY_HASH = "d8b96823b3f36a978ad593216b679d3a";

    /**
     * volatile lets the double-checked creation in the getters hand a fully built DAO to other
     * threads.
     */
    private volatile ShareConfigDao shareConfigDao;
    private volatile UserClickDao userClickDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // RoomOpenHelper stores the version 1 and compares it with the file's version to decide
        // whether to create, migrate or just open.
        RoomOpenHelper.Delegate delegate = new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("CREATE TABLE IF NOT EXISTS `ShareConfig` (`resource_id` INTEGER NOT NULL, "
                        + "`tips` TEXT, `_is_show_icon` INTEGER, `topic` TEXT, PRIMARY KEY(`resource_id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `UserClick` (`resource_id` INTEGER NOT NULL, "
                        + "`last_click_time` INTEGER, PRIMARY KEY(`resource_id`))");
                // The master table and its hash row are written last in the same creation step, so
                // the next open can recognise this schema.
                _db.execSQL(RoomMasterTable.CREATE_QUERY);
                _db.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH));
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `ShareConfig`");
                _db.execSQL("DROP TABLE IF EXISTS `UserClick`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // mCallbacks holds the callbacks added to the database builder and is null when
                // none were added.
                if (mCallbacks != null) {
                    for (Callback callback : mCallbacks) {
                        callback.onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The handle is stored on the RoomDatabase before the tracker is set up on it and
                // before any callback receives the database.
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
                validate(_db, "ShareConfig", "tips TEXT", "_is_show_icon INTEGER", "topic TEXT");
                validate(_db, "UserClick", "last_click_time INTEGER");
            }
        };
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, delegate, IDENTITY_HASH, IDENTITY_HASH);
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration
                .builder(configuration.context)
                .name(configuration.name)
                .callback(openHelper)
                .build());
    }

    /**
     * Throws when the table differs from its entity: the primary key resource_id INTEGER NOT NULL,
     * then the given "name TYPE" columns, which may be NULL.
     */
    private static void validate(SupportSQLiteDatabase _db, String table, String... columns) {
        Map<String, TableInfo.Column> expected = new HashMap<>();
        // resource_id is the only NOT NULL column and primary-key position 1. Each listed column
        // gets position 0 (not part of the key) and is nullable. For example, "tips TEXT" splits
        // into the name tips and the type TEXT.
        expected.put("resource_id", new TableInfo.Column("resource_id", "INTEGER", true, 1));
        for (String column : columns) {
            String[] parts = column.split(" ");
            expected.put(parts[0], new TableInfo.Column(parts[0], parts[1], false, 0));
        }
        TableInfo info = new TableInfo(table, expected, new HashSet<TableInfo.ForeignKey>(), new HashSet<TableInfo.Index>());
        TableInfo existing = TableInfo.read(_db, table);
        // TableInfo equality compares columns, foreign keys and indices. Both sets are empty here,
        // so an extra index on the real table also fails the check.
        if (!info.equals(existing)) {
            throw new IllegalStateException("Migration didn't properly handle " + table
                    + ".\n Expected:\n" + info + "\n Found:\n" + existing);
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, "ShareConfig", "UserClick");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, since the deletes and VACUUM block.
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `ShareConfig`");
            _db.execSQL("DELETE FROM `UserClick`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The full checkpoint moves the WAL contents into the main file. VACUUM cannot run
            // inside a transaction, so it runs only when no outer transaction is still open.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public ShareConfigDao getShareConfigDao() {
        // The unlocked read keeps later calls cheap. The re-check under the lock stops two threads
        // from each building a DAO.
        if (shareConfigDao == null) {
            synchronized (this) {
                if (shareConfigDao == null) {
                    shareConfigDao = new ShareConfigDaoImpl(this);
                }
            }
        }
        return shareConfigDao;
    }

    @Override
    public UserClickDao getUserClickDao() {
        if (userClickDao == null) {
            synchronized (this) {
                if (userClickDao == null) {
                    userClickDao = new UserClickDaoImpl(this);
                }
            }
        }
        return userClickDao;
    }
}
