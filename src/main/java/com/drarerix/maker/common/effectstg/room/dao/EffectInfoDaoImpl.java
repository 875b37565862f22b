/*
 * Reads and writes effect rows, their play-guide rows and the dirty_effect list over a Room
 * database, using hand-written SQL. The constructor builds the insert and update statements from
 * EffectInfo.COLUMNS, and bindAll fills their parameters from the same list, so the column order
 * in the SQL and the binding order always agree. Every write runs in its own transaction, which is
 * committed only if the statement returns without throwing. Every effect query goes through
 * queryEffects, which maps each row with readEffect by column name, so the physical order of
 * columns in the table does not matter for reads.
 */
package com.drarerix.maker.common.effectstg.room.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.util.StringUtil;
import android.content.ContentValues;
import android.database.Cursor;

import com.drarerix.maker.common.effectstg.EffectDetailInfo;
import com.drarerix.maker.common.effectstg.EffectInfo;
import com.drarerix.maker.common.effectstg.room.converter.JsonListConverters;
import com.drarerix.maker.common.effectstg.room.entity.EffectUnzipEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps EffectInfo to the effect table, EffectDetailInfo to effect_play_guide and EffectUnzipEntity
 * to dirty_effect, in the pattern of Room's generated code (EffectGroupDaoImpl). The effect
 * columns are those of EffectInfo.COLUMNS, bound in that order.
 */
public class EffectInfoDaoImpl extends EffectInfoDao {
    /**
     * The database that all statements run on; every write begins and ends a transaction on it.
     */
    private final RoomDatabase database;
    private final EntityInsertionAdapter<EffectInfo> insertAdapter;
    private final EntityDeletionOrUpdateAdapter<EffectInfo> updateAdapter;
    private final EntityInsertionAdapter<EffectUnzipEntity> unzipInsertAdapter;
    /**
     * Shared statements are compiled once and handed out through acquire and release, so execute
     * must release each one it acquires.
     */
    private final SharedSQLiteStatement clearCacheStatement;
    private final SharedSQLiteStatement deleteAllCachedStatement;

    public EffectInfoDaoImpl(RoomDatabase __db) {
        this.database = __db;
        // Builds a backquoted, comma-separated column list: for COLUMNS [id, name] the join gives
        // id`,`name, and the outer backquotes make it `id`,`name`.
        final String columns = "`" + String.join("`,`", EffectInfo.COLUMNS) + "`";
        final StringBuilder placeholders = StringUtil.newStringBuilder();
        // Appends one placeholder per column, comma-separated, so two columns give ?,?; both
        // strings are built once and captured by the insert adapter.
        StringUtil.appendPlaceholders(placeholders, EffectInfo.COLUMNS.size());
        this.insertAdapter = new EntityInsertionAdapter<EffectInfo>(__db) {
            public String createQuery() {
                // OR REPLACE makes an insert whose id already exists replace that row instead of
                // failing on the primary key.
                return "INSERT OR REPLACE INTO `effect`(" + columns + ") VALUES (" + placeholders + ")";
            }

            public void bind(SupportSQLiteStatement stmt, EffectInfo value) {
                bindAll(stmt, value);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<EffectInfo>(__db) {
            public String createQuery() {
                // For COLUMNS [id, name] the join gives id = ?,name and the suffix completes SET
                // id = ?,name = ? WHERE `id` = ?, so the WHERE parameter is number COLUMNS.size()
                // + 1.
                return "UPDATE OR REPLACE `effect` SET " + String.join(" = ?,", EffectInfo.COLUMNS) + " = ? WHERE `id` = ?";
            }

            public void bind(SupportSQLiteStatement stmt, EffectInfo value) {
                bindAll(stmt, value);
                // bindAll has filled parameters 1 to COLUMNS.size(), so the effect's id goes into
                // the last one; with two columns that is parameter 3.
                stmt.bindLong(EffectInfo.COLUMNS.size() + 1, value.getEffectId());
            }
        };
        this.unzipInsertAdapter = new EntityInsertionAdapter<EffectUnzipEntity>(__db) {
            public String createQuery() {
                // Records an effect id with its unzip path; a second entity with the same id
                // replaces the first rather than adding a row.
                return "INSERT OR REPLACE INTO `dirty_effect`(`id`,`unzip_url`) VALUES (?,?)";
            }

            public void bind(SupportSQLiteStatement stmt, EffectUnzipEntity value) {
                stmt.bindLong(1, value.getEffectId());
                stmt.bindString(2, value.getUnzipUrl());
            }
        };
        this.clearCacheStatement = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                return "DELETE FROM effect WHERE use_status = 2";
            }
        };
        this.deleteAllCachedStatement = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                return "DELETE FROM dirty_effect";
            }
        };
    }

    /** Binds every column of the effect, 1 to COLUMNS.size(), in COLUMNS order. */
    private static void bindAll(SupportSQLiteStatement stmt, EffectInfo value) {
        // The mask is widened on a new EffectInfo built from value rather than on value itself, so
        // the caller's item keeps its own change mask while every column is written.
        EffectInfo all = new EffectInfo(value);
        all.setBitMask(-1L);
        ContentValues values = all.getDatabaseContentValues();
        for (int i = 0; i < EffectInfo.COLUMNS.size(); i++) {
            // A column missing from the content values comes back null from get and is bound as
            // SQL NULL.
            Object v = values.get(EffectInfo.COLUMNS.get(i));
            if (v == null) {
                stmt.bindNull(i + 1);
            } else if (v instanceof String) {
                stmt.bindString(i + 1, (String) v);
            } else {
                // Any other value is taken as a Number and bound as a long: an Integer 3 for
                // downloaded is bound as 3L, so int and long columns share one path.
                stmt.bindLong(i + 1, ((Number) v).longValue());
            }
        }
    }

    @Override
    public long insert(EffectInfo item) {
        this.database.beginTransaction();
        try {
            // Returns the inserted row's rowid; since id is the table's INTEGER PRIMARY KEY, that
            // equals the effect id that was bound, or the id SQLite chose when it was bound as
            // NULL.
            long id = this.insertAdapter.insertAndReturnId(item);
            this.database.setTransactionSuccessful();
            return id;
        } finally {
            // endTransaction commits only when setTransactionSuccessful has run; an exception from
            // the insert skips that call, so the insert is rolled back.
            this.database.endTransaction();
        }
    }

    @Override
    public int update(EffectInfo item) {
        this.database.beginTransaction();
        try {
            // Returns how many rows the update changed: 0 when no effect has this id, and at most
            // 1 because id is the primary key.
            int rows = this.updateAdapter.handle(item);
            this.database.setTransactionSuccessful();
            return rows;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void insertEntity(EffectUnzipEntity item) {
        this.database.beginTransaction();
        try {
            this.unzipInsertAdapter.insert(item);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void clearCache() {
        // Deletes exactly the rows that getFavorites returns, those with use_status 2.
        execute(clearCacheStatement);
    }

    @Override
    public void deleteAllCached() {
        execute(deleteAllCachedStatement);
    }

    private void execute(SharedSQLiteStatement statement) {
        // The statement is acquired before the transaction and released after it ends, even when
        // the update throws, so it can be handed out again.
        SupportSQLiteStatement _stmt = statement.acquire();
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            statement.release(_stmt);
        }
    }

    @Override
    public EffectInfo findById(long id) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM effect WHERE id = ?", 1);
        _statement.bindLong(1, id);
        List<EffectInfo> result = queryEffects(_statement);
        // id is the primary key, so at most one row matches; when none matches the result is null.
        return result.isEmpty() ? null : result.get(0);
    }

    @Override
    public EffectDetailInfo findItemById(long id) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM effect_play_guide WHERE id = ?", 1);
        _statement.bindLong(1, id);
        Cursor _cursor = this.database.query(_statement);
        try {
            EffectDetailInfo _result = null;
            // Only the first row is read; with no matching row the result stays null.
            if (_cursor.moveToFirst()) {
                _result = new EffectDetailInfo();
                _result.setEffectId(_cursor.getLong(_cursor.getColumnIndexOrThrow("id")));
                _result.setButtonText(_cursor.getString(_cursor.getColumnIndexOrThrow("btn_title")));
                _result.setButtonTextColor(_cursor.getString(_cursor.getColumnIndexOrThrow("btn_title_color")));
                _result.setButtonBackgroundColor(_cursor.getString(_cursor.getColumnIndexOrThrow("btn_bg_color")));
                _result.setGuideImageName(_cursor.getString(_cursor.getColumnIndexOrThrow("material_file")));
                // has_shown is stored as an integer, and any non-zero value counts as shown.
                _result.setGuideShown(_cursor.getInt(_cursor.getColumnIndexOrThrow("has_shown")) != 0);
                _result.setGuideVersion(_cursor.getInt(_cursor.getColumnIndexOrThrow("effect_version")));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<EffectInfo> getFavorites() {
        return queryEffects(RoomSQLiteQuery.acquire("SELECT * FROM effect WHERE use_status = 2", 0));
    }

    @Override
    public List<EffectInfo> getNewest() {
        // Selects only rows with downloaded exactly 3 and auto_update 2 or 3; a NULL in either
        // column excludes the row.
        return queryEffects(RoomSQLiteQuery.acquire("SELECT * FROM effect WHERE downloaded = 3 AND auto_update IN (2, 3)", 0));
    }

    @Override
    public List<EffectInfo> getHot() {
        // A row qualifies only while it has no unzip path, either NULL or empty, in addition to
        // use_status 1 and auto_down 1.
        return queryEffects(RoomSQLiteQuery.acquire("SELECT * FROM effect WHERE use_status = 1 AND auto_down = 1 AND (unzip_url IS NULL OR unzip_url = '')", 0));
    }

    @Override
    public List<EffectInfo> getRecommended() {
        // This is the complement of getFavorites and clearCache, except that a row whose
        // use_status is NULL falls in neither set, because NULL != 2 is not true in SQL.
        return queryEffects(RoomSQLiteQuery.acquire("SELECT * FROM effect WHERE use_status != 2", 0));
    }

    @Override
    public List<EffectInfo> getSorted() {
        // No ORDER BY is given here or in the other effect queries, so rows arrive in whatever
        // order SQLite returns them; this query selects only downloaded = 4.
        return queryEffects(RoomSQLiteQuery.acquire("SELECT * FROM effect WHERE downloaded = 4", 0));
    }

    @Override
    public List<EffectInfo> getAll() {
        return queryEffects(RoomSQLiteQuery.acquire("SELECT * FROM effect", 0));
    }

    @Override
    public List<String> getAllNames() {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT unzip_url FROM dirty_effect", 0);
        Cursor _cursor = this.database.query(_statement);
        try {
            List<String> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // Index 0 is the only selected column, unzip_url; a NULL path is added to the list
                // as null.
                _result.add(_cursor.getString(0));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<EffectInfo> findByIds(List<Long> list) {
        StringBuilder _sql = StringUtil.newStringBuilder();
        _sql.append("SELECT * FROM effect WHERE id IN (");
        // Appends one placeholder per list element: [5, null, 7] gives id IN (?,?,?), and acquire
        // is told to hold three arguments.
        StringUtil.appendPlaceholders(_sql, list.size());
        _sql.append(")");
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql.toString(), list.size());
        int _argIndex = 1;
        for (Long _item : list) {
            // A null element is bound as NULL, and id IN (NULL) matches no row, so [5, null, 7]
            // returns at most the rows for 5 and 7, in SQLite's order rather than the list's.
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        return queryEffects(_statement);
    }

    /** Runs the query and maps every row; the rows come back with a clear change mask. */
    private List<EffectInfo> queryEffects(RoomSQLiteQuery _statement) {
        Cursor _cursor = this.database.query(_statement);
        try {
            // The cursor's row count sizes the list up front.
            List<EffectInfo> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(readEffect(_cursor));
            }
            return _result;
        } finally {
            // The cursor is closed and the query released even if mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Maps one row by column name; getColumnIndexOrThrow throws IllegalArgumentException when a
     * column is missing, so every name here must exist in the effect table.
     */
    private static EffectInfo readEffect(Cursor _cursor) {
        EffectInfo _item = new EffectInfo();
        int _i;
        _i = _cursor.getColumnIndexOrThrow("id");
        // Numeric columns are checked with isNull first, so a SQL NULL becomes a null boxed value
        // instead of 0.
        _item.set_effectId(_cursor.isNull(_i) ? null : _cursor.getLong(_i));
        _i = _cursor.getColumnIndexOrThrow("name");
        _item.setName(_cursor.getString(_i));
        _i = _cursor.getColumnIndexOrThrow("unzip_url");
        _item.setUnzipUrl(_cursor.getString(_i));
        _i = _cursor.getColumnIndexOrThrow("use_status");
        _item.set_useStatus(_cursor.isNull(_i) ? null : _cursor.getInt(_i));
        _i = _cursor.getColumnIndexOrThrow("group_list");
        // group_list is a TEXT column that JsonListConverters turns into a list of longs;
        // field_forbid_scene and recommend_ids take the same path.
        _item.setGroupList(JsonListConverters.parseLongList(_cursor.getString(_i)));
        _i = _cursor.getColumnIndexOrThrow("display_name");
        _item.setDisplayName(_cursor.getString(_i));
        _i = _cursor.getColumnIndexOrThrow("version");
        _item.set_version(_cursor.isNull(_i) ? null : _cursor.getInt(_i));
        _i = _cursor.getColumnIndexOrThrow("type");
        _item.set_type(_cursor.isNull(_i) ? null : _cursor.getInt(_i));
        _i = _cursor.getColumnIndexOrThrow("zip_url");
        _item.setZipRelUrl(_cursor.getString(_i));
        _i = _cursor.getColumnIndexOrThrow("md5");
        _item.setMd5(_cursor.getString(_i));
        _i = _cursor.getColumnIndexOrThrow("downloaded");
        _item.set_downloadStatus(_cursor.isNull(_i) ? null : _cursor.getInt(_i));
        _i = _cursor.getColumnIndexOrThrow("auto_update");
        _item.set_isAutoUpdate(_cursor.isNull(_i) ? null : _cursor.getInt(_i));
        _i = _cursor.getColumnIndexOrThrow("update_fail_time");
        _item.set_updateFailTime(_cursor.isNull(_i) ? null : _cursor.getInt(_i));
        _i = _cursor.getColumnIndexOrThrow("icon");
        _item.setIconUrl(_cursor.getString(_i));
        _i = _cursor.getColumnIndexOrThrow("click_icon");
        _item.setSelIconUrl(_cursor.getString(_i));
        _i = _cursor.getColumnIndexOrThrow("meta");
        _item.setMeta(_cursor.getString(_i));
        _i = _cursor.getColumnIndexOrThrow("auto_down");
        // Boolean flags are stored as INTEGER: any non-zero value reads as true, and NULL reads as
        // null.
        _item.setAutoLoad(_cursor.isNull(_i) ? null : _cursor.getInt(_i) != 0);
        _i = _cursor.getColumnIndexOrThrow("use_time");
        _item.set_useTime(_cursor.isNull(_i) ? null : _cursor.getLong(_i));
        _i = _cursor.getColumnIndexOrThrow("update_version");
        _item.set_updateVersion(_cursor.isNull(_i) ? null : _cursor.getLong(_i));
        _i = _cursor.getColumnIndexOrThrow("online_ts");
        _item.setOnlineTs(_cursor.isNull(_i) ? null : _cursor.getLong(_i));
        _i = _cursor.getColumnIndexOrThrow("is_new");
        _item.set_isNew(_cursor.isNull(_i) ? null : _cursor.getInt(_i));
        _i = _cursor.getColumnIndexOrThrow("download_time");
        _item.set_downloadTime(_cursor.isNull(_i) ? null : _cursor.getLong(_i));
        _i = _cursor.getColumnIndexOrThrow("effect_type");
        _item.set_effectType(_cursor.isNull(_i) ? null : _cursor.getInt(_i));
        _i = _cursor.getColumnIndexOrThrow("tag_type");
        _item.set_tagType(_cursor.isNull(_i) ? null : _cursor.getInt(_i));
        _i = _cursor.getColumnIndexOrThrow("tag_link");
        _item.setTagLink(_cursor.getString(_i));
        _i = _cursor.getColumnIndexOrThrow("tag_extra");
        _item.setTagExtra(_cursor.getString(_i));
        _i = _cursor.getColumnIndexOrThrow("panel_tips");
        _item.setPanelTips(_cursor.getString(_i));
        _i = _cursor.getColumnIndexOrThrow("volume_control");
        _item.set_volumeControl(_cursor.isNull(_i) ? null : _cursor.getInt(_i));
        _i = _cursor.getColumnIndexOrThrow("is_mix");
        _item.set_isMix(_cursor.isNull(_i) ? null : _cursor.getInt(_i));
        _i = _cursor.getColumnIndexOrThrow("is_touchable");
        _item.set_isTouchable(_cursor.isNull(_i) ? null : _cursor.getInt(_i));
        _i = _cursor.getColumnIndexOrThrow("field_is_user_front_camera");
        _item.set_userFrontFacingCamera(_cursor.isNull(_i) ? null : _cursor.getInt(_i));
        _i = _cursor.getColumnIndexOrThrow("field_face_mode_icon");
        _item.set_faceModeIcon(_cursor.isNull(_i) ? null : _cursor.getInt(_i));
        _i = _cursor.getColumnIndexOrThrow("field_is_game");
        _item.set_isGame(_cursor.isNull(_i) ? null : _cursor.getInt(_i));
        _i = _cursor.getColumnIndexOrThrow("field_forbid_scene");
        _item.set_forbidSceneList(JsonListConverters.parseIntList(_cursor.getString(_i)));
        _i = _cursor.getColumnIndexOrThrow("is_filterable");
        _item.set_isFilterable(_cursor.isNull(_i) ? null : _cursor.getInt(_i));
        _i = _cursor.getColumnIndexOrThrow("is_voice_change");
        _item.set_isVoiceChange(_cursor.isNull(_i) ? null : _cursor.getInt(_i));
        _i = _cursor.getColumnIndexOrThrow("node_type");
        _item.set_nodeType(_cursor.isNull(_i) ? null : _cursor.getInt(_i));
        _i = _cursor.getColumnIndexOrThrow("recommend_ids");
        _item.setRecommendIds(JsonListConverters.parseLongList(_cursor.getString(_i)));
        _i = _cursor.getColumnIndexOrThrow("collection_time");
        _item.set_collectionTime(_cursor.isNull(_i) ? null : _cursor.getLong(_i));
        _i = _cursor.getColumnIndexOrThrow("cyclic_count");
        _item.set_cyclicCount(_cursor.isNull(_i) ? null : _cursor.getInt(_i));
        _i = _cursor.getColumnIndexOrThrow("share_text");
        _item.setShareText(_cursor.getString(_i));
        _i = _cursor.getColumnIndexOrThrow("is_ar");
        _item.setAr(_cursor.isNull(_i) ? null : _cursor.getInt(_i) != 0);
        _i = _cursor.getColumnIndexOrThrow("filter_subtitle");
        _item.setFilterSubtitle(_cursor.getString(_i));
        _i = _cursor.getColumnIndexOrThrow("ratio_limited");
        _item.set_ratioLimited(_cursor.isNull(_i) ? null : _cursor.getInt(_i));
        _i = _cursor.getColumnIndexOrThrow("is_visible");
        _item.setVisible(_cursor.isNull(_i) ? null : _cursor.getInt(_i) != 0);
        _i = _cursor.getColumnIndexOrThrow("icon_type");
        _item.set_smallIconType(_cursor.isNull(_i) ? null : _cursor.getInt(_i));
        _i = _cursor.getColumnIndexOrThrow("is_location_sticker");
        _item.set_isLocationSticker(_cursor.isNull(_i) ? null : _cursor.getInt(_i));
        _i = _cursor.getColumnIndexOrThrow("is_need_show_play_guidance");
        _item.set_isNeedShowPlayGuidance(_cursor.isNull(_i) ? null : _cursor.getInt(_i));
        _i = _cursor.getColumnIndexOrThrow("adjust_bar_config");
        _item.setmAdjustBarConfig(_cursor.getString(_i));
        _i = _cursor.getColumnIndexOrThrow("business_sticker");
        _item.setBusinessSticker(_cursor.isNull(_i) ? null : _cursor.getInt(_i) != 0);
        _i = _cursor.getColumnIndexOrThrow("business_deeplink");
        _item.setBusinessDeeplink(_cursor.getString(_i));
        _i = _cursor.getColumnIndexOrThrow("business_resource_path");
        _item.setBusinessIcon(_cursor.getString(_i));
        _i = _cursor.getColumnIndexOrThrow("business_schema");
        _item.setBusinessSchema(_cursor.getString(_i));
        _i = _cursor.getColumnIndexOrThrow("business_text");
        _item.setBusinessText(_cursor.getString(_i));
        _i = _cursor.getColumnIndexOrThrow("text_sticker");
        _item.setTextSticker(_cursor.isNull(_i) ? null : _cursor.getInt(_i) != 0);
        _i = _cursor.getColumnIndexOrThrow("default_text");
        _item.setDefaultText(_cursor.getString(_i));
        _i = _cursor.getColumnIndexOrThrow("text_limited");
        _item.setTextLimited(_cursor.isNull(_i) ? null : _cursor.getInt(_i));
        _i = _cursor.getColumnIndexOrThrow("isVoiceRecognition");
        // isVoiceRecognition is a TEXT column: only a value equal to true, ignoring case, gives
        // true; NULL or any other text gives false, never null.
        _item.setVoiceRecognition(Boolean.parseBoolean(_cursor.getString(_i)));
        // Resetting the mask after all the setters have run leaves the returned row with no
        // pending changes, so the setter calls above are not counted as edits.
        _item.resetMask();
        return _item;
    }
}
