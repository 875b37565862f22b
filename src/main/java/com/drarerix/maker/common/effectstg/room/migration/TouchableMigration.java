package com.drarerix.maker.common.effectstg.room.migration;

import android.support.annotation.NonNull;

public class TouchableMigration extends EffectMigration {
    public TouchableMigration(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    @Override
    public void migrate(@NonNull android.arch.persistence.a.b_2 database) {
        // There is no default, so older effects read NULL here rather than 0.
        addEffectColumn(database, "is_touchable", "INTEGER");
    }
}
