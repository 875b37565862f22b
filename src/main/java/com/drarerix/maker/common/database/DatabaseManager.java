package com.drarerix.maker.common.database;

import com.drarerix.maker.common.account.AppConfig;
import com.drarerix.maker.common.effectstg.room.database.EffectRoomDatabase;

/**
 * Opens the app's database at start-up, once AppConfig holds the application context.
 */
public class DatabaseManager {
    private static final DatabaseManager INSTANCE = new DatabaseManager();

    public static DatabaseManager getInstance() {
        return INSTANCE;
    }

    /** Opens the effect database, so its migrations have run before any store reads it. */
    public void init() {
        EffectRoomDatabase.getInstance(AppConfig.getInstance().getContext()).getOpenHelper().getWritableDatabase();
    }
}
