/*
 * Upgrade step that adds an icon_type column to the effect table and creates a separate filterV2
 * table, whose columns store a filter's download, update, usage and display state.
 */
package com.drarerix.maker.common.effectstg.room.migration;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.support.annotation.NonNull;

public class FilterV2TableMigration extends EffectMigration {

    public FilterV2TableMigration(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        // LocationStickerMigration adds this same column only after checking for it, so a file
        // that has already passed this step does not get icon_type twice.
        addEffectColumn(database, "icon_type", "INTEGER DEFAULT 0");
        // IF NOT EXISTS leaves an existing filterV2 table and its columns untouched; is_none
        // defaults to 0 and is_visible to 1 for rows inserted without those values.
        String CREATE_FILTER_V2_TABLE = "CREATE TABLE if not exists filterV2 (" +
                "id integer PRIMARY KEY," +  //存放 db_id
                "unzip_url text," + //资源解压缩后的地址
                "use_status integer," + //   Integer类型   0-表示没被使用，1----表示被使用
                "category text," +
                "category_code integer," +  // 第几个分类
                "display_name text," +
                "version integer," +        //实际版本
                "type integer," +
                "zip_url text," +
                "md5 text," +
                "name text," +          // 名称id
                "update_version integer," +  // 更新后的版本号
                "update_fail_time integer," + // 更新失败的时间
                "downloaded integer,"+
                "icon text," +        // icon的本地路径
                "click_icon text," +  // 选中icon的本地路径
                "auto_down integer," +
                "is_none integer DEFAULT 0," + //  是否是None
                "use_time integer," +   // 滤镜使用的时间戳
                "is_new integer," +      // 是否是新特效
                "download_time integer," +// 下载完成的时间戳
                "collection_time integer," +// 上次收藏 or 取消收藏的时间
                "subtitle text," + //滤镜字幕
                "is_visible integer DEFAULT 1" + //是否可见
                ")";
        database.execSQL(CREATE_FILTER_V2_TABLE);
    }
}
