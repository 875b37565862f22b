/*
 * Stores effect records in the "effect" table of the shared EffectRoomDatabase. It mixes Room DAO
 * queries with raw SupportSQLiteDatabase inserts and updates built from each record's
 * getDatabaseContentValues. A refreshing flag, set through setRefreshing, makes the by-id lookups,
 * the single saves and updateEffects spin until it is cleared; saveEffects and the list getters do
 * not wait. Single saves report through BaseStorage.notifyChange: they pass 0 when no row with
 * that id existed beforehand and 2 when one did. Callbacks register through the same base class.
 */
package com.drarerix.maker.common.effectstg;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.drarerix.maker.common.effectstg.room.dao.EffectInfoDao;
import com.drarerix.maker.common.effectstg.room.database.EffectRoomDatabase;
import com.drarerix.maker.common.database.BaseStorage;
import com.drarerix.maker.common.room.util.RoomListUtils;
import com.lemon.faceu.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseEffectStorage extends BaseStorage {

    protected EffectRoomDatabase database;
    protected EffectInfoDao effectDao;
    /**
     * Shared across threads. waitForRefresh spins on it, so a flag left true keeps every waiting
     * call looping.
     */
    private final AtomicBoolean refreshing = new AtomicBoolean(false);

    @Override
    protected Object cloneObject(Object originObject) {
        return copyEffect((EffectInfo) originObject);
    }

    protected BaseEffectStorage(final Context context) {
        database = EffectRoomDatabase.getInstance(context);
        effectDao = database.getEffectDao();
    }

    public void setRefreshing(final boolean flag) {
        // Acts as a plain set. The swap happens only when the current value is the opposite of
        // flag, and when it already equals flag there is nothing to change.
        refreshing.compareAndSet(!flag, flag);
    }

    // busy-waits until the refreshing flag is cleared
    private void waitForRefresh() {
        while (refreshing.get());
    }

    /**
     * Each list getter runs one DAO query and passes the rows through RoomListUtils.convert,
     * without waiting for the refresh flag.
     */
    public List<EffectInfo> getDownLineEffects() {
        return RoomListUtils.convert(effectDao.getRecommended());
    }

    public List<EffectInfo> getOnLineEffects() {
        return RoomListUtils.convert(effectDao.getHot());
    }

    public List<EffectInfo> getUpdatedEffects() {
        return RoomListUtils.convert(effectDao.getNewest());
    }

    public List<EffectInfo> getDeletedEffects() {
        return RoomListUtils.convert(effectDao.getFavorites());
    }

    /**
     * Returns true whenever clearCache returns. A failure inside clearCache surfaces as an
     * exception, never as false.
     */
    public boolean deleteDownLineEffects() {
        effectDao.clearCache();

        Logger.i("IEffectStorageV2", "delete DownLine data FromDb");
        return true;
    }

    /**
     * New records are inserted first, then old ones are updated, each batch in its own
     * transaction. A failed update therefore leaves the committed inserts in place and is rethrown
     * as RuntimeException. Neither list may be null, because size() is called on each.
     */
    public void saveEffects(final List<EffectInfo> newEffectInfos,
                            final List<EffectInfo> oldEffectInfos) {
        insertEffects(newEffectInfos);
        updateEffectsInTransaction(oldEffectInfos, false);
    }

    public void updateEffects(final List<EffectInfo> oldEffects) {
        updateEffectsInTransaction(oldEffects, true);
    }

    /**
     * need controls two things: whether to wait for the refresh flag, and whether errors are
     * swallowed. With need true, an empty list still waits before returning. Rows are matched on
     * "id=?", so an effect whose id is absent is not inserted. Updating ids 5 and 9 when only 5
     * exists changes one row and still commits.
     */
    private void updateEffectsInTransaction(final List<EffectInfo> oldEffects, final boolean need) {
        if (need) {
            waitForRefresh();
        }
        if (oldEffects.size() == 0)
            return;
        SupportSQLiteDatabase db = database.getOpenHelper().getWritableDatabase();
        db.beginTransaction();
        try {
            for (final EffectInfo effect : oldEffects) {
                db.update("effect", SQLiteDatabase.CONFLICT_REPLACE, effect.getDatabaseContentValues(),
                        "id=?", new String[]{String.valueOf(effect.getEffectId())});
            }
            // Reached only when every update ran. Otherwise endTransaction in finally rolls the
            // whole batch back, so one failing row discards all of them.
            db.setTransactionSuccessful();
        }
        catch (Exception e) {
            Logger.i("IEffectStorageV2", "update effect info list error:" + e.toString());
            e.printStackTrace();
            // saveEffects' caller reports the failure; updateEffects runs on a bare executor, so
            // there it is only logged.
            if (!need) {
                throw new RuntimeException(e);
            }
        }
        finally {
            db.endTransaction();
        }

    }

    /**
     * A HashSet of ids writes each id once, and the first occurrence wins. For example, records A
     * and B that both carry id 3 write only A. CONFLICT_REPLACE lets a conflicting existing row be
     * replaced. Any error rolls back the batch and is rethrown.
     */
    private void insertEffects(final List<EffectInfo> newEffectInfos) {
        if (newEffectInfos.size() == 0)
            return;
        SupportSQLiteDatabase db = database.getOpenHelper().getWritableDatabase();
        db.beginTransaction();
        try {
            Set<Long> idSet = new HashSet<>();
            for (final EffectInfo effectInfo : newEffectInfos) {
                if (!idSet.contains(effectInfo.getEffectId())) {
                    idSet.add(effectInfo.getEffectId());
                    db.insert("effect", SQLiteDatabase.CONFLICT_REPLACE, effectInfo.getDatabaseContentValues());
                }
            }
            db.setTransactionSuccessful();
        }
        catch (Exception e) {
            Logger.i("IEffectStorageV2", "update effect info list error:" + e.toString());
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        finally {
            db.endTransaction();
        }
    }

    /**
     * Returns null both when no row matches and when the DAO throws, because the exception is
     * discarded.
     */
    public EffectInfo findEffectById(long effectId) {
        waitForRefresh();
        EffectInfo effectInfo = null;
        try {
            effectInfo = effectDao.findById(effectId);
        } catch (Exception e) {
        }
        return effectInfo;
    }

    /**
     * A null or empty id list returns a new empty list, after the refresh wait, without querying.
     * Only a non-empty result goes to RoomListUtils.bindIds, with the requested ids and a binder
     * that reads each record's effect id. A failed query leaves null, and that null is what
     * reaches convert.
     */
    public List<EffectInfo> getEffectsByIds(List<Long> effectIds) {
        waitForRefresh();
        if (effectIds == null || effectIds.size() == 0) {
            return new ArrayList<>();
        }
        List<EffectInfo> effectInfos = null;
        try {
            effectInfos = effectDao.findByIds(effectIds);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        if (effectInfos != null && !effectInfos.isEmpty()) {
            RoomListUtils.bindIds(effectInfos, effectIds, new RoomListUtils.IdBinder<EffectInfo>() {
                @Override
                public Long idOf(EffectInfo item) {
                    return item.getEffectId();
                }
            });
        }
        return RoomListUtils.convert(effectInfos);
    }

    /**
     * Defaults to partUpdate true, which means the ContentValues path.
     */
    public boolean saveEffect(final EffectInfo effectInfo) {
        return saveEffect(effectInfo, true);
    }

    /**
     * With partUpdate true, the work goes to saveEffectValues, which repeats the existence check
     * and sends its own notification. Otherwise the DAO updates or inserts the record. Success
     * means at least one row changed, or an insert rowid other than -1. The notification is sent
     * even when the write failed. Any exception is printed and yields false.
     */
    public boolean saveEffect(final EffectInfo effectInfo, final boolean partUpdate) {
        waitForRefresh();
        boolean isSucceed = false;
        try {
            boolean isExists = effectDao.findById(effectInfo.getEffectId()) != null;
            if (partUpdate) {
                isSucceed = saveEffectValues(effectInfo.getEffectId(), effectInfo.getBitMask(), effectInfo.getDatabaseContentValues());
            }
            else {
                if (isExists) {
                    isSucceed = effectDao.update(effectInfo) != 0;
                }
                else {
                    isSucceed = -1L != effectDao.insert(effectInfo);
                }
                if (isExists)
                    notifyChange(2, effectInfo.getEffectId(), effectInfo.getBitMask());
                else
                    notifyChange(0, effectInfo.getEffectId(), effectInfo.getBitMask());
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return isSucceed;
    }

    /**
     * Inserts the values when findById finds nothing and updates by id otherwise. It notifies 0 or
     * 2 whether or not the write succeeded. Exceptions are not caught here; saveEffect catches
     * them when it is the caller.
     */
    public boolean saveEffectValues(final Long effectId, final long bitMask, final ContentValues values) {
        waitForRefresh();
        EffectInfo tmpInfo = effectDao.findById(effectId);
        boolean isExist = tmpInfo != null;
        boolean isSucceed = false;
        SupportSQLiteDatabase db = database.getOpenHelper().getWritableDatabase();

        if (!isExist) {
            Log.e("IEffectStorageV2", "values: " + values);
            if (-1L != db.insert("effect", SQLiteDatabase.CONFLICT_REPLACE, values))
                isSucceed = true;
        }
        else {
            if (0 != db.update("effect", SQLiteDatabase.CONFLICT_REPLACE, values, "id=?", new String[]{String.valueOf(effectId)}))
                isSucceed = true;
        }

        if (isExist)
            notifyChange(2, effectId, bitMask);
        else
            notifyChange(0, effectId, bitMask);
        return isSucceed;
    }

    /**
     * These two methods are thin public wrappers over BaseStorage's callback registration, keyed
     * by id.
     */
    public void addCallback(final int id, final BaseStorage.Callback callback) {
        registerCallback(id, callback);
    }

    public void removeCallback(final int id, final BaseStorage.Callback callback) {
        unregisterCallback(id, callback);
    }

    protected EffectInfo copyEffect(final EffectInfo effectInfo) {
        return new EffectInfo(effectInfo);
    }
}
