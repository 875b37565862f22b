/*
 * Provides one shared Room database, effect_res_db, holding the four effect entity tables, with
 * JSON list converters for their fields. getInstance builds it lazily on the first call and
 * returns the same object afterward, and Room's generated subclass implements the DAO getters.
 * When an older file is opened, Room chains the registered migrations one version step at a time
 * up to 23, so every step from 1 upward has to be listed.
 */
package com.drarerix.maker.common.effectstg.room.database;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.TypeConverters;
import android.content.Context;

import com.drarerix.maker.common.effectstg.EffectDetailInfo;
import com.drarerix.maker.common.effectstg.EffectGroupInfo;
import com.drarerix.maker.common.effectstg.EffectInfo;
import com.drarerix.maker.common.effectstg.room.converter.JsonListConverters;
import com.drarerix.maker.common.effectstg.room.dao.EffectGroupDao;
import com.drarerix.maker.common.effectstg.room.dao.EffectInfoDao;
import com.drarerix.maker.common.effectstg.room.entity.EffectUnzipEntity;
import com.drarerix.maker.common.effectstg.room.migration.AdjustBarMigration;
import com.drarerix.maker.common.effectstg.room.migration.ArSubtitleMigration;
import com.drarerix.maker.common.effectstg.room.migration.CollectionTimeMigration;
import com.drarerix.maker.common.effectstg.room.migration.DirtyEffectMigration;
import com.drarerix.maker.common.effectstg.room.migration.EmptyMigration;
import com.drarerix.maker.common.effectstg.room.migration.FilterV2TableMigration;
import com.drarerix.maker.common.effectstg.room.migration.FilterableMigration;
import com.drarerix.maker.common.effectstg.room.migration.GameMigration;
import com.drarerix.maker.common.effectstg.room.migration.InterEffectMigration;
import com.drarerix.maker.common.effectstg.room.migration.LocationStickerMigration;
import com.drarerix.maker.common.effectstg.room.migration.MigrationAddBusinessSchema;
import com.drarerix.maker.common.effectstg.room.migration.MigrationAddBusinessSticker;
import com.drarerix.maker.common.effectstg.room.migration.MigrationAddVoiceRecognition;
import com.drarerix.maker.common.effectstg.room.migration.MigrationForbidGameScene;
import com.drarerix.maker.common.effectstg.room.migration.MigrationNoOp;
import com.drarerix.maker.common.effectstg.room.migration.NodeMixMigration;
import com.drarerix.maker.common.effectstg.room.migration.PlayGuideMigration;
import com.drarerix.maker.common.effectstg.room.migration.TagMigration;
import com.drarerix.maker.common.effectstg.room.migration.TouchableMigration;
import com.drarerix.maker.common.effectstg.room.migration.TraceMigration;
import com.drarerix.maker.common.effectstg.room.migration.VisibleMigration;
import com.drarerix.maker.common.effectstg.room.migration.VolumeControlMigration;
import com.drarerix.maker.common.room.BaseRoomDatabase;

/**
 * This version must equal the endVersion of the last migration registered below; raising it
 * without adding a matching step leaves Room no upgrade path from the previous version.
 */
@Database(entities = {EffectInfo.class, EffectGroupInfo.class, EffectUnzipEntity.class, EffectDetailInfo.class}, version = 23)
@TypeConverters(JsonListConverters.class)
public abstract class EffectRoomDatabase extends BaseRoomDatabase {

    // volatile makes a fully built database visible to other threads that pass the unsynchronized
    // first null check.
    private static volatile EffectRoomDatabase instance;

    // Double-checked locking: the outer check skips the lock once the database exists, and the
    // inner check under the class lock stops two threads that both saw null from building two
    // databases.
    public static EffectRoomDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (EffectRoomDatabase.class) {
                // Each migration covers exactly one version step, and Room applies them in order
                // starting from the file's version; for example, a file at version 20 runs 20→21,
                // 21→22 and 22→23, in that order, when the database is first opened.
                if (instance == null) {
                    // The application context keeps the singleton from holding on to whichever
                    // Activity or Service was passed in; allowMainThreadQueries turns off Room's
                    // check that rejects queries on the main thread.
                    instance = Room
                            .databaseBuilder(context.getApplicationContext(), EffectRoomDatabase.class, "effect_res_db")
                            .allowMainThreadQueries()
                            .addMigrations(new TagMigration(1, 2),
                                    new DirtyEffectMigration(2, 3),
                                    new VolumeControlMigration(3, 4),
                                    new NodeMixMigration(4, 5),
                                    new TouchableMigration(5, 6),
                                    new FilterableMigration(6, 7),
                                    new GameMigration(7, 8),
                                    new CollectionTimeMigration(8, 9),
                                    new TraceMigration(9, 10),
                                    new ArSubtitleMigration(10, 11),
                                    new VisibleMigration(11, 12),
                                    new InterEffectMigration(12, 13),
                                    new FilterV2TableMigration(13, 14),
                                    new LocationStickerMigration(14, 15),
                                    new PlayGuideMigration(15, 16),
                                    new AdjustBarMigration(16, 17),
                                    new EmptyMigration(17, 18),
                                    new MigrationAddBusinessSticker(18, 19),
                                    new MigrationAddVoiceRecognition(19, 20),
                                    new MigrationAddBusinessSchema(20, 21),
                                    new MigrationNoOp(21, 22),
                                    new MigrationForbidGameScene(22, 23))
                            .build();
                }
            }
        }

        // After the first successful build, every call returns this same object, whatever context
        // is passed.
        return instance;
    }

    // Both DAO getters are implemented by Room in the generated subclass of this abstract class.
    public abstract EffectGroupDao getEffectGroupDao();

    public abstract EffectInfoDao getEffectDao();
}
