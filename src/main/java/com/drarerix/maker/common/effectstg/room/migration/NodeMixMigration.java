/*
 * Adds three columns to the effect table: node_type and is_mix as integers and recommend_ids as
 * text, all nullable and with no default.
 */
package com.drarerix.maker.common.effectstg.room.migration;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.support.annotation.NonNull;

public class NodeMixMigration extends EffectMigration {
    public NodeMixMigration(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        addEffectColumn(database, "node_type", "INTEGER");
        addEffectColumn(database, "recommend_ids", "TEXT");
        addEffectColumn(database, "is_mix", "INTEGER");
    }
}
