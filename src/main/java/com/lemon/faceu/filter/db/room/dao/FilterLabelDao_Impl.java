/*
 * Stores and reads label rows of filter_label, keyed by the label id. Insert and update share
 * bindRow for the five columns, and update appends the label id at position 6 as its WHERE key.
 * queryAll returns every label sorted by insert_order and leaves row parsing to
 * FilterLabelInfo.convertFrom. It closes the cursor and releases the statement in all cases.
 */
package com.lemon.faceu.filter.db.room.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.lemon.faceu.filter.db.room.entity.FilterLabelInfo;
import com.lemon.faceu.sdk.exceptions.CursorConvertException;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps FilterLabelInfo to the filter_label table, in the pattern of Room's generated code.
 */
public class FilterLabelDao_Impl extends FilterLabelDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<FilterLabelInfo> insertAdapter;
    private final EntityDeletionOrUpdateAdapter<FilterLabelInfo> updateAdapter;

    public FilterLabelDao_Impl(RoomDatabase db) {
        this.database = db;
        this.insertAdapter = new EntityInsertionAdapter<FilterLabelInfo>(db) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE lets a label with an existing key overwrite the stored one
                // instead of failing.
                return "INSERT OR REPLACE INTO `filter_label`(`category`,`id`,`remark_name`,`display_name`,`insert_order`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FilterLabelInfo value) {
                bindRow(stmt, value);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<FilterLabelInfo>(db) {
            @Override
            public String createQuery() {
                return "UPDATE OR REPLACE `filter_label` SET `category` = ?,`id` = ?,`remark_name` = ?,`display_name` = ?,`insert_order` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FilterLabelInfo value) {
                bindRow(stmt, value);
                // The WHERE key is the same label id bound at position 2, so an update never
                // changes a label's id.
                stmt.bindLong(6, value.getLabelId());
            }
        };
    }

    /**
     * The bind order must match the column order of both statements: category, id, remark_name,
     * display_name, insert_order.
     */
    private static void bindRow(SupportSQLiteStatement stmt, FilterLabelInfo value) {
        stmt.bindString(1, value.getCategory());
        stmt.bindLong(2, value.getLabelId());
        stmt.bindString(3, value.getRemarkName());
        stmt.bindString(4, value.getDisplayName());
        stmt.bindLong(5, value.getInsertOrder());
    }

    @Override
    public long insert(FilterLabelInfo item) {
        database.beginTransaction();
        try {
            // The insert runs in its own transaction, which is committed only when
            // insertAndReturnId returns without throwing.
            long id = insertAdapter.insertAndReturnId(item);
            database.setTransactionSuccessful();
            return id;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int update(FilterLabelInfo item) {
        database.beginTransaction();
        try {
            // The count is 0 when no label has this id.
            int count = updateAdapter.handle(item);
            database.setTransactionSuccessful();
            return count;
        } finally {
            database.endTransaction();
        }
    }

    /** Rows are read through FilterLabelInfo.convertFrom; a row it cannot read fails the query. */
    @Override
    public List<FilterLabelInfo> queryAll() {
        // Labels with insert_order 1, 3, 2 come back as 1, 2, 3; unlike the filter rows, no region
        // filter is applied.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM filter_label ORDER BY insert_order ASC", 0);
        Cursor cursor = database.query(statement);
        try {
            List<FilterLabelInfo> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                FilterLabelInfo item = new FilterLabelInfo();
                item.convertFrom(cursor);
                result.add(item);
            }
            return result;
        } catch (CursorConvertException e) {
            // Wrapping lets the conversion failure leave a method that declares no checked
            // exception.
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
            statement.release();
        }
    }
}
