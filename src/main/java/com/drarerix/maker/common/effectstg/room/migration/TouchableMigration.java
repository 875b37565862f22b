/*
 * Adds the nullable integer column is_touchable to the effect table; rows stored before the
 * upgrade hold NULL there.
 */
package com.drarerix.maker.common.effectstg.room.migration;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.support.annotation.NonNull;

public class TouchableMigration extends EffectMigration {
    public TouchableMigration(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        addEffectColumn(database, "is_touchable", "INTEGER");
    }
}
