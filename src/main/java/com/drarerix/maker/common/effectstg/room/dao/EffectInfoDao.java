package com.drarerix.maker.common.effectstg.room.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Transaction;

import com.drarerix.maker.common.effectstg.EffectDetailInfo;
import com.drarerix.maker.common.effectstg.EffectInfo;
import com.drarerix.maker.common.effectstg.room.entity.EffectUnzipEntity;

import java.util.List;

/**
 * Room DAO for EffectInfo rows. The insert and update signatures come from BaseDao; the other
 * queries read or clear the cached effect rows.
 */
@Dao
public abstract class EffectInfoDao implements BaseDao<EffectInfo> {
    @Query
    public abstract EffectInfo findById(long id);

    @Query
    public abstract EffectDetailInfo findItemById(long id);

    /**
     * Marked as a transaction so the whole entity is written together or not at all.
     */
    @Insert
    @Transaction
    public abstract void insertEntity(EffectUnzipEntity item);

    @Query
    public abstract void clearCache();

    @Query
    public abstract void deleteAllCached();

    @Query
    public abstract List<EffectInfo> getFavorites();

    @Query
    public abstract List<EffectInfo> getNewest();

    @Query
    public abstract List<EffectInfo> getHot();

    @Query
    public abstract List<EffectInfo> getRecommended();

    @Query
    public abstract List<EffectInfo> getSorted();

    @Query
    public abstract List<String> getAllNames();

    @Query
    public abstract List<EffectInfo> getAll();

    @Query
    public abstract List<EffectInfo> findByIds(List<Long> list);
}
