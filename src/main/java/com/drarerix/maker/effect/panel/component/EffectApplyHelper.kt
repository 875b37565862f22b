/*
 * Declares how the panel selects an effect by group and id, applies the pending one and registers
 * download listeners.
 */
package com.drarerix.maker.effect.panel.component

interface EffectApplyHelper {
    fun setCurrentEffect(groupId: Long, effectId: Long)
    fun applyPendingEffect()
    fun addListener(listener: EffectStateListener)
    fun removeListener(listener: EffectStateListener)

    val currentEffectId: Long
}
