/*
 * Adds four nullable integer columns to the effect table in one step: is_filterable,
 * is_voice_change, field_is_user_front_camera and field_face_mode_icon. None has a default, so
 * existing rows read NULL.
 */
package com.drarerix.maker.common.effectstg.room.migration;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.support.annotation.NonNull;

public class FilterableMigration extends EffectMigration {
    public FilterableMigration(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        addEffectColumn(database, "is_filterable", "INTEGER");
        addEffectColumn(database, "is_voice_change", "INTEGER");
        addEffectColumn(database, "field_is_user_front_camera", "INTEGER");
        addEffectColumn(database, "field_face_mode_icon", "INTEGER");
    }
}
