/*
 * Upgrade step that adds three integer update-tracking columns to the effect table and then
 * creates the dirty_effect table.
 */
package com.drarerix.maker.common.effectstg.room.migration;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.support.annotation.NonNull;

public class DirtyEffectMigration extends EffectMigration {

    public DirtyEffectMigration(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        addEffectColumn(database, "update_fail_time", "INTEGER");
        addEffectColumn(database, "auto_update", "INTEGER");
        addEffectColumn(database, "update_version", "INTEGER");
        // IF NOT EXISTS lets this statement run on a file that already has dirty_effect without
        // failing; each row is keyed by an integer id and keeps one unzip path.
        String newCreate = "CREATE TABLE if not exists dirty_effect (" +
                "id integer PRIMARY KEY," +  //存放 db_id
                "unzip_url text" + //资源解压缩后的地址
                ")";
        database.execSQL(newCreate);
    }
}
