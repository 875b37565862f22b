package com.drarerix.maker.common.effectstg.room.migration;

import android.support.annotation.NonNull;

public class EmptyMigration extends EffectMigration {

    public EmptyMigration(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    @Override
    public void migrate(@NonNull android.arch.persistence.a.b_2 database) {
        //no-op
    }
}
