/*
 * Turns ShareConfig objects into rows of the ShareConfig table and back. insertAll binds every
 * object into one prepared INSERT inside a single transaction, getAllShareConfigs reads each row
 * into a new object, and deleteAll empties the table. The insert adapter and the delete statement
 * are built once in the constructor and reused by every later call.
 */
package com.drarerix.maker.common.shareconfigstg;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps ShareConfig to the ShareConfig table, in the pattern of Room's generated DAO code.
 */
public class ShareConfigDaoImpl implements ShareConfigDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<ShareConfig> insertAdapter;
    private final SharedSQLiteStatement deleteAllStatement;

    public ShareConfigDaoImpl(RoomDatabase __db) {
        this.database = __db;
        // A plain INSERT (Room's ABORT strategy): a resource_id already stored throws.
        this.insertAdapter = new EntityInsertionAdapter<ShareConfig>(__db) {
            public String createQuery() {
                return "INSERT OR ABORT INTO `ShareConfig`(`resource_id`,`tips`,`_is_show_icon`,`topic`) VALUES (?,?,?,?)";
            }

            // Parameters are 1-based and follow the column order of createQuery. A null tips or
            // topic is bound as SQL NULL instead of being passed to bindString.
            public void bind(SupportSQLiteStatement stmt, ShareConfig value) {
                stmt.bindLong(1, value.getResource_id());
                if (value.getTips() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getTips());
                }
                // A Boolean is stored as 1 or 0, a null one as NULL.
                if (value.get_is_show_icon() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, value.get_is_show_icon() ? 1 : 0);
                }
                if (value.getTopic() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getTopic());
                }
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                return "DELETE FROM ShareConfig";
            }
        };
    }

    @Override
    public List<ShareConfig> getAllShareConfigs() {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM ShareConfig", 0);
        Cursor _cursor = this.database.query(_statement);
        try {
            // Each index is looked up once by name, so SELECT * works whatever the column order
            // is; a missing column throws.
            int _cursorIndexOfResourceId = _cursor.getColumnIndexOrThrow("resource_id");
            int _cursorIndexOfTips = _cursor.getColumnIndexOrThrow("tips");
            int _cursorIndexOfIsShowIcon = _cursor.getColumnIndexOrThrow("_is_show_icon");
            int _cursorIndexOfTopic = _cursor.getColumnIndexOrThrow("topic");
            List<ShareConfig> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                ShareConfig _item = new ShareConfig();
                _item.setResource_id(_cursor.getLong(_cursorIndexOfResourceId));
                _item.setTips(_cursor.getString(_cursorIndexOfTips));
                // The three states written by bind read back unchanged: NULL gives null, 0 gives
                // false and any other number gives true.
                _item.set_is_show_icon(_cursor.isNull(_cursorIndexOfIsShowIcon) ? null : _cursor.getInt(_cursorIndexOfIsShowIcon) != 0);
                _item.setTopic(_cursor.getString(_cursorIndexOfTopic));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            // The query comes from Room's shared pool and goes back to it only after the cursor is
            // closed, even when reading throws.
            _statement.release();
        }
    }

    @Override
    public void insertAll(List<ShareConfig> configs) {
        // If any insert throws, for example on a resource_id that is already stored,
        // setTransactionSuccessful is skipped. endTransaction then rolls back every row of this
        // call.
        this.database.beginTransaction();
        try {
            this.insertAdapter.insert(configs);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        // The statement is borrowed from the shared holder and handed back in finally, so later
        // calls can reuse it.
        SupportSQLiteStatement _stmt = this.deleteAllStatement.acquire();
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAllStatement.release(_stmt);
        }
    }
}
