/*
 * Downloads and unpacks a list of effects in the background and records each outcome in the effect
 * storage. Each effect gets its own stream. That stream waits for a connected network, or for
 * Wi-Fi when wifiOnly is set, then runs unzipRemoteEffect and retries through handleErrors. On
 * success it saves the new unpacked path and applies that package's params file. On failure it
 * raises the stored failure count, and the error is swallowed so the other effects carry on. The
 * storage passed in must be an EffectStorage, because updateEffectPath casts it and any other type
 * would throw ClassCastException.
 */
package com.drarerix.maker.effect.panel.core.downloader

import com.lemon.faceu.sdk.utils.Logger
import com.lemon.ltcommon.extension.handleErrors
import com.lemon.ltcommon.extension.observable
import com.lemon.ltcommon.extension.subscribeSilently
import com.lemon.ltcommon.util.NetworkStateObserver
import com.lm.components.download.DownloadManager
import com.lm.components.utils.NetworkUtils
import com.drarerix.maker.common.account.AppConfig
import com.drarerix.maker.common.effectstg.BaseEffectStorage
import com.drarerix.maker.common.effectstg.EffectInfo
import com.drarerix.maker.common.effectstg.EffectStorage
import com.drarerix.maker.effect.panel.core.saveEffectInfo
import com.drarerix.maker.effect.panel.data.EffectPanelConfig
import com.drarerix.maker.effect.panel.data.EffectParamsParser
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.Observable

class EffectSilentDownloader(
    private val prefix: String,
    private val effectStorageV2: BaseEffectStorage
) {

    private val tag = "EffectSilentDownloader"

    private val downloadManager = DownloadManager.getInstance()

    /**
     * As called from downloadSilently, zipPath is the freshly unpacked directory and unzipPath is
     * the old one. The old path is written first through saveUnzipInfo. Then a record with the new
     * path as unzipUrl and isAutoUpdate 1 is saved through saveEffectInfo.
     */
    private fun updateEffectPath(effectId: Long, zipPath: String, unzipPath: String) {
        val restoreZipInfo = EffectInfo().also {
            it.effectId = effectId
            it.unzipUrl = unzipPath
        }
        (effectStorageV2 as EffectStorage).saveUnzipInfo(restoreZipInfo)

        val newUnzipInfo = EffectInfo().also {
            it.effectId = effectId
            it.isAutoUpdate = 1
            it.unzipUrl = zipPath
        }
        newUnzipInfo.saveEffectInfo(effectStorageV2)
        Logger.i(
            tag,
            "silent update success by effect id $effectId old path is $unzipPath " +
                "new path is $zipPath"
        )
    }

    /**
     * Saves the new failure count. From the seventh failure on, it also sets isAutoUpdate to 1 and
     * downloadStatus to 0. For example, an effect listed with updateFailTime 6 that fails again
     * arrives here with failTime 7 and takes that branch.
     */
    private fun markUpdateFailed(effectId: Long, failTime: Int) {
        val effectInfo = EffectInfo().also {
            it.effectId = effectId
            it.updateFailTime = failTime
        }
        if (failTime >= 7) {
            effectInfo.isAutoUpdate = 1
            effectInfo.downloadStatus = 0
            Logger.i(tag, "effect $effectId fail time > 7 not need auto update")
        }
        effectInfo.saveEffectInfo(effectStorageV2)
        Logger.i(tag, "silent update fail by effect id $effectId fail times $failTime")
    }

    private fun applyEffectParams(effectId: Long, unzipPath: String) {
        EffectParamsParser.applyParamsFile(effectStorageV2, effectId, unzipPath)
    }

    /**
     * Returns without waiting, since the whole chain stays idle until subscribeSilently at the end
     * subscribes to it. With flatMap, each effect's wait, download and storage writes run in a
     * separate inner stream.
     */
    fun downloadSilently(effectInfos: List<EffectInfo>, wifiOnly: Boolean) {
        Logger.i(tag, "start with size:${effectInfos.size}, wifiOnly:$wifiOnly")
        val input = effectInfos
            .observable()
            .flatMap(Function { effectInfo: EffectInfo ->
                val effectId = effectInfo.effectId
                // Captured before the download so that updateEffectPath can record where the
                // effect was unpacked before.
                val oldPath = effectInfo.unzipPath
                Logger.i(tag, "准备进行静默下载，贴纸为:$effectId,url is $prefix${effectInfo.zip}")
                // wait for the first positive state before downloading; a Wi-Fi-only download
                // needs Wi-Fi
                NetworkStateObserver.observeConnected()
                    .filter(Predicate<Boolean> {
                        // Only true states pass. With wifiOnly, the current network type must also
                        // be Wi-Fi, so a cellular connection keeps the effect waiting. The
                        // following take(1) starts at most one download per subscription, even if
                        // the connection state changes again.
                        it && (!wifiOnly || NetworkUtils.getNetworkType(AppConfig.getInstance().context) == NetworkUtils.TYPE_WIFI)
                    })
                    .take(1)
                    .flatMap(Function { _: Boolean ->
                        unzipRemoteEffect(
                            downloadManager,
                            prefix,
                            effectInfo,
                            EffectPanelConfig.effectDir,
                            wifiOnly
                        )
                    })
                    .retryWhen(Function { errors: Observable<Throwable> ->
                        handleErrors(errors, wifiOnly)
                    })
                    .doOnNext(Consumer { zipInfo: EffectZipInfo ->
                        updateEffectPath(effectId, zipInfo.unzipFilePath, oldPath)
                        // Params are read from the new directory after its path has been saved. A
                        // JSONException thrown here turns into an error that reaches doOnError.
                        applyEffectParams(effectId, zipInfo.unzipFilePath)
                        Logger.i(tag, "静默下载贴纸:${effectId}成功!")
                    })
                    .doOnError(Consumer { error: Throwable ->
                        val newFailTime = effectInfo.updateFailTime + 1
                        // The count starts from the updateFailTime of the list entry, so an entry
                        // holding 2 is stored as 3.
                        markUpdateFailed(effectId, newFailTime)
                        Logger.i(
                            tag,
                            "静默下载贴纸:${effectId}失败!，累计失败次数为$newFailTime, " +
                                "error:${error.message}"
                        )
                    })
                    .onErrorResumeNext(Observable.empty())
            })
        input.subscribeSilently()
    }

}
