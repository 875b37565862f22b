package com.drarerix.maker.effect.panel.data

import com.drarerix.maker.common.effectstg.BaseEffectStorage
import com.drarerix.maker.common.effectstg.EffectConfig
import com.drarerix.maker.common.effectstg.EffectInfo

/**
 * The sticker catalogue the panel shows: the synced struct (its url prefix) and the store of its
 * effects.
 */
class EffectInfoManager(private val struct: EffectConfig, val effectStorage: BaseEffectStorage) {

    /** The url prefix the effects' zip paths are relative to. */
    val prefix: String
        get() = struct.urlPrefix ?: ""

    /** The stored effect, or null when there is none of this id. */
    fun getEffectInfo(effectId: Long): EffectInfo? = effectStorage.findEffectById(effectId)
}
