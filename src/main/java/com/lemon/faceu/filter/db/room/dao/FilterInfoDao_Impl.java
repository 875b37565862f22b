/*
 * Binds and reads the 27 columns of filterV2 for insert, update and the region, category and id
 * queries. Both adapters share bindRow, so insert and update write the columns in the same order;
 * update then adds the (id, country_code) key for its WHERE clause. Every list query goes through
 * queryList, which turns each cursor row into a FilterInfo with readRow. queryList always closes
 * the cursor and releases the pooled statement, whether reading succeeds or throws. Insert and
 * update each run in their own transaction.
 */
package com.lemon.faceu.filter.db.room.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.lemon.faceu.filter.db.room.entity.FilterInfo2;
import com.drarerix.maker.common.effectstg.FilterInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps FilterInfo2 to the filterV2 table, in the pattern of Room's generated code. Rows are read
 * into FilterInfo, the subclass the filter code works with. The getters of FilterInfo2 never
 * return null, so every column is bound as a value.
 */
public class FilterInfoDao_Impl extends FilterInfoDao {
    /**
     * The nth name here takes placeholder n in bindRow, so adding a column means changing this
     * list, the 27 placeholders, the update SET list and bindRow together.
     */
    private static final String COLUMNS = "`id`,`unzip_url`,`use_status`,`category`,`category_code`,`display_name`,`version`,`type`,`zip_url`,`md5`,`name`,`update_version`,`update_fail_time`,`downloaded`,`icon`,`click_icon`,`auto_down`,`is_none`,`use_time`,`is_new`,`download_time`,`collection_time`,`subtitle`,`is_visible`,`extra`,`country_code`,`label_id`";

    /**
     * The database runs the transactions and queries, and the adapters compile their statements
     * against it.
     */
    private final RoomDatabase database;
    private final EntityInsertionAdapter<FilterInfo2> insertAdapter;
    private final EntityDeletionOrUpdateAdapter<FilterInfo2> updateAdapter;

    public FilterInfoDao_Impl(RoomDatabase db) {
        this.database = db;
        this.insertAdapter = new EntityInsertionAdapter<FilterInfo2>(db) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE makes an insert whose key already exists overwrite the stored
                // row instead of failing.
                return "INSERT OR REPLACE INTO `filterV2`(" + COLUMNS + ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FilterInfo2 value) {
                bindRow(stmt, value);
            }
        };
        // The key (id, country_code) is bound again at 28 and 29 for the WHERE clause.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<FilterInfo2>(db) {
            @Override
            public String createQuery() {
                // UPDATE OR REPLACE replaces any other row that would clash with the new values.
                return "UPDATE OR REPLACE `filterV2` SET `id` = ?,`unzip_url` = ?,`use_status` = ?,`category` = ?,`category_code` = ?,`display_name` = ?,`version` = ?,`type` = ?,`zip_url` = ?,`md5` = ?,`name` = ?,`update_version` = ?,`update_fail_time` = ?,`downloaded` = ?,`icon` = ?,`click_icon` = ?,`auto_down` = ?,`is_none` = ?,`use_time` = ?,`is_new` = ?,`download_time` = ?,`collection_time` = ?,`subtitle` = ?,`is_visible` = ?,`extra` = ?,`country_code` = ?,`label_id` = ? WHERE `id` = ? AND `country_code` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FilterInfo2 value) {
                bindRow(stmt, value);
                stmt.bindLong(28, value.getId());
                // The WHERE key is read from the same value whose id and country_code are bound at
                // 1 and 26, so an update never moves a row to a new key.
                stmt.bindString(29, value.getCountryCode());
            }
        };
    }

    /**
     * Indexes start at 1; booleans are bound as 1 or 0, since SQLite has no boolean type.
     */
    private static void bindRow(SupportSQLiteStatement stmt, FilterInfo2 value) {
        stmt.bindLong(1, value.getId());
        stmt.bindString(2, value.getUnzipUrl());
        stmt.bindLong(3, value.getUseStatus());
        stmt.bindString(4, value.getCategory());
        stmt.bindLong(5, value.getCategoryCode());
        stmt.bindString(6, value.getDisplayName());
        stmt.bindLong(7, value.getVersion());
        stmt.bindLong(8, value.getType());
        stmt.bindString(9, value.getZipUrl());
        stmt.bindString(10, value.getMd5());
        stmt.bindString(11, value.getName());
        stmt.bindLong(12, value.getUpdateVersion());
        stmt.bindLong(13, value.getUpdateFailTime());
        stmt.bindLong(14, value.getDownloaded());
        stmt.bindString(15, value.getIcon());
        // The selected icon is stored in the click_icon column.
        stmt.bindString(16, value.getIconSelected());
        stmt.bindLong(17, value.getAutoDown() ? 1 : 0);
        stmt.bindLong(18, value.getIsNone() ? 1 : 0);
        stmt.bindLong(19, value.getUseTime());
        stmt.bindLong(20, value.getIsNew());
        stmt.bindLong(21, value.getDownloadTime());
        stmt.bindLong(22, value.getCollectionTime());
        stmt.bindString(23, value.getFilterSubTitle());
        stmt.bindLong(24, value.isVisible() ? 1 : 0);
        stmt.bindString(25, value.getExtra());
        stmt.bindString(26, value.getCountryCode());
        stmt.bindLong(27, value.getLabelId());
    }

    /**
     * Columns are found by name, so the column order of SELECT * does not matter, and a missing
     * column makes getColumnIndexOrThrow throw. Nullable numeric columns read NULL as null rather
     * than 0.
     */
    private static FilterInfo readRow(Cursor cursor) {
        FilterInfo item = new FilterInfo();
        int i;
        i = cursor.getColumnIndexOrThrow("id");
        item.setId(cursor.isNull(i) ? null : cursor.getLong(i));
        i = cursor.getColumnIndexOrThrow("unzip_url");
        item.setUnzipUrl(cursor.getString(i));
        i = cursor.getColumnIndexOrThrow("use_status");
        item.setUseStatus(cursor.isNull(i) ? null : cursor.getInt(i));
        i = cursor.getColumnIndexOrThrow("category");
        item.setCategory(cursor.getString(i));
        i = cursor.getColumnIndexOrThrow("category_code");
        item.setCategoryCode(cursor.isNull(i) ? null : cursor.getInt(i));
        i = cursor.getColumnIndexOrThrow("display_name");
        item.setDisplayName(cursor.getString(i));
        i = cursor.getColumnIndexOrThrow("version");
        item.setVersion(cursor.isNull(i) ? null : cursor.getLong(i));
        i = cursor.getColumnIndexOrThrow("type");
        item.setType(cursor.isNull(i) ? null : cursor.getInt(i));
        i = cursor.getColumnIndexOrThrow("zip_url");
        item.setZipUrl(cursor.getString(i));
        i = cursor.getColumnIndexOrThrow("md5");
        item.setMd5(cursor.getString(i));
        i = cursor.getColumnIndexOrThrow("name");
        item.setName(cursor.getString(i));
        i = cursor.getColumnIndexOrThrow("update_version");
        item.setUpdateVersion(cursor.isNull(i) ? null : cursor.getLong(i));
        i = cursor.getColumnIndexOrThrow("update_fail_time");
        item.setUpdateFailTime(cursor.isNull(i) ? null : cursor.getLong(i));
        i = cursor.getColumnIndexOrThrow("downloaded");
        item.setDownloaded(cursor.isNull(i) ? null : cursor.getInt(i));
        i = cursor.getColumnIndexOrThrow("icon");
        item.setIcon(cursor.getString(i));
        i = cursor.getColumnIndexOrThrow("click_icon");
        item.setIconSelected(cursor.getString(i));
        i = cursor.getColumnIndexOrThrow("auto_down");
        // Any nonzero stored value reads as true; for example, 2 gives true.
        item.setAutoDown(cursor.isNull(i) ? null : cursor.getInt(i) != 0);
        i = cursor.getColumnIndexOrThrow("is_none");
        item.setIsNone(cursor.isNull(i) ? null : cursor.getInt(i) != 0);
        i = cursor.getColumnIndexOrThrow("use_time");
        item.setUseTime(cursor.isNull(i) ? null : cursor.getLong(i));
        i = cursor.getColumnIndexOrThrow("is_new");
        item.setIsNew(cursor.isNull(i) ? null : cursor.getInt(i));
        i = cursor.getColumnIndexOrThrow("download_time");
        item.setDownloadTime(cursor.isNull(i) ? null : cursor.getLong(i));
        i = cursor.getColumnIndexOrThrow("collection_time");
        item.setCollectionTime(cursor.isNull(i) ? null : cursor.getLong(i));
        i = cursor.getColumnIndexOrThrow("subtitle");
        item.setFilterSubTitle(cursor.getString(i));
        i = cursor.getColumnIndexOrThrow("is_visible");
        item.setVisible(cursor.isNull(i) ? null : cursor.getInt(i) != 0);
        i = cursor.getColumnIndexOrThrow("extra");
        item.setExtra(cursor.getString(i));
        i = cursor.getColumnIndexOrThrow("country_code");
        item.setCountryCode(cursor.getString(i));
        i = cursor.getColumnIndexOrThrow("label_id");
        item.setLabelId(cursor.isNull(i) ? null : cursor.getLong(i));
        return item;
    }

    @Override
    public long insert(FilterInfo2 item) {
        database.beginTransaction();
        try {
            // The returned value is the SQLite row id of the inserted row.
            long id = insertAdapter.insertAndReturnId(item);
            database.setTransactionSuccessful();
            return id;
        } finally {
            // endTransaction in finally rolls the insert back if anything threw before
            // setTransactionSuccessful.
            database.endTransaction();
        }
    }

    @Override
    public int update(FilterInfo2 item) {
        database.beginTransaction();
        try {
            // handle returns the number of rows the UPDATE changed, which is 0 when no row has
            // this id and country code.
            int count = updateAdapter.handle(item);
            database.setTransactionSuccessful();
            return count;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<FilterInfo2> queryAllByCategory(String category) {
        // This query filters by category only, so it returns rows of every region.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM filterV2 WHERE category = ?", 1);
        statement.bindString(1, category);
        return queryList(statement);
    }

    @Override
    public FilterInfo2 findByIdAndCountryCode(long id, String countryCode) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM filterV2 WHERE id = ? AND country_code = ?", 2);
        statement.bindLong(1, id);
        statement.bindString(2, countryCode);
        List<FilterInfo2> rows = queryList(statement);
        // Only the first matching row is returned, and null when none matches.
        return rows.isEmpty() ? null : rows.get(0);
    }

    @Override
    public List<FilterInfo2> findByIdsAndCountryCode(List<Long> ids, String countryCode) {
        // For ids [5, 7] this builds "id IN (?,?) AND country_code = ?", binds 5 and 7 at 1 and 2
        // and the country code at 3. The argument count given to acquire must match the
        // placeholders.
        StringBuilder sql = new StringBuilder("SELECT * FROM filterV2 WHERE id IN (");
        for (int i = 0; i < ids.size(); i++) {
            sql.append(i == 0 ? "?" : ",?");
        }
        sql.append(") AND country_code = ?");
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql.toString(), ids.size() + 1);
        for (int i = 0; i < ids.size(); i++) {
            statement.bindLong(i + 1, ids.get(i));
        }
        statement.bindString(ids.size() + 1, countryCode);
        return queryList(statement);
    }

    @Override
    public List<FilterInfo2> queryAllByCountryCode(String countryCode) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM filterV2 WHERE country_code = ?", 1);
        statement.bindString(1, countryCode);
        return queryList(statement);
    }

    @Override
    public List<FilterInfo2> queryVisibleByCountryCode(String countryCode) {
        // Only rows stored with is_visible 1 are returned, which is how bindRow writes a visible
        // filter.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM filterV2 WHERE country_code = ? AND is_visible = 1", 1);
        statement.bindString(1, countryCode);
        return queryList(statement);
    }

    @Override
    public int countByCountryCode(String countryCode) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM filterV2 WHERE country_code = ?", 1);
        statement.bindString(1, countryCode);
        // This query reads one number rather than rows, so it uses the cursor directly instead of
        // queryList.
        Cursor cursor = database.query(statement);
        try {
            // A cursor with no row gives 0.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    private List<FilterInfo2> queryList(RoomSQLiteQuery statement) {
        Cursor cursor = database.query(statement);
        try {
            // The list is sized to the row count up front, and rows keep the order SQLite returns
            // them in.
            List<FilterInfo2> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                result.add(readRow(cursor));
            }
            return result;
        } finally {
            cursor.close();
            // The statement goes back to Room's pool here and must not be used after queryList
            // returns.
            statement.release();
        }
    }
}
