/*
 * Adds two nullable columns to the effect table in one step, volume_control as an integer and
 * panel_tips as text, neither with a default.
 */
package com.drarerix.maker.common.effectstg.room.migration;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.support.annotation.NonNull;

public class VolumeControlMigration extends EffectMigration {
    public VolumeControlMigration(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        addEffectColumn(database, "volume_control", "INTEGER");
        addEffectColumn(database, "panel_tips", "TEXT");
    }
}
