/*
 * Room query for filter labels, returned in ascending insert_order so callers keep the order in
 * which labels were stored.
 */
package com.lemon.faceu.filter.db.room.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Query;

import com.lemon.faceu.filter.db.room.entity.FilterLabelInfo;
import com.drarerix.maker.common.effectstg.room.dao.BaseDao;

import java.util.List;

@Dao
public abstract class FilterLabelDao implements BaseDao<FilterLabelInfo> {
    @Query("SELECT * FROM filter_label ORDER BY insert_order ASC")
    public abstract List<FilterLabelInfo> queryAll();
}
