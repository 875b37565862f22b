/*
 * Creates, validates and clears the SQLite schema behind the effect DAOs, at schema version 23.
 * createOpenHelper wires a RoomOpenHelper delegate that builds the effect, effect_group,
 * dirty_effect and effect_play_guide tables on a new database and drops them for a destructive
 * migration. After migrations, the delegate compares each table against its expected columns
 * through validate. onOpen stores the opened database and starts the invalidation tracker, which
 * watches the same four tables. The two DAOs are built lazily, one per database instance, and
 * share this database for their transactions.
 */
package com.drarerix.maker.common.effectstg.room.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomMasterTable;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.drarerix.maker.common.effectstg.room.dao.EffectGroupDao;
import com.drarerix.maker.common.effectstg.room.dao.EffectGroupDaoImpl;
import com.drarerix.maker.common.effectstg.room.dao.EffectInfoDao;
import com.drarerix.maker.common.effectstg.room.dao.EffectInfoDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Room's implementation of EffectRoomDatabase (version 23), written in the pattern of Room's
 * generated code: the schema of the four entity tables, and the check that the migrations reach it.
 */
public final class EffectRoomDatabase_Impl extends EffectRoomDatabase {
    private volatile EffectGroupDao effectGroupDao;
    private volatile EffectInfoDao effectInfoDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // 23 is the schema version; RoomOpenHelper runs the configured migrations from a lower
        // on-disk version up to it.
        RoomOpenHelper.Delegate delegate = new RoomOpenHelper.Delegate(23) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Every column except id is nullable and has no default; the names must match
                // those that readEffect looks up and the list checked in validateMigration, or
                // reads and the post-migration check fail.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `effect` (`id` INTEGER PRIMARY KEY, `name` TEXT, "
                        + "`unzip_url` TEXT, `use_status` INTEGER, `group_list` TEXT, `display_name` TEXT, "
                        + "`version` INTEGER, `type` INTEGER, `zip_url` TEXT, `md5` TEXT, `downloaded` "
                        + "INTEGER, `auto_update` INTEGER, `update_fail_time` INTEGER, `icon` TEXT, "
                        + "`click_icon` TEXT, `meta` TEXT, `auto_down` INTEGER, `use_time` INTEGER, "
                        + "`update_version` INTEGER, `online_ts` INTEGER, `is_new` INTEGER, `download_time`"
                        + " INTEGER, `effect_type` INTEGER, `tag_type` INTEGER, `tag_link` TEXT, "
                        + "`tag_extra` TEXT, `panel_tips` TEXT, `volume_control` INTEGER, `is_mix` INTEGER,"
                        + " `is_touchable` INTEGER, `field_is_user_front_camera` INTEGER, "
                        + "`field_face_mode_icon` INTEGER, `field_is_game` INTEGER, `field_forbid_scene` "
                        + "TEXT, `is_filterable` INTEGER, `is_voice_change` INTEGER, `node_type` INTEGER, "
                        + "`recommend_ids` TEXT, `collection_time` INTEGER, `cyclic_count` INTEGER, "
                        + "`share_text` TEXT, `is_ar` INTEGER, `filter_subtitle` TEXT, `ratio_limited` "
                        + "INTEGER, `is_visible` INTEGER, `icon_type` INTEGER, `is_location_sticker` "
                        + "INTEGER, `is_need_show_play_guidance` INTEGER, `adjust_bar_config` TEXT, "
                        + "`business_sticker` INTEGER, `business_deeplink` TEXT, `business_resource_path` "
                        + "TEXT, `business_schema` TEXT, `business_text` TEXT, `text_sticker` INTEGER, "
                        + "`default_text` TEXT, `text_limited` INTEGER, `isVoiceRecognition` TEXT)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `effect_group` (`id` INTEGER PRIMARY KEY, `name` "
                        + "TEXT, `display_name` TEXT, `icon_url` TEXT, `click_icon` TEXT, `group_items` "
                        + "TEXT, `filter_type` INTEGER, `filter_level` INTEGER, `icon_size` INTEGER, "
                        + "`group_insert_order` INTEGER, `default_checked_id` INTEGER, `trace_id` TEXT)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `dirty_effect` (`id` INTEGER PRIMARY KEY, `unzip_url`"
                        + " TEXT)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `effect_play_guide` (`id` INTEGER PRIMARY KEY, "
                        + "`btn_title` TEXT, `btn_title_color` TEXT, `btn_bg_color` TEXT, `material_file` "
                        + "TEXT, `has_shown` INTEGER, `effect_version` INTEGER)");
                // Room's master table stores the identity string written here; the same string is
                // given to RoomOpenHelper below, and Room compares the two when it opens the
                // database.
                _db.execSQL(RoomMasterTable.CREATE_QUERY);
                _db.execSQL(RoomMasterTable.createInsertQuery("3caf9bc6097dbceafd98c10159314835"));
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `effect`");
                _db.execSQL("DROP TABLE IF EXISTS `effect_group`");
                _db.execSQL("DROP TABLE IF EXISTS `dirty_effect`");
                _db.execSQL("DROP TABLE IF EXISTS `effect_play_guide`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // Callbacks registered on the database run once the tables exist, only when the
                // database is newly created.
                if (mCallbacks != null) {
                    for (Callback callback : mCallbacks) {
                        callback.onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is set before the invalidation tracker starts and before callbacks
                // run, so both see the open database.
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
                // RoomOpenHelper calls this after running migrations; any table that differs
                // throws, and the open fails.
                validate(_db, "effect", new String[]{
                        "id INTEGER", "name TEXT", "unzip_url TEXT", "use_status INTEGER",
                        "group_list TEXT", "display_name TEXT", "version INTEGER", "type INTEGER",
                        "zip_url TEXT", "md5 TEXT", "downloaded INTEGER", "auto_update INTEGER",
                        "update_fail_time INTEGER", "icon TEXT", "click_icon TEXT", "meta TEXT",
                        "auto_down INTEGER", "use_time INTEGER", "update_version INTEGER",
                        "online_ts INTEGER", "is_new INTEGER", "download_time INTEGER",
                        "effect_type INTEGER", "tag_type INTEGER", "tag_link TEXT", "tag_extra TEXT",
                        "panel_tips TEXT", "volume_control INTEGER", "is_mix INTEGER",
                        "is_touchable INTEGER", "field_is_user_front_camera INTEGER",
                        "field_face_mode_icon INTEGER", "field_is_game INTEGER",
                        "field_forbid_scene TEXT", "is_filterable INTEGER", "is_voice_change INTEGER",
                        "node_type INTEGER", "recommend_ids TEXT", "collection_time INTEGER",
                        "cyclic_count INTEGER", "share_text TEXT", "is_ar INTEGER",
                        "filter_subtitle TEXT", "ratio_limited INTEGER", "is_visible INTEGER",
                        "icon_type INTEGER", "is_location_sticker INTEGER",
                        "is_need_show_play_guidance INTEGER", "adjust_bar_config TEXT",
                        "business_sticker INTEGER", "business_deeplink TEXT",
                        "business_resource_path TEXT", "business_schema TEXT", "business_text TEXT",
                        "text_sticker INTEGER", "default_text TEXT", "text_limited INTEGER",
                        "isVoiceRecognition TEXT"});
                validate(_db, "effect_group", new String[]{
                        "id INTEGER", "name TEXT", "display_name TEXT", "icon_url TEXT",
                        "click_icon TEXT", "group_items TEXT", "filter_type INTEGER",
                        "filter_level INTEGER", "icon_size INTEGER", "group_insert_order INTEGER",
                        "default_checked_id INTEGER", "trace_id TEXT"});
                validate(_db, "dirty_effect", new String[]{
                        "id INTEGER", "unzip_url TEXT"});
                validate(_db, "effect_play_guide", new String[]{
                        "id INTEGER", "btn_title TEXT", "btn_title_color TEXT", "btn_bg_color TEXT",
                        "material_file TEXT", "has_shown INTEGER", "effect_version INTEGER"});
            }
        };
        // The identity string is passed twice, as the identity hash and as the legacy hash, and
        // matches the one that createAllTables writes to the master table.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, delegate, "3caf9bc6097dbceafd98c10159314835", "3caf9bc6097dbceafd98c10159314835");
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration
                .builder(configuration.context)
                .name(configuration.name)
                .callback(openHelper)
                .build());
    }

    /**
     * Throws when the table after the migrations differs from the entity's table: each column is
     * "name TYPE", the id the primary key, none NOT NULL.
     */
    private static void validate(SupportSQLiteDatabase _db, String table, String[] columns) {
        // Each entry is split on a single space: "use_status INTEGER" becomes column use_status,
        // type INTEGER, nullable, primary-key position 0, while "id INTEGER" gets position 1.
        Map<String, TableInfo.Column> expected = new HashMap<>();
        for (String column : columns) {
            String[] parts = column.split(" ");
            expected.put(parts[0], new TableInfo.Column(parts[0], parts[1], false, parts[0].equals("id") ? 1 : 0));
        }
        // The expected table declares no foreign keys, so a migrated table that has one also fails
        // the comparison.
        TableInfo info = new TableInfo(table, expected, new HashSet<TableInfo.ForeignKey>(), new HashSet<TableInfo.Index>());
        // Reads the table as it exists on disk after the migrations, including its columns and
        // keys.
        TableInfo existing = TableInfo.read(_db, table);
        if (!info.equals(existing)) {
            // The message holds both descriptions so that the differing column can be found.
            throw new IllegalStateException("Migration didn't properly handle " + table
                    + ".\n Expected:\n" + info + "\n Found:\n" + existing);
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Names the four tables whose writes notify the database's observers.
        return new InvalidationTracker(this, "effect", "effect_group", "dirty_effect", "effect_play_guide");
    }

    @Override
    public void clearAllTables() {
        // Room throws here if clearing is attempted on the main thread.
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All four deletes run in one transaction, so a failure leaves every table as it was.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `effect`");
            _db.execSQL("DELETE FROM `effect_group`");
            _db.execSQL("DELETE FROM `dirty_effect`");
            _db.execSQL("DELETE FROM `effect_play_guide`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The checkpoint runs after the transaction ends, even on failure, writing the
            // write-ahead log back into the database.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite cannot run VACUUM inside a transaction, so it is skipped while an outer
            // transaction is still open on this connection.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public EffectGroupDao getEffectGroupDao() {
        // Double-checked locking on a volatile field: the fast path skips the lock once the DAO
        // exists, and the second check inside the lock keeps two threads from each building one.
        if (effectGroupDao == null) {
            synchronized (this) {
                if (effectGroupDao == null) {
                    effectGroupDao = new EffectGroupDaoImpl(this);
                }
            }
        }
        return effectGroupDao;
    }

    @Override
    public EffectInfoDao getEffectDao() {
        // Uses the same pattern as getEffectGroupDao, so every caller shares one EffectInfoDaoImpl
        // and its compiled statements.
        if (effectInfoDao == null) {
            synchronized (this) {
                if (effectInfoDao == null) {
                    effectInfoDao = new EffectInfoDaoImpl(this);
                }
            }
        }
        return effectInfoDao;
    }
}
