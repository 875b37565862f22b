/*
 * Plain holder for a list of configs, which ShareStickConfig fills at startup.
 */
package com.drarerix.maker.business.effect.shareguide

import android.support.annotation.Keep

@Keep
class ShareStickerConfigEntity {

    var sticker: MutableList<ConfigItemData>? = null
}
