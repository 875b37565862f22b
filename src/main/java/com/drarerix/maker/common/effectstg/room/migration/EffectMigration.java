/*
 * Base for the effect database's upgrade steps: it passes the version pair up and gives subclasses
 * two shortcuts that fix the table name for the inherited addColumn.
 */
package com.drarerix.maker.common.effectstg.room.migration;

import com.drarerix.maker.common.room.BaseRoomMigration;

public abstract class EffectMigration extends BaseRoomMigration {
    public EffectMigration(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    /**
     * Targets effect_group, while addEffectColumn below targets effect.
     */
    protected void addGroupColumn(android.arch.persistence.db.SupportSQLiteDatabase database, String name, String type) {
        addColumn(database, "effect_group", name, type);
    }

    protected void addEffectColumn(android.arch.persistence.db.SupportSQLiteDatabase database, String name, String type) {
        addColumn(database, "effect", name, type);
    }
}
