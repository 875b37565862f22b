/*
 * Adds four nullable columns to the effect table in one upgrade step: tag_type and cyclic_count as
 * integers, and tag_link and tag_extra as text.
 */
package com.drarerix.maker.common.effectstg.room.migration;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.support.annotation.NonNull;

public class TagMigration extends EffectMigration {

    public TagMigration(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        addEffectColumn(database, "tag_type", "INTEGER");
        addEffectColumn(database, "tag_link", "TEXT");
        addEffectColumn(database, "tag_extra", "TEXT");
        addEffectColumn(database, "cyclic_count", "INTEGER");
    }
}
