package com.drarerix.maker.effect.panel.data

import com.drarerix.maker.common.effectstg.BaseEffectStorage
import com.drarerix.maker.common.effectstg.EffectStorageV2
import com.drarerix.maker.effect.executor.EffectUpdateExecutor

/**
 * Shared provider backed by the EffectStorageV2 singleton.
 */
object EffectDataSource: EffectStructProvider() {

    private val storage: BaseEffectStorage = EffectStorageV2.getInstance()

    override fun getEffectConfig(): BaseEffectStorage = storage

    /**
     * Each call returns a new executor.
     */
    override fun createEffectUpdater(): EffectUpdateExecutor = EffectUpdateExecutor()
}
