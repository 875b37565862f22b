/*
 * Adds is_visible to the effect table with DEFAULT 1, so rows stored before the upgrade read as
 * visible rather than NULL.
 */
package com.drarerix.maker.common.effectstg.room.migration;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.support.annotation.NonNull;

public class VisibleMigration extends EffectMigration {
    public VisibleMigration(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        addEffectColumn(database, "is_visible", "INTEGER DEFAULT 1");//  滤镜是否可见，默认是可见 ； 0--表示	不可见；1----表示可见
    }

}
