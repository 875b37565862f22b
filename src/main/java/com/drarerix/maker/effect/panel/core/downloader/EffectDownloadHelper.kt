/*
 * Downloads an effect zip to a temporary file, unzips it on the shared IO executor and deletes the
 * temporary file afterwards, all as cold RxJava observables. downloadFile2 turns the download
 * manager's callback into an Observable, mapToEffect pairs each downloaded file with its unzip
 * result, and unzipRemoteEffect chains the two. Nothing runs until subscription, and each new
 * subscription downloads again.
 */
package com.drarerix.maker.effect.panel.core.downloader

import com.lemon.faceu.performance.report.PerformanceReporter
import com.lemon.faceu.sdk.utils.Logger
import com.lemon.ltcommon.extension.createObservable
import com.lemon.ltcommon.extension.deleteFile
import com.lemon.ltcommon.extension.fromCallable
import com.lm.components.download.DownloadCallback
import com.lm.components.download.DownloadManager
import com.lm.components.download.DownloadTask
import com.lm.components.thread.ThreadPool
import com.lm.components.thread.thread.TaskType
import com.drarerix.maker.common.account.AppConfig
import com.drarerix.maker.common.effectstg.EffectInfo
import com.drarerix.maker.effect.panel.data.EffectUnzipper
import io.reactivex.Observable
import io.reactivex.functions.Action
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.atomic.AtomicInteger

/**
 * Shared across calls, so two temp names made in the same millisecond still differ.
 */
private val tempFileCounter = AtomicInteger(1)

private val ioExecutor: ThreadPoolExecutor = ThreadPool.getExecutor(TaskType.IO)

/**
 * A fresh SimpleDateFormat per call avoids sharing that non-thread-safe class between threads; the
 * name ends in a millisecond timestamp and .dat.
 */
private fun getTempFileName(prefix: String): String {
    val dateFormat = SimpleDateFormat("yyyyMMddHHmmss.SSS", Locale.US)
    return "${prefix}_${dateFormat.format(Date(System.currentTimeMillis()))}.dat"
}

/**
 * Each downloaded file is unzipped in a callable subscribed on the IO executor, so unzipping runs
 * off the download thread; a failure is logged and still passed downstream as an error.
 */
private fun mapToEffect(observable: Observable<EffectDownloadInfo>, unzip: (info: EffectDownloadInfo) -> String): Observable<EffectZipInfo> {
    return observable.flatMap { downloadInfo ->
        fromCallable {
            EffectZipInfo(downloadInfo, unzip(downloadInfo))
        }.subscribeOn(Schedulers.from(getIoExecutor())).doOnError { e ->
            Logger.w("effect-unzipper", "failed to unzip effect with error:${e.message}")
        }
    }
}

/**
 * On success emits one EffectDownloadInfo and completes; on failure emits the error. The download
 * only starts once the Observable is subscribed.
 */
fun downloadFile2(downloadManager: DownloadManager, remoteFileUrl: String, savePath: String, reTry: Boolean): Observable<EffectDownloadInfo> {
    return createObservable {
        val listener = object : DownloadCallback {
            override fun onFailure(task: DownloadTask?, e: Exception?) {
                this@createObservable.onError(e!!)
                PerformanceReporter.getInstance().reportEffectDownload(false)
                Logger.i("effect-downloader", "failed to download effect with error:${e?.message}")
            }

            override fun onSuccess(task: DownloadTask?, downloadTime: Long, fileSize: Long) {
                this@createObservable.onNext(EffectDownloadInfo(savePath, downloadTime, fileSize))
                this@createObservable.onComplete()
                PerformanceReporter.getInstance().reportEffectDownload(true)
            }
        }
        Logger.i("effect-downloader", "start to download effect($remoteFileUrl) to:$savePath")
        downloadManager.download(AppConfig.getInstance().context, remoteFileUrl, savePath, reTry, listener)
    }
}

fun getIoExecutor(): ThreadPoolExecutor {
    return ioExecutor
}

fun unzipRemoteEffect(downloadManager: DownloadManager, prefix: String, effectInfo: EffectInfo, effectDir: String, reTry: Boolean)
        : Observable<EffectZipInfo> {

    // The counter and the effect id keep names apart: the first call for effect 42 uses the prefix
    // zip_1_42. The path is fixed when this method runs, so every resubscription reuses it.
    val tempFilePath = "$effectDir/${getTempFileName("zip_${tempFileCounter.getAndIncrement()}_${effectInfo.effectId}")}"
    // The URL is the prefix joined directly to the relative zip path.
    val originDownloadObservable = downloadFile2(downloadManager, prefix + effectInfo.zipRelUrl,
            tempFilePath, reTry).subscribeOn(Schedulers.io())

    // doFinally deletes the temporary zip after success, error or disposal, including after each
    // failed attempt that a downstream retry resubscribes.
    return mapToEffect(originDownloadObservable, { dw ->
        EffectUnzipper.unzip(effectInfo, effectDir, dw.savePath)
    }).doFinally(Action { tempFilePath.deleteFile() })
}
