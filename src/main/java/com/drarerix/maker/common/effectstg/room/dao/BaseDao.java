/*
 * Shared insert and update for entity DAOs; both replace on conflict, insert returns the new row
 * id and update returns the changed-row count.
 */
package com.drarerix.maker.common.effectstg.room.dao;

import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Update;

public interface BaseDao<T> {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(T t);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    int update(T t);
}
