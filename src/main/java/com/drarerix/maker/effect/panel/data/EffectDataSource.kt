/*
 * Supplies EffectStructProvider with the EffectStorage singleton as its storage and a new
 * EffectUpdateExecutor on each createEffectUpdater call.
 */
package com.drarerix.maker.effect.panel.data

import com.drarerix.maker.common.effectstg.BaseEffectStorage
import com.drarerix.maker.common.effectstg.EffectStorage
import com.drarerix.maker.effect.executor.EffectUpdateExecutor

/**
 * Shared provider backed by the EffectStorage singleton.
 */
object EffectDataSource: EffectStructProvider() {

    /**
     * Declared as a getter, so the singleton is fetched on every access instead of being held in a
     * field.
     */
    override val effectConfig: BaseEffectStorage
        get() = EffectStorage.getInstance()

    override fun createEffectUpdater(): EffectUpdateExecutor = EffectUpdateExecutor()
}
