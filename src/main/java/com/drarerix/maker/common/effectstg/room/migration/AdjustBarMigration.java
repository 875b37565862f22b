/*
 * Adds one nullable TEXT column, adjust_bar_config, to the effect table when Room upgrades the
 * file across this version step.
 */
package com.drarerix.maker.common.effectstg.room.migration;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.support.annotation.NonNull;

public class AdjustBarMigration extends EffectMigration {

    public AdjustBarMigration(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        addEffectColumn(database, "adjust_bar_config", "TEXT"); // 调节条
    }
}
