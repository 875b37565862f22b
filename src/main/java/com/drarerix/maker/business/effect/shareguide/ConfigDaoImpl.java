/*
 * Reads and updates ConfigItemData rows through the given RoomDatabase. The two queries take a
 * pooled RoomSQLiteQuery, run it, turn each row into an item with read, and in finally close the
 * cursor and release the statement. Updates go through one EntityDeletionOrUpdateAdapter built in
 * the constructor and run inside a transaction. The database and the adapter are the only state,
 * both set once at construction.
 */
package com.drarerix.maker.business.effect.shareguide;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps ConfigItemData to the ConfigItemData table, in the pattern of Room's generated DAO code.
 * The column order is the same in the update SQL and the reader.
 */
public class ConfigDaoImpl implements ConfigDao {
    private final RoomDatabase database;
    /**
     * Built once; each handle call binds one item into the UPDATE statement below and executes it.
     */
    private final EntityDeletionOrUpdateAdapter<ConfigItemData> updateAdapter;

    public ConfigDaoImpl(RoomDatabase __db) {
        this.database = __db;
        // Binds the 8 columns, then the effectId again at index 9 for the WHERE clause.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<ConfigItemData>(__db) {
            // effectId is both set and matched, so the key is rewritten with its own value; an
            // item whose effectId has no row updates nothing, and OR ABORT undoes the statement on
            // a constraint failure.
            public String createQuery() {
                return "UPDATE OR ABORT `ConfigItemData` SET `effectId` = ?,`subtitle` = ?,`btntitle` = ?,`picurl` = ?,`publisherSubtitle` = ?,`publisherBtntitle` = ?,`publisherPicurl` = ?,`isAlreadUse` = ? WHERE `effectId` = ?";
            }

            public void bind(SupportSQLiteStatement stmt, ConfigItemData value) {
                stmt.bindLong(1, value.getEffectId());
                bindText(stmt, 2, value.getSubtitle());
                bindText(stmt, 3, value.getBtntitle());
                bindText(stmt, 4, value.getPicurl());
                bindText(stmt, 5, value.getPublisherSubtitle());
                bindText(stmt, 6, value.getPublisherBtntitle());
                bindText(stmt, 7, value.getPublisherPicurl());
                // The boolean is stored as 0 or 1 in an INTEGER NOT NULL column; read turns any
                // non-zero value back into true.
                stmt.bindLong(8, value.isAlreadUse() ? 1 : 0);
                stmt.bindLong(9, value.getEffectId());
            }
        };
    }

    /**
     * A null field is bound as SQL NULL instead of going to bindString, so it stays NULL in the
     * row and getString reads it back as null.
     */
    private static void bindText(SupportSQLiteStatement stmt, int index, String text) {
        if (text == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, text);
        }
    }

    @Override
    public List<ConfigItemData> getAllConfigs() {
        // Zero arguments; the statement comes from Room's shared pool, so the release in finally
        // hands it back for reuse.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM ConfigItemData", 0);
        Cursor _cursor = this.database.query(_statement);
        try {
            // Sized from the row count; an empty table gives an empty list, not null.
            List<ConfigItemData> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(read(_cursor));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public ConfigItemData getConfigByEffectId(long effectId) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM ConfigItemData WHERE effectId = ?", 1);
        // Fills the single placeholder, at index 1.
        _statement.bindLong(1, effectId);
        Cursor _cursor = this.database.query(_statement);
        try {
            // Null when no row has the given effectId.
            return _cursor.moveToFirst() ? read(_cursor) : null;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void updateConfig(ConfigItemData configs) {
        // setTransactionSuccessful runs only if handle returns, so an exception makes
        // endTransaction roll back instead of commit.
        this.database.beginTransaction();
        try {
            this.updateAdapter.handle(configs);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Reads the cursor's current row; a missing column throws IllegalArgumentException.
     */
    private static ConfigItemData read(Cursor cursor) {
        ConfigItemData item = new ConfigItemData();
        // Columns are looked up by name for each row, so SELECT * works whatever order the table's
        // columns are in.
        item.setEffectId(cursor.getLong(cursor.getColumnIndexOrThrow("effectId")));
        item.setSubtitle(cursor.getString(cursor.getColumnIndexOrThrow("subtitle")));
        item.setBtntitle(cursor.getString(cursor.getColumnIndexOrThrow("btntitle")));
        item.setPicurl(cursor.getString(cursor.getColumnIndexOrThrow("picurl")));
        item.setPublisherSubtitle(cursor.getString(cursor.getColumnIndexOrThrow("publisherSubtitle")));
        item.setPublisherBtntitle(cursor.getString(cursor.getColumnIndexOrThrow("publisherBtntitle")));
        item.setPublisherPicurl(cursor.getString(cursor.getColumnIndexOrThrow("publisherPicurl")));
        item.setAlreadUse(cursor.getInt(cursor.getColumnIndexOrThrow("isAlreadUse")) != 0);
        return item;
    }
}
