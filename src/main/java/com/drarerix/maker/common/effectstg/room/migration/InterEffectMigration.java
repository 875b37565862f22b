/*
 * Upgrade step that passes the name inter_effect to the inherited createTable helper and adds no
 * columns to the effect tables itself.
 */
package com.drarerix.maker.common.effectstg.room.migration;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.support.annotation.NonNull;

public class InterEffectMigration extends EffectMigration {
    public InterEffectMigration(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        createTable(database, "inter_effect");
    }
}
