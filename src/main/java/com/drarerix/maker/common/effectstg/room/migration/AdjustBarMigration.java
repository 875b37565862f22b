package com.drarerix.maker.common.effectstg.room.migration;

import android.support.annotation.NonNull;

public class AdjustBarMigration extends EffectMigration {

    public AdjustBarMigration(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    @Override
    public void migrate(@NonNull android.arch.persistence.a.b_2 database) {
        // There is no default, so effects from earlier versions read NULL here.
        addEffectColumn(database, "adjust_bar_config", "TEXT"); // 调节条
    }
}
