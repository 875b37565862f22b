/*
 * Upgrade step that changes nothing; it exists so Room still finds an unbroken chain of steps
 * across this version gap.
 */
package com.drarerix.maker.common.effectstg.room.migration;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.support.annotation.NonNull;

public class EmptyMigration extends EffectMigration {

    public EmptyMigration(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        //no-op
    }
}
