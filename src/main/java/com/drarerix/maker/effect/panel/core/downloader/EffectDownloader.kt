/*
 * Turns an effect id into a download-and-unzip Observable and records the download status in the
 * effect storage as it goes. downloadEffect looks up the info, runs unzipRemoteEffect under
 * retries, and writes status 1 on subscribe, 2 on the final error, 3 with the unzip path on
 * success, and 0 if the stream ends any other way. updateStatus builds the partial EffectInfo that
 * carries each status.
 */
package com.drarerix.maker.effect.panel.core.downloader

import com.lemon.faceu.openglfilter.gpuimage.effect.EffectTypeParser
import com.lemon.faceu.sdk.utils.Logger
import com.lemon.ltcommon.extension.retryWithTimeout
import com.lm.components.download.DownloadManager
import com.drarerix.maker.common.effectstg.EffectInfo
import com.drarerix.maker.effect.panel.core.NoSuchEffectException
import com.drarerix.maker.effect.panel.core.saveEffectInfo
import com.drarerix.maker.effect.panel.data.EffectInfoManager
import com.drarerix.maker.effect.panel.data.EffectPanelConfig
import com.drarerix.maker.effect.panel.data.EffectParamsParser
import io.reactivex.Observable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

class EffectDownloader(private val effectInfoManager: EffectInfoManager) {

    private val tag = "EffectDownloader"

    /**
     * 20 × 1000 = 20000, passed to retryWithTimeout as its timeout.
     */
    private val downloadTimeout = 20L * 1000

    private val downloadManager = DownloadManager.getInstance()

    private val effectStorage = effectInfoManager.effectStorage

    fun downloadEffect(effectId: Long, reTry: Boolean = false, reportStatus: Boolean = true)
            : Observable<EffectZipInfo> {
        val effectInfo = effectInfoManager.getEffectInfo(effectId)
        if (effectInfo != null) {
            Logger.i(tag, "download effect id:$effectId, url:${effectInfoManager.prefix}${effectInfo.zip}")
            // Set on success or final error, so doFinally does not overwrite status 3 or 2 with 0.
            var downloaded = false
            // reTry is not passed down; it only steers retryWhen, which resubscribes the whole
            // download and unzip, downloading again to the same temporary path.
            return unzipRemoteEffect(downloadManager,
                    effectInfoManager.prefix, effectInfo, EffectPanelConfig.effectDir, false)
                    .retryWhen { errors ->
                        retryWithTimeout(errors, reTry, downloadTimeout)
                    }.doOnSubscribe {
                        // Sits after retryWhen, so status 1 is written once per subscription, not
                        // once per retry.
                        if (reportStatus) {
                            updateStatus(effectId, 1)
                        }
                    }.doOnError {
                        // Only sees the error that remains once retries stop.
                        Logger.i(tag, "failed to download effect($effectId) with error msg:${it.message}")

                        if (reportStatus) {
                            updateStatus(effectId, 2)
                        }
                        downloaded = true
                    }.doFinally(Action {
                        // doOnNext sits downstream of doFinally yet sets the flag before
                        // onComplete reaches it, so this runs only on disposal or on completion
                        // without an item; status 0 makes the effect downloadable again.
                        if (!downloaded && reportStatus) {
                            updateStatus(effectId, 0)
                        }
                    }).doOnNext(Consumer<EffectZipInfo> { dw ->
                        EffectParamsParser.applyParamsFile(effectStorage, effectId, dw.unzipFilePath)
                        // Status 3 is written only after applyParamsFile returns without throwing,
                        // and it stores the unzip path.
                        updateStatus(effectId, 3, dw.unzipFilePath)
                        downloaded = true
                    })
        } else {
            // An unknown id yields an error Observable rather than a throw, and no status is
            // written.
            return Observable.error(NoSuchEffectException(effectId))
        }
    }

    private fun updateStatus(effectId: Long, downloadStatus: Int, icon: String = "") {
        Logger.i(tag, "effect id:$effectId, download status is: $downloadStatus ")
        // A fresh EffectInfo carries only the id, the path, isNew 0 and the status; the path is
        // empty for every status except 3.
        val ef = EffectInfo().apply {
            this.effectId = effectId
            unzipUrl = icon
            isNew = 0
            this.downloadStatus = downloadStatus
            // Only a finished download gets a timestamp and an effect type parsed from the unzip
            // path.
            if (downloadStatus == 3) {
                downloadTime = System.currentTimeMillis()
                effectType = EffectTypeParser.parseEffectType(icon, effectId)
            }
        }
        ef.saveEffectInfo(effectStorage)
    }
}
