/*
 * Room DAO for the effect_group table: fetch one group by id, list all groups by
 * group_insert_order, clear the table, and bulk insert in one transaction, replacing clashing
 * rows.
 */
package com.drarerix.maker.common.effectstg.room.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Transaction;

import com.drarerix.maker.common.effectstg.EffectGroupInfo;

import java.util.List;

@Dao
public abstract class EffectGroupDao implements BaseDao<EffectGroupInfo> {
    @Query("SELECT * FROM effect_group WHERE id = :groupId")
    public abstract EffectGroupInfo findById(long groupId);

    @Query("DELETE FROM effect_group")
    public abstract void deleteAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    @Transaction
    public abstract void insertAll(List<EffectGroupInfo> list);

    /**
     * SQLite sorts NULL lowest, so groups without a group_insert_order come first.
     */
    @Query("SELECT * FROM effect_group ORDER BY group_insert_order ASC")
    public abstract List<EffectGroupInfo> getAll();
}
