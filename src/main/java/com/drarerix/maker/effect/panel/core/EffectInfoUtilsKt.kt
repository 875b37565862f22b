/*
 * Extension helpers that read and set an effect's download state from its numeric downloadStatus,
 * save an effect through a storage, and add extra fields to group infos. Status 3 is the one
 * written after a successful download.
 */
package com.drarerix.maker.effect.panel.core

import com.lemon.ltcommon.property.extensionProperty
import com.drarerix.maker.common.effectstg.BaseEffectStorage
import com.drarerix.maker.common.effectstg.EffectGroupInfo
import com.drarerix.maker.common.effectstg.EffectInfo

/**
 * Gives prefix an empty-string default until it is set.
 */
private val Delegate = extensionProperty<EffectGroupInfo, String> { "" }
/**
 * Gives isRecommendGroup a default of false.
 */
private val Delegate2 = extensionProperty<EffectGroupInfo, Boolean> { false }

fun EffectInfo.isDownloaded(): Boolean {
    return downloadStatus == 3
}

fun EffectInfo.setDownloaded(flag: Boolean) {
    downloadStatus = if (flag) 3 else 0
}

fun EffectInfo.isDownloadable(): Boolean {
    // Status 2, the one isDownloadError tests, counts as downloadable, so a failed download can be
    // started again; status 4 also qualifies.
    return downloadStatus == 0 || downloadStatus == 4 || downloadStatus == 2
}

fun EffectInfo.isDownloadError(): Boolean {
    return downloadStatus == 2
}

fun EffectInfo.isNeedRedownload(): Boolean {
    // A null or empty zip forces a redownload whatever the status.
    return downloadStatus == 4 || zip.isNullOrEmpty()
}

fun EffectInfo.saveEffectInfo(storage: BaseEffectStorage) {
    storage.saveEffect(this)
}

fun EffectGroupInfo.getItemsString(): String = items.joinToString()

var EffectGroupInfo.prefix: String by Delegate

var EffectGroupInfo.isRecommendGroup: Boolean by Delegate2
