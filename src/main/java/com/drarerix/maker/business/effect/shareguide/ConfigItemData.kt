/*
 * One share-guide config per effect: a Room row keyed by effectId, filled from JSON through
 * fastjson's snake_case names. isAlreadUse has no JSON name and is read by
 * ShareStickConfig.isAvailable.
 */
package com.drarerix.maker.business.effect.shareguide

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey
import android.support.annotation.Keep

import com.alibaba.fastjson.annotation.JSONField

@Entity
@Keep
class ConfigItemData {

    @PrimaryKey
    var effectId = 0L

    @JSONField(name = "subtitle")
    var subtitle: String? = null

    @JSONField(name = "btntitle")
    var btntitle: String? = null

    @JSONField(name = "picurl")
    var picurl: String? = null

    @JSONField(name = "publisher_subtitle")
    var publisherSubtitle: String? = null
    @JSONField(name = "publisher_btntitle")
    var publisherBtntitle: String? = null
    @JSONField(name = "publisher_picurl")
    var publisherPicurl: String? = null

    var isAlreadUse = false

    /**
     * This is an overload, not an override of Any.equals, so == and collections still compare by
     * identity. It returns true only when effectId matches and all six strings are non-null here
     * and equal to the other's; isAlreadUse is ignored.
     */
    fun equals(config: ConfigItemData): Boolean {

        if (effectId != config.effectId) {
            return false
        }

        // A null field on this side gives false even when the other side's field is also null.
        if (subtitle != null && subtitle!!.equals(config.subtitle)) {
            if (btntitle != null && btntitle!!.equals(config.btntitle)) {
                if (picurl != null && picurl!!.equals(config.picurl)) {
                    if (publisherSubtitle != null && publisherSubtitle!!.equals(config.publisherSubtitle)) {
                        if (publisherBtntitle != null && publisherBtntitle!!.equals(config.publisherBtntitle)) {
                            return publisherPicurl != null && publisherPicurl!!.equals(config.publisherPicurl)
                        }
                    }
                }
            }
        }

        return false
    }
}
