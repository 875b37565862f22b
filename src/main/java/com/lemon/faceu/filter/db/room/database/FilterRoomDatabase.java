/*
 * Builds the single Room database "filter_db" that holds filter rows and filter labels, and hands
 * out its DAOs. When Room first creates the database file, the creation callback copies filter
 * rows out of the older filter table that lives in the effect database, then drops the old tables.
 * The region code from the app config picks which old table is read and which country code each
 * copied row gets. Callers go through getDatabase, and the copy runs inside that first build.
 */
package com.lemon.faceu.filter.db.room.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteTransactionListener;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lemon.faceu.filter.FilterRegionConfig;
import com.lemon.faceu.filter.db.room.dao.FilterInfoDao;
import com.lemon.faceu.filter.db.room.dao.FilterLabelDao;
import com.lemon.faceu.filter.db.room.entity.FilterInfo2;
import com.lemon.faceu.filter.db.room.entity.FilterLabelInfo;
import com.lemon.faceu.filter.db.room.migration.Migration17To18;
import com.lemon.faceu.filter.db.room.migration.Migration18To19;
import com.lemon.faceu.filter.db.room.migration.Migration19To20;
import com.lemon.faceu.sdk.utils.Logger;
import com.drarerix.maker.common.account.AppConfig;
import com.drarerix.maker.common.effectstg.room.database.EffectRoomDatabase;
import com.drarerix.maker.common.room.BaseRoomDatabase;

/**
 * Version 20 is the schema the three registered migrations lead up to, starting from 17. With
 * exportSchema false, Room writes no schema JSON at build time.
 */
@Database(entities = {FilterInfo2.class, FilterLabelInfo.class}, version = 20, exportSchema = false)
public abstract class FilterRoomDatabase extends BaseRoomDatabase {


    // Room generates these DAO implementations. Each call returns a DAO bound to this database
    // instance.
    public abstract FilterInfoDao filterInfoDao();
    public abstract FilterLabelDao filterLabelDao();


    // The field is volatile so that a thread skipping the lock in getDatabase still sees a fully
    // built database.
    private static volatile FilterRoomDatabase instance = null;

    // Double-checked locking builds the database at most once per process. It uses the application
    // context so the singleton does not hold on to the caller's context. allowMainThreadQueries
    // lets the DAOs run on the UI thread. Otherwise Room rejects such calls.
    public static FilterRoomDatabase getDatabase(final Context context) {
        if (instance == null) {
            synchronized (FilterRoomDatabase.class) {
                if (instance == null) {
                    final Context appContext = context.getApplicationContext();
                    instance = Room.databaseBuilder(context.getApplicationContext(), FilterRoomDatabase.class, "filter_db")
                            .allowMainThreadQueries()
                            .addMigrations(new Migration17To18(17, 18), new Migration18To19(18, 19), new Migration19To20(19, 20))
                            .addCallback(new RoomDatabase.Callback() {
                                // Room calls onCreate only when it creates filter_db from nothing,
                                // not on upgrades through the migrations. So the old-data copy
                                // runs once per install, inside the build.
                                @Override
                                public void onCreate(@NonNull SupportSQLiteDatabase db) {
                                    super.onCreate(db);
                                    // A failed copy is only logged. The new database still opens,
                                    // without the old rows.
                                    boolean result = copyOldFilterData(appContext, db);
                                    if (!result){
                                        Logger.e("RoomDatabase", "copy filter data error!");
                                    }
                                }

                                @Override
                                public void onOpen(@NonNull SupportSQLiteDatabase db) {
                                    super.onOpen(db);
                                }
                            }).build();
                }
            }
        }
        return instance;
    }

    // Returns true when the old table does not exist, when it has no rows, or when every row was
    // copied. Returns false for a null cursor or any thrown error. Cursor and statement are closed
    // in the outer finally on every path.
    private static boolean copyOldFilterData(Context context, SupportSQLiteDatabase newDB) {
        SupportSQLiteDatabase oldDB  = null;
        Cursor cursor = null;
        SupportSQLiteStatement statement = null;
        try {
            // The old filter tables live in the effect database, read through its writable
            // connection, so the old tables can be dropped after the copy.
            oldDB = EffectRoomDatabase.getInstance(context).getOpenHelper().getWritableDatabase();

            String regionCode = AppConfig.getInstance().getLocation();
            if (TextUtils.isEmpty(regionCode)) {
                // 没有获取到地区信息，降级到CN表
                regionCode = "CN";
            }

            String oldTableName;
            // Example: location "JP" in multi-region mode reads filterV2_JP. An empty location
            // falls back to "CN" and reads filterV2_CN.
            if (FilterRegionConfig.isMultiRegion()) {
                // 多地区，使用地区码拼接的表
                oldTableName = "filterV2_" + regionCode;
            } else {
                // 使用默认表名
                oldTableName = "filterV2";
                // In single-region mode, every copied row is tagged from "CN", whatever location
                // the config returned.
                regionCode = "CN";
            }

            Logger.i("RoomDatabase", "copyFilterData2NewDB, location: " + regionCode + ", table name: " + oldTableName);

            // 先判断老表存不存在
            if (!tableExists(oldDB, oldTableName)) {
                Logger.e("RoomDatabase", oldTableName + " doesn't exist! db version: " + oldDB.getVersion() + ", db: " + oldDB.getPath());
                // A missing old table means there is nothing to carry over, so this counts as
                // success and onCreate logs no copy error.
                return true;
            }

            cursor = oldDB.query("SELECT * from " + oldTableName);

            if (cursor == null) {
                return false;
            }

            if (cursor.moveToFirst()) {
                // The insert lists 25 columns. The entity's extra and label_id columns are not
                // listed, so copied rows leave them NULL.
                final String insertSql = "INSERT INTO filterV2 (id, unzip_url, use_status, category, category_code, display_name, version, type, zip_url, md5, name, update_version, update_fail_time, downloaded, icon, click_icon, auto_down, is_none, use_time, is_new, download_time, collection_time, subtitle, is_visible, country_code) " +
                        "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

                statement = newDB.compileStatement(insertSql);

                // 开启事务
                newDB.beginTransactionWithListener(new SQLiteTransactionListener() {
                    @Override
                    public void onBegin() {
                    }

                    @Override
                    public void onCommit() {
                    }

                    @Override
                    public void onRollback() {
                    }
                });

                // isSuccess stays false unless every insert and the drop of the old tables finish.
                // A false value makes the method return false.
                boolean isSuccess = false;

                try {
                    do {
                        // The same compiled statement is reused for every row. Each position is
                        // rebound before each insert, so no value leaks from the previous row.
                        statement.bindLong(1, getLong(cursor, "id"));
                        statement.bindString(2, getString(cursor, "unzip_url"));
                        statement.bindLong(3, getInt(cursor, "use_status"));
                        statement.bindString(4, getString(cursor, "category"));
                        statement.bindLong(5, getInt(cursor, "category_code"));
                        statement.bindString(6, getString(cursor, "display_name"));
                        statement.bindLong(7, getLong(cursor, "version"));
                        statement.bindLong(8, getInt(cursor, "type"));
                        statement.bindString(9, getString(cursor, "zip_url"));
                        statement.bindString(10, getString(cursor, "md5"));
                        statement.bindString(11, getString(cursor, "name"));
                        statement.bindLong(12, getLong(cursor, "update_version"));
                        statement.bindLong(13, getLong(cursor, "update_fail_time"));
                        statement.bindLong(14, getInt(cursor, "downloaded"));
                        statement.bindString(15, getString(cursor, "icon"));
                        statement.bindString(16, getString(cursor, "click_icon"));
                        statement.bindLong(17, getInt(cursor, "auto_down"));
                        statement.bindLong(18, getInt(cursor, "is_none"));
                        statement.bindLong(19, getLong(cursor, "use_time"));
                        statement.bindLong(20, getInt(cursor, "is_new"));
                        statement.bindLong(21, getLong(cursor, "download_time"));
                        statement.bindLong(22, getLong(cursor, "collection_time"));
                        statement.bindString(23, getString(cursor, "subtitle"));
                        statement.bindLong(24, getInt(cursor, "is_visible"));
                        // country_code comes from the resolved region, not from the old row.
                        // Combined with id, it must be unique per the table's primary key, or the
                        // insert throws.
                        statement.bindString(25, resolveColumnValue(regionCode, "country_code"));


                        // 执行SQL语句
                        statement.executeInsert();
                    } while (cursor.moveToNext());

                    // The transaction is marked successful before the old tables are dropped. If
                    // dropping fails, endTransaction still commits the copied rows, while the
                    // method returns false.
                    newDB.setTransactionSuccessful();

                    // 删掉旧表
                    dropOldTables(oldDB);
                    isSuccess = true;
                } catch (Throwable e) {
                    // Any failed insert lands here before the transaction is marked successful.
                    // endTransaction then rolls back every row inserted so far.
                    e.printStackTrace();
                } finally {
                    // 结束事务
                    newDB.endTransaction();
                }
                if (!isSuccess) {
                    return false;
                }
            }else {
                Logger.d("RoomDatabase", "No old data found!");
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }  finally {
            if (cursor != null) {
                cursor.close();
            }
            // Closing is wrapped separately so that an error while closing cannot escape the
            // finally block and replace the method's result.
            if (statement != null) {
                try {
                    statement.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return true;
    }

    // Works on the old effect database, not on filter_db. In multi-region mode, it drops the
    // unsuffixed "filterV2_" table and all eight region tables, whichever region was copied.
    // Example: a copy from filterV2_JP also removes filterV2_CN and the rest.
    private static void dropOldTables(SupportSQLiteDatabase db) {
        String oldTableName;
        if (FilterRegionConfig.isMultiRegion()) {
            // 多地区，将每张旧表都删了
            String[] regions = {"CN", "TH", "VN", "JP", "KR", "ID", "TW", "HK"};
            oldTableName = "filterV2_";
            dropTable(db, oldTableName);
            for (String region : regions) {
                oldTableName = "filterV2_" + region;
                dropTable(db, oldTableName);
            }
        } else {
            // 单地区，删除filterV2表
            oldTableName = "filterV2";
            dropTable(db, oldTableName);
        }
        Logger.i("RoomDatabase", "delete old table success!");
    }
}
