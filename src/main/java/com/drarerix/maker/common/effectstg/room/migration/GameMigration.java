/*
 * Adds the nullable integer column field_is_game to the effect table; rows stored before the
 * upgrade hold NULL in it.
 */
package com.drarerix.maker.common.effectstg.room.migration;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.support.annotation.NonNull;

public class GameMigration extends EffectMigration {

    public GameMigration(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        addEffectColumn(database, "field_is_game", "INTEGER");
    }

}
