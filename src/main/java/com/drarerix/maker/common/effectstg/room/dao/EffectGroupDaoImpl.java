/*
 * Implements EffectGroupDao over a RoomDatabase, mapping EffectGroupInfo fields to the twelve
 * effect_group columns. The constructor builds the statement adapters once. insert, insertAll,
 * update and deleteAll each wrap one adapter call in a transaction that commits only if that call
 * returns normally. getAll and findById run pooled queries and copy each cursor row into a new
 * EffectGroupInfo. Writes and reads use the same column names and the same JSON conversion of the
 * item list, so a group written and read back keeps its values.
 */
package com.drarerix.maker.common.effectstg.room.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.drarerix.maker.common.effectstg.EffectGroupInfo;
import com.drarerix.maker.common.effectstg.room.converter.JsonListConverters;

import java.util.ArrayList;
import java.util.List;

public class EffectGroupDaoImpl extends EffectGroupDao {
    /**
     * Owns every transaction and query below; all adapters are bound to it in the constructor.
     */
    private final RoomDatabase database;
    private final EntityDeletionOrUpdateAdapter<EffectGroupInfo> deleteAdapter;
    /**
     * Compiled statement shared across calls; deleteAll must acquire it and release it around each
     * use.
     */
    private final SharedSQLiteStatement deleteAllStatement;
    /**
     * Writes rows with INSERT OR REPLACE, so when a new row violates a uniqueness constraint
     * SQLite deletes the old row and stores the new one.
     */
    private final EntityInsertionAdapter<EffectGroupInfo> insertAdapter;
    /**
     * Rewrites all twelve columns of the row matched by id.
     */
    private final EntityDeletionOrUpdateAdapter<EffectGroupInfo> updateAdapter;

    /**
     * Only builds the adapters and the shared statement; no SQL runs until a DAO method is called.
     */
    public EffectGroupDaoImpl(RoomDatabase __db) {
        this.database = __db;
        this.insertAdapter = new EntityInsertionAdapter<EffectGroupInfo>(__db) {
            // The column list fixes placeholder order, from position 1 for id to 12 for trace_id,
            // and bind must use exactly this numbering.
            public String createQuery() {
                return "INSERT OR REPLACE INTO `effect_group`(`id`,`name`,`display_name`,`icon_url`,`click_icon`,`group_items`,`filter_type`,`filter_level`,`icon_size`,`group_insert_order`,`default_checked_id`,`trace_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Each nullable field binds NULL when absent, so the column stays NULL instead of
            // taking a number such as 0.
            public void bind(SupportSQLiteStatement stmt, EffectGroupInfo value) {
                if (value.getGroupId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getGroupId().longValue());
                }
                if (value.getGroupName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getGroupName());
                }
                if (value.getDisPlayName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getDisPlayName());
                }
                if (value.getIconUrl() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getIconUrl());
                }
                if (value.getSelIconUrl() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getSelIconUrl());
                }
                // The item id list is stored as JSON text, so ids 3 and 7 become "[3,7]", which
                // getAll and findById parse back with parseLongList.
                String _tmp = JsonListConverters.longListToJson(value.getItems());
                if (_tmp == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, _tmp);
                }
                if (value.getFilterType() == null) {
                    stmt.bindNull(7);
                } else {
                    // Integer fields are widened to long because the statement binds whole numbers
                    // only through bindLong; filterType 2 is bound as 2L and read back with getInt
                    // as 2.
                    stmt.bindLong(7, (long) value.getFilterType().intValue());
                }
                if (value.getFilterLevel() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindLong(8, (long) value.getFilterLevel().intValue());
                }
                if (value.getIconSize() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindLong(9, (long) value.getIconSize().intValue());
                }
                if (value.getInsertOrder() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindLong(10, (long) value.getInsertOrder().intValue());
                }
                if (value.getDefaultId() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindLong(11, value.getDefaultId().longValue());
                }
                if (value.getTraceId() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getTraceId());
                }
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<EffectGroupInfo>(__db) {
            public String createQuery() {
                return "DELETE FROM `effect_group` WHERE `id` = ?";
            }

            public void bind(SupportSQLiteStatement stmt, EffectGroupInfo value) {
                if (value.getGroupId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getGroupId().longValue());
                }
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<EffectGroupInfo>(__db) {
            public String createQuery() {
                // Sets id along with the other columns; since bind puts the same id at positions 1
                // and 13, the updated row keeps its id.
                return "UPDATE OR REPLACE `effect_group` SET `id` = ?,`name` = ?,`display_name` = ?,`icon_url` = ?,`click_icon` = ?,`group_items` = ?,`filter_type` = ?,`filter_level` = ?,`icon_size` = ?,`group_insert_order` = ?,`default_checked_id` = ?,`trace_id` = ? WHERE `id` = ?";
            }

            // Binds positions 1 to 12 in the same order as the insert adapter, then the lookup id
            // at 13.
            public void bind(SupportSQLiteStatement stmt, EffectGroupInfo value) {
                if (value.getGroupId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getGroupId().longValue());
                }
                if (value.getGroupName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getGroupName());
                }
                if (value.getDisPlayName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getDisPlayName());
                }
                if (value.getIconUrl() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getIconUrl());
                }
                if (value.getSelIconUrl() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getSelIconUrl());
                }
                String _tmp = JsonListConverters.longListToJson(value.getItems());
                if (_tmp == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, _tmp);
                }
                if (value.getFilterType() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, (long) value.getFilterType().intValue());
                }
                if (value.getFilterLevel() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindLong(8, (long) value.getFilterLevel().intValue());
                }
                if (value.getIconSize() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindLong(9, (long) value.getIconSize().intValue());
                }
                if (value.getInsertOrder() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindLong(10, (long) value.getInsertOrder().intValue());
                }
                if (value.getDefaultId() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindLong(11, value.getDefaultId().longValue());
                }
                if (value.getTraceId() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getTraceId());
                }
                // WHERE `id` = ?
                if (value.getGroupId() == null) {
                    // A null group id binds NULL here, and id = NULL matches no row in SQL, so
                    // update then changes nothing and returns 0.
                    stmt.bindNull(13);
                } else {
                    stmt.bindLong(13, value.getGroupId().longValue());
                }
            }
        };
        // Shared statement, so repeated deleteAll calls can reuse one compiled DELETE instead of
        // preparing it each time.
        this.deleteAllStatement = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                return "DELETE FROM effect_group";
            }
        };
    }

    @Override
    public long insert(EffectGroupInfo item) {
        // If insertAndReturnId throws, setTransactionSuccessful is skipped and endTransaction
        // rolls the insert back.
        this.database.beginTransaction();
        try {
            // Row id that SQLite reports for the executed insert.
            long k = this.insertAdapter.insertAndReturnId(item);
            this.database.setTransactionSuccessful();
            return k;
        } finally {
            // In finally, so the transaction is closed on every path and committed only when it
            // was marked successful.
            this.database.endTransaction();
        }
    }

    @Override
    public void insertAll(List<EffectGroupInfo> items) {
        this.database.beginTransaction();
        try {
            // All rows go in one transaction: if any row throws, the rows written before it are
            // rolled back too; an empty list writes nothing.
            this.insertAdapter.insert(items);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int update(EffectGroupInfo item) {
        this.database.beginTransaction();
        try {
            // handle returns how many rows the UPDATE changed: 0 when no row has this id, 1 when
            // one does.
            int i2 = 0 + this.updateAdapter.handle(item);
            this.database.setTransactionSuccessful();
            return i2;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        // Acquired before the transaction and released in finally after endTransaction, so the
        // statement is handed back even when the delete throws.
        SupportSQLiteStatement _stmt = this.deleteAllStatement.acquire();
        this.database.beginTransaction();
        try {
            // Removes every row of effect_group; the affected-row count is discarded.
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAllStatement.release(_stmt);
        }
    }

    @Override
    public List<EffectGroupInfo> getAll() {
        Long valueOf;
        Integer num;
        Long valueOf2;
        // Pooled query with no bind arguments; it must be released after use, which the finally
        // block does once the cursor is closed.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM effect_group ORDER BY group_insert_order ASC", 0);
        Cursor _cursor = this.database.query(_statement);
        try {
            // Column indices are looked up by name once, before the loop; a missing column throws
            // IllegalArgumentException instead of silently reading the wrong column.
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfGroupName = _cursor.getColumnIndexOrThrow("name");
            int _cursorIndexOfDisPlayName = _cursor.getColumnIndexOrThrow("display_name");
            int _cursorIndexOfIconUrl = _cursor.getColumnIndexOrThrow("icon_url");
            int _cursorIndexOfSelIconUrl = _cursor.getColumnIndexOrThrow("click_icon");
            int _cursorIndexOfItems = _cursor.getColumnIndexOrThrow("group_items");
            int _cursorIndexOfFilterType = _cursor.getColumnIndexOrThrow("filter_type");
            int _cursorIndexOfFilterLevel = _cursor.getColumnIndexOrThrow("filter_level");
            int _cursorIndexOfIconSize = _cursor.getColumnIndexOrThrow("icon_size");
            int _cursorIndexOfInsertOrder = _cursor.getColumnIndexOrThrow("group_insert_order");
            int _cursorIndexOfDefaultId = _cursor.getColumnIndexOrThrow("default_checked_id");
            int _cursorIndexOfTraceId = _cursor.getColumnIndexOrThrow("trace_id");
            // Sized to the row count; an empty table yields an empty list, not null.
            List<EffectGroupInfo> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                EffectGroupInfo _item = new EffectGroupInfo();
                // Numeric columns are tested with isNull first, because getLong and getInt return
                // primitives and cannot tell NULL from 0; a NULL id becomes a null Long.
                if (_cursor.isNull(_cursorIndexOfId)) {
                    valueOf = null;
                } else {
                    valueOf = Long.valueOf(_cursor.getLong(_cursorIndexOfId));
                }
                _item.setGroupId(valueOf);
                _item.setGroupName(_cursor.getString(_cursorIndexOfGroupName));
                _item.setDisPlayName(_cursor.getString(_cursorIndexOfDisPlayName));
                _item.setIconUrl(_cursor.getString(_cursorIndexOfIconUrl));
                _item.setSelIconUrl(_cursor.getString(_cursorIndexOfSelIconUrl));
                // Rebuilds the item list from the JSON text written by the insert and update
                // adapters.
                _item.setItems(JsonListConverters.parseLongList(_cursor.getString(_cursorIndexOfItems)));
                if (_cursor.isNull(_cursorIndexOfFilterType)) {
                    num = null;
                } else {
                    num = Integer.valueOf(_cursor.getInt(_cursorIndexOfFilterType));
                }
                _item.setFilterType(num);
                _item.setFilterLevel(_cursor.isNull(_cursorIndexOfFilterLevel) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfFilterLevel)));
                _item.setIconSize(_cursor.isNull(_cursorIndexOfIconSize) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfIconSize)));
                _item.setInsertOrder(_cursor.isNull(_cursorIndexOfInsertOrder) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfInsertOrder)));
                if (_cursor.isNull(_cursorIndexOfDefaultId)) {
                    valueOf2 = null;
                } else {
                    valueOf2 = Long.valueOf(_cursor.getLong(_cursorIndexOfDefaultId));
                }
                _item.setDefaultId(valueOf2);
                _item.setTraceId(_cursor.getString(_cursorIndexOfTraceId));
                _result.add(_item);
            }
            // List position follows ascending group_insert_order, as set by the query.
            return _result;
        } finally {
            // The cursor is closed before the query object goes back to the pool, on success and
            // on exceptions alike.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public EffectGroupInfo findById(long groupId) {
        Integer num;
        Integer num2;
        Integer num3;
        Long valueOf2;
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM effect_group WHERE id = ?", 1);
        // The requested id fills the single placeholder at position 1.
        _statement.bindLong(1, groupId);
        Cursor _cursor = this.database.query(_statement);
        try {
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfGroupName = _cursor.getColumnIndexOrThrow("name");
            int _cursorIndexOfDisPlayName = _cursor.getColumnIndexOrThrow("display_name");
            int _cursorIndexOfIconUrl = _cursor.getColumnIndexOrThrow("icon_url");
            int _cursorIndexOfSelIconUrl = _cursor.getColumnIndexOrThrow("click_icon");
            int _cursorIndexOfItems = _cursor.getColumnIndexOrThrow("group_items");
            int _cursorIndexOfFilterType = _cursor.getColumnIndexOrThrow("filter_type");
            int _cursorIndexOfFilterLevel = _cursor.getColumnIndexOrThrow("filter_level");
            int _cursorIndexOfIconSize = _cursor.getColumnIndexOrThrow("icon_size");
            int _cursorIndexOfInsertOrder = _cursor.getColumnIndexOrThrow("group_insert_order");
            int _cursorIndexOfDefaultId = _cursor.getColumnIndexOrThrow("default_checked_id");
            int _cursorIndexOfTraceId = _cursor.getColumnIndexOrThrow("trace_id");
            // Stays null when no row has this id, so callers must handle a null result.
            EffectGroupInfo _result = null;
            // Only the first row is read; any further matching rows are ignored.
            if (_cursor.moveToFirst()) {
                _result = new EffectGroupInfo();
                _result.setGroupId(_cursor.isNull(_cursorIndexOfId) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfId)));
                _result.setGroupName(_cursor.getString(_cursorIndexOfGroupName));
                _result.setDisPlayName(_cursor.getString(_cursorIndexOfDisPlayName));
                _result.setIconUrl(_cursor.getString(_cursorIndexOfIconUrl));
                _result.setSelIconUrl(_cursor.getString(_cursorIndexOfSelIconUrl));
                // Same field mapping as getAll, with the item list parsed from its JSON text.
                _result.setItems(JsonListConverters.parseLongList(_cursor.getString(_cursorIndexOfItems)));
                if (_cursor.isNull(_cursorIndexOfFilterType)) {
                    num2 = null;
                } else {
                    num2 = Integer.valueOf(_cursor.getInt(_cursorIndexOfFilterType));
                }
                _result.setFilterType(num2);
                if (_cursor.isNull(_cursorIndexOfFilterLevel)) {
                    num3 = null;
                } else {
                    num3 = Integer.valueOf(_cursor.getInt(_cursorIndexOfFilterLevel));
                }
                _result.setFilterLevel(num3);
                if (_cursor.isNull(_cursorIndexOfIconSize)) {
                    num = null;
                } else {
                    num = Integer.valueOf(_cursor.getInt(_cursorIndexOfIconSize));
                }
                _result.setIconSize(num);
                _result.setInsertOrder(_cursor.isNull(_cursorIndexOfInsertOrder) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfInsertOrder)));
                if (_cursor.isNull(_cursorIndexOfDefaultId)) {
                    valueOf2 = null;
                } else {
                    valueOf2 = Long.valueOf(_cursor.getLong(_cursorIndexOfDefaultId));
                }
                _result.setDefaultId(valueOf2);
                _result.setTraceId(_cursor.getString(_cursorIndexOfTraceId));
            }
            return _result;
        } finally {
            // Closing the cursor before releasing the pooled query keeps the same order as getAll
            // on every exit path.
            _cursor.close();
            _statement.release();
        }
    }
}
