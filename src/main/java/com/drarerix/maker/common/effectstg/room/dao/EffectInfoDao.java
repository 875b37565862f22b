/*
 * Room DAO for effect records. It offers single lookups by id in effect and effect_play_guide, and
 * list queries that filter effect rows by use_status, downloaded, auto_update, auto_down and
 * unzip_url. It also provides a replacing insert of an unzip entity, plus deletes on effect and
 * dirty_effect.
 */
package com.drarerix.maker.common.effectstg.room.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Transaction;

import com.drarerix.maker.common.effectstg.EffectDetailInfo;
import com.drarerix.maker.common.effectstg.EffectInfo;
import com.drarerix.maker.common.effectstg.room.entity.EffectUnzipEntity;

import java.util.List;

@Dao
public abstract class EffectInfoDao implements BaseDao<EffectInfo> {
    @Query("SELECT * FROM effect WHERE id = :id")
    public abstract EffectInfo findById(long id);

    @Query("SELECT * FROM effect_play_guide WHERE id = :id")
    public abstract EffectDetailInfo findItemById(long id);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    @Transaction
    public abstract void insertEntity(EffectUnzipEntity item);

    @Query("DELETE FROM effect WHERE use_status = 2")
    public abstract void clearCache();

    @Query("DELETE FROM dirty_effect")
    public abstract void deleteAllCached();

    @Query("SELECT * FROM effect WHERE use_status = 2")
    public abstract List<EffectInfo> getFavorites();

    @Query("SELECT * FROM effect WHERE downloaded = 3 AND auto_update IN (2, 3)")
    public abstract List<EffectInfo> getNewest();

    /**
     * unzip_url counts as empty when it is NULL or the empty string.
     */
    @Query("SELECT * FROM effect WHERE use_status = 1 AND auto_down = 1 AND (unzip_url IS NULL OR unzip_url = '')")
    public abstract List<EffectInfo> getHot();

    /**
     * Rows whose use_status is NULL are left out, since NULL != 2 is not true in SQL.
     */
    @Query("SELECT * FROM effect WHERE use_status != 2")
    public abstract List<EffectInfo> getRecommended();

    @Query("SELECT * FROM effect WHERE downloaded = 4")
    public abstract List<EffectInfo> getSorted();

    /**
     * Returns only the unzip_url column of each dirty_effect row, one string per row.
     */
    @Query("SELECT unzip_url FROM dirty_effect")
    public abstract List<String> getAllNames();

    @Query("SELECT * FROM effect")
    public abstract List<EffectInfo> getAll();

    /**
     * Room expands :list into one bound placeholder per element.
     */
    @Query("SELECT * FROM effect WHERE id IN (:list)")
    public abstract List<EffectInfo> findByIds(List<Long> list);
}
