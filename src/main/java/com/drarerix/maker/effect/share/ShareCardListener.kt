/*
 * Share card lifecycle hooks; unlock's isVideoAd defaults to false.
 */
package com.drarerix.maker.effect.share

interface ShareCardListener {
    fun show()
    fun dismiss()
    fun unlock(isEffectListUnlocked: Boolean, isVideoAd: Boolean = false)
    fun exit()
}
