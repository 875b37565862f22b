/*
 * A process-wide subclass of BaseEffectStorage. It adds whole-table reads, bulk deletion of cached
 * rows, unzip-record inserts, and rows in the effect_play_guide table. Unlike the by-id lookups in
 * the base class, none of these methods waits for the refreshing flag.
 */
package com.drarerix.maker.common.effectstg;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lemon.faceu.sdk.utils.Logger;
import com.drarerix.maker.common.account.AppConfig;
import com.drarerix.maker.common.room.util.RoomListUtils;
import com.drarerix.maker.common.effectstg.room.entity.EffectUnzipEntity;

import java.util.List;

public class EffectStorage extends BaseEffectStorage {
    private static volatile EffectStorage instance;

    /**
     * Uses double-checked locking on a volatile field, so concurrent first calls create exactly
     * one instance.
     */
    public static EffectStorage getInstance() {
        if (instance == null) {
            synchronized (EffectStorage.class) {
                if (instance == null) {
                    // Takes the application context, so the long-lived instance holds no
                    // shorter-lived context.
                    instance = new EffectStorage(AppConfig.getInstance().getContext().getApplicationContext());
                }
            }
        }
        return instance;
    }

    private EffectStorage(final Context context) {
        super(context);
    }

    public List<EffectInfo> getAllEffects() {
        return RoomListUtils.convert(effectDao.getAll());
    }

    /**
     * Returns true whenever deleteAllCached returns. A failure surfaces as an exception.
     */
    public boolean deleteAllDirtyEffects() {
        effectDao.deleteAllCached();

        Logger.i("EffectStorageV2", "delete all dirty effect FromDb");
        return true;
    }

    public List<String> getDirtyEffectKeys() {
        return RoomListUtils.convert(effectDao.getAllNames());
    }

    /**
     * Copies only the effect id and the unzip URL from the effect into a new entity.
     */
    public void saveUnzipInfo(EffectInfo effectInfo) {
        EffectUnzipEntity entity = new EffectUnzipEntity();
        entity.setEffectId(effectInfo.getEffectId());
        entity.setUnzipUrl(effectInfo.getUnzipUrl());

        effectDao.insertEntity(entity);
    }

    public List<EffectInfo> getPendingEffects() {
        return RoomListUtils.convert(effectDao.getSorted());
    }

    public EffectDetailInfo getEffectById(long effectId) {
        return effectDao.findItemById(effectId);
    }

    /**
     * Chooses update or insert depending on whether findItemById finds a row. Returns true when
     * the update changed a row or the insert gave a rowid other than -1. Unlike saveEffect, it
     * sends no change notification, and exceptions propagate.
     */
    public boolean saveOrUpdatePlayGuide(EffectDetailInfo detailInfo) {
        boolean isExists = effectDao.findItemById(detailInfo.getEffectId()) != null;

        SupportSQLiteDatabase db = database.getOpenHelper().getWritableDatabase();
        if (isExists) {
            int rows = db.update("effect_play_guide", SQLiteDatabase.CONFLICT_REPLACE,
                    detailInfo.getDatabaseContentValues(), "id=?", new String[]{String.valueOf(detailInfo.getEffectId())});
            return rows != 0;
        } else {
            long id = db.insert("effect_play_guide", SQLiteDatabase.CONFLICT_REPLACE, detailInfo.getDatabaseContentValues());
            return -1L != id;
        }
    }
}
