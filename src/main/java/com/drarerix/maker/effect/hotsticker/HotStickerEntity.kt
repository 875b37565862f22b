/*
 * Hot first-sticker entry as parsed by HotStickerHelper, with value equality over all four fields;
 * enable stays private and is read only through isValid.
 */
package com.drarerix.maker.effect.hotsticker

class HotStickerEntity(private val enable: Boolean,
                       val reportName: String,
                       val iconUrl: String,
                       val deepLink: String) {

    /**
     * Needs enable to be true and all three strings to be non-empty; for example, JSON lacking
     * "deeplink" is parsed to an empty deepLink, so the entry is invalid.
     */
    fun isValid(): Boolean {
        return iconUrl.isNotEmpty() && deepLink.isNotEmpty() && reportName.isNotEmpty() && enable
    }

    override fun toString(): String {
        return "HotStickerEntity(enable=$enable, reportName='$reportName', iconUrl='$iconUrl', deepLink='$deepLink')"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HotStickerEntity) return false
        return enable == other.enable && reportName == other.reportName &&
                iconUrl == other.iconUrl && deepLink == other.deepLink
    }

    override fun hashCode(): Int {
        var result = if (enable) 1 else 0
        result = 31 * result + reportName.hashCode()
        result = 31 * result + iconUrl.hashCode()
        result = 31 * result + deepLink.hashCode()
        return result
    }

}
