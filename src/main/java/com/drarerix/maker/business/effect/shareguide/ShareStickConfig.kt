/*
 * Process-wide holder of share-guide configs kept in the shareGuide.db Room database. The lazily
 * built instance opens the database and copies all rows into a ShareStickerConfigEntity. Later
 * lookups and saves go straight to the DAO, and any exception they throw is swallowed.
 */
package com.drarerix.maker.business.effect.shareguide

import android.arch.persistence.room.Room

import com.drarerix.maker.common.account.AppConfig

class ShareStickConfig private constructor() {

    private val tag = "ShareStickConfig"

    private val config = ShareStickerConfigEntity()

    private lateinit var shareStickerGuideConfigDatabase: ShareStickerGuideConfigDatabase

    /**
     * Room rejects queries on the main thread unless the builder allows them, so the first access
     * to instance must come from a worker thread.
     */
    init {
        shareStickerGuideConfigDatabase = Room.databaseBuilder(AppConfig.getInstance().context,
                ShareStickerGuideConfigDatabase::class.java, "shareGuide.db").build()

        val list = shareStickerGuideConfigDatabase.getConfigDao().getAllConfigs()
        val tmpList = mutableListOf<ConfigItemData>()
        tmpList.addAll(list)
        config.sticker = tmpList
    }

    fun isAvailable(data: ConfigItemData?): Boolean {
        return if (data != null) {
            data.isAlreadUse.not()
        } else {
            false
        }
    }

    fun getConfigByEffectId(effectId: Long): ConfigItemData? {
        return try {
            shareStickerGuideConfigDatabase.getConfigDao().getConfigByEffectId(effectId)
        } catch (e: Exception) {
            null
        }
    }

    fun saveConfig(configData: ConfigItemData) {
        try {
            shareStickerGuideConfigDatabase.getConfigDao().updateConfig(configData)
        } catch (e: Exception) {
        }
    }


    companion object {

        private val instanceLazy = lazy { ShareStickConfig() }

        val instance: ShareStickConfig by instanceLazy
    }
}
