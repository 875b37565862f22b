package com.drarerix.maker.common.effectstg.room.migration;

import android.support.annotation.NonNull;

public class GameMigration extends EffectMigration {

    public GameMigration(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    @Override
    public void migrate(@NonNull android.arch.persistence.a.b_2 database) {
        // The column is nullable, so effects saved earlier read NULL here.
        addEffectColumn(database, "field_is_game", "INTEGER");
    }

}
