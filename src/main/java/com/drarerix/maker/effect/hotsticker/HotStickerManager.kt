/*
 * Reads the stored hot sticker once, when the object is first used, and serves that cached copy;
 * later saves are not picked up.
 */
package com.drarerix.maker.effect.hotsticker

object HotStickerManager {
    private var firstSticker: HotStickerEntity? = null
    private var enabled = false

    init {
        firstSticker = HotStickerHelper.readHotSticker()
        enabled = true
    }

    fun isFirstStickerValid(): Boolean {
        return firstSticker?.isValid() ?: false
    }

    fun getFirstSticker(): HotStickerEntity? {
        return firstSticker
    }

    fun isEnabled(): Boolean {
        return enabled
    }
}
