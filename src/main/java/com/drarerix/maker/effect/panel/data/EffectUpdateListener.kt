/*
 * Callback that receives an effect's id, its updated info and a lastModified value when that
 * effect is updated.
 */
package com.drarerix.maker.effect.panel.data

import com.drarerix.maker.common.effectstg.EffectInfo

interface EffectUpdateListener {

    /**
     * 特效更新
     */
    fun onEffectUpdated(
        effectId: Long,
        effectInfo: EffectInfo,
        lastModified: Long
    )

}
