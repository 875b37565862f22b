/*
 * Callback fired when one effect's download starts and ends, keyed by id.
 */
package com.drarerix.maker.effect.panel.component

interface EffectStateListener {
    fun onEffectDownloadStart(effectId: Long)
    fun onEffectDownloadEnd(effectId: Long)
}
