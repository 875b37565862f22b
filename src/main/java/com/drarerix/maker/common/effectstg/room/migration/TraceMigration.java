/*
 * Changes both tables in one step: trace_id as text on effect_group, and ratio_limited as an
 * integer defaulting to 0 on effect.
 */
package com.drarerix.maker.common.effectstg.room.migration;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.support.annotation.NonNull;

public class TraceMigration extends EffectMigration {
	
	public TraceMigration(int startVersion, int endVersion) {
		super(startVersion, endVersion);
	}
	
	@Override
	public void migrate(@NonNull SupportSQLiteDatabase database) {
		addGroupColumn(database, "trace_id", "TEXT");
		addEffectColumn(database, "ratio_limited", "INTEGER DEFAULT 0");
	}
}
