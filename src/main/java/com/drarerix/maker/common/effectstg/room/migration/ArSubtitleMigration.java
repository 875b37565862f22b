/*
 * Upgrade step that adds two columns to the effect table: is_ar as an integer flag and
 * filter_subtitle as text.
 */
package com.drarerix.maker.common.effectstg.room.migration;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.support.annotation.NonNull;

public class ArSubtitleMigration extends EffectMigration {
    public ArSubtitleMigration(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        // DEFAULT 0 gives rows already stored a value of 0 rather than NULL.
        addEffectColumn(database, "is_ar", "INTEGER DEFAULT 0");//是否是AR效果
        addEffectColumn(database, "filter_subtitle", "TEXT");//滤镜字幕内容
    }
}
