/*
 * Room queries for the ConfigItemData table: read every row, read one by effect id, and rewrite an
 * existing row.
 */
package com.drarerix.maker.business.effect.shareguide

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Query
import android.arch.persistence.room.Update

@Dao
interface ConfigDao {

    @Query("SELECT * FROM ConfigItemData")
    fun getAllConfigs(): MutableList<ConfigItemData>

    /**
     * At most one row matches, since effectId is the primary key.
     */
    @Query("SELECT * FROM ConfigItemData WHERE effectId = :effectId")
    fun getConfigByEffectId(effectId: Long): ConfigItemData

    @Update
    fun updateConfig(configs: ConfigItemData)

}
