/*
 * Adds the integer column collection_time to the effect table; it has no default, so existing rows
 * hold NULL until they are written.
 */
package com.drarerix.maker.common.effectstg.room.migration;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.support.annotation.NonNull;

public class CollectionTimeMigration extends EffectMigration {
    public CollectionTimeMigration(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        addEffectColumn(database, "collection_time", "INTEGER");
    }
}
