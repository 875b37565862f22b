/*
 * Implements the two UserClick queries over a RoomDatabase. insert binds a UserClick into an
 * INSERT OR REPLACE statement inside a transaction, so a later click on the same resource
 * overwrites the earlier row. getUserClick reads at most one row back into a UserClick, looking
 * its columns up by name.
 */
package com.drarerix.maker.common.shareconfigstg;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

/**
 * Maps UserClick to the UserClick table, in the pattern of Room's generated DAO code.
 */
public class UserClickDaoImpl implements UserClickDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<UserClick> insertAdapter;

    public UserClickDaoImpl(RoomDatabase __db) {
        this.database = __db;
        // The adapter holds the statement and binds each UserClick into it: resource_id goes to
        // the first placeholder and last_click_time to the second.
        this.insertAdapter = new EntityInsertionAdapter<UserClick>(__db) {
            public String createQuery() {
                return "INSERT OR REPLACE INTO `UserClick`(`resource_id`,`last_click_time`) VALUES (?,?)";
            }

            public void bind(SupportSQLiteStatement stmt, UserClick value) {
                stmt.bindLong(1, value.getResource_id());
                // last_click_time can be null, so a null time is stored as SQL NULL instead of
                // being unboxed, which would throw.
                if (value.getLast_click_time() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindLong(2, value.getLast_click_time());
                }
            }
        };
    }

    @Override
    public UserClick getUserClick(long resourceId) {
        // Taken from Room's pool with one bind slot, so it must be released once the cursor is
        // done, as the finally block does.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM UserClick WHERE resource_id = ?", 1);
        _statement.bindLong(1, resourceId);
        Cursor _cursor = this.database.query(_statement);
        try {
            // Indexes are looked up by name, so the read does not depend on the column order of
            // SELECT *; a missing column throws.
            int _cursorIndexOfResourceId = _cursor.getColumnIndexOrThrow("resource_id");
            int _cursorIndexOfLastClickTime = _cursor.getColumnIndexOrThrow("last_click_time");
            UserClick _result = null;
            if (_cursor.moveToFirst()) {
                _result = new UserClick();
                _result.setResource_id(_cursor.getLong(_cursorIndexOfResourceId));
                // A NULL column becomes a null last_click_time, which ShareConfigManager then
                // reads as 0.
                _result.setLast_click_time(_cursor.isNull(_cursorIndexOfLastClickTime) ? null : _cursor.getLong(_cursorIndexOfLastClickTime));
            }
            // Null when the resource has no row.
            return _result;
        } finally {
            // The cursor is closed and the statement released even when reading throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insert(UserClick click) {
        // If the adapter throws, setTransactionSuccessful is never reached, so endTransaction
        // rolls the insert back.
        this.database.beginTransaction();
        try {
            this.insertAdapter.insert(click);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }
}
