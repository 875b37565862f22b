/*
 * Adds is_need_show_play_guidance to the effect table with default 0 and creates
 * effect_play_guide, which stores one button's title, colors, material file and shown flag for
 * each effect id.
 */
package com.drarerix.maker.common.effectstg.room.migration;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.support.annotation.NonNull;

public class PlayGuideMigration extends EffectMigration {
    public PlayGuideMigration(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        addEffectColumn(database, "is_need_show_play_guidance", "INTEGER DEFAULT 0");

        // IF NOT EXISTS lets the step run on a file where the table already exists; has_shown
        // starts at 0 for new rows.
        String createSql = "CREATE TABLE if not exists effect_play_guide (" +
                "id integer PRIMARY KEY," + // 存放 db_id
                "btn_title text," + // 按钮标题
                "btn_title_color text," + // 按钮标题颜色
                "btn_bg_color text," + // 按钮背景颜色
                "material_file text," + // 按钮对应素材文件
                "has_shown integer DEFAULT 0," + // 是否已展示过
                "effect_version integer" + // 按钮对应素材版本
                ")";

        database.execSQL(createSql);
    }
}
