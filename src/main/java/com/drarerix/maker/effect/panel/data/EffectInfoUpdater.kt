/*
 * Lets a caller change an EffectInfo in place and then persist only the fields that changed, using
 * the object's change mask, with the write handed to runTask.
 */
@file:JvmName("EffectInfoUpdater")

package com.drarerix.maker.effect.panel.data

import com.drarerix.maker.common.effectstg.BaseEffectStorage
import com.drarerix.maker.common.effectstg.EffectInfo
import com.lemon.ltcommon.util.runTask

/**
 * 更新对应效果 (Java callers: EffectInfoUpdater.update)
 */
@JvmName("update")
inline fun updateEffectInfo(
    effectInfo: EffectInfo,
    storage: BaseEffectStorage,
    task: (EffectInfo) -> Unit
) {
    // Locking on the info keeps concurrent updates of the same object from mixing their masks. The
    // mask is cleared before the task so it records only the task's changes. It is cleared again
    // after the content and mask are read, so later edits start from an empty mask.
    synchronized(effectInfo) {
        val effectId = effectInfo.effectId
        effectInfo.resetMask()

        task(effectInfo)

        // write only the fields changed by the task
        val content = effectInfo.databaseContentValues
        val bitMask = effectInfo.bitMask
        effectInfo.resetMask()
        runTask {
            storage.saveEffectValues(effectId, bitMask, content)
        }
    }
}
