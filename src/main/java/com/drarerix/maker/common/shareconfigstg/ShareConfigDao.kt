/*
 * Room DAO that lists all share configs, bulk-inserts a list of them and clears the table.
 */
package com.drarerix.maker.common.shareconfigstg

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.Query

@Dao
interface ShareConfigDao {
    @Query("SELECT * FROM ShareConfig")
    fun getAllShareConfigs(): List<ShareConfig>

    /**
     * The default conflict strategy aborts on a duplicate resource_id.
     */
    @Insert
    fun insertAll(configs: List<ShareConfig>)

    @Query("DELETE FROM ShareConfig")
    fun deleteAll()
}
