/*
 * Share card that previews a captured bitmap and turns it into a cached image file on tap.
 * setBitmap shows a 3:4 preview and clears any earlier result. The first tap saves the original
 * bitmap on an IO thread, watermarked when enabled and rotated by its orientation, and passes the
 * path to the result callback on the main thread. Later taps reuse that path until setBitmap runs
 * again.
 */
package com.drarerix.maker.effect.share

import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.view.ViewGroup
import com.lemon.faceu.contants.Constants
import com.lemon.faceu.libeffect.R
import com.lm.components.utils.DensityUtils
import com.drarerix.maker.common.account.AppConfig
import com.drarerix.maker.common.image.BitmapUtil
import com.drarerix.maker.common.display.ScreenMetrics
import com.drarerix.maker.common.utlis.WatermarkManager
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.CompletableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File

class BitmapShareCard(parent: ViewGroup) : BaseCardHolder(parent) {
    private var resultCallback: ((String) -> Unit)? = null
    /**
     * Written by the save task on the IO thread and read on the main thread, hence volatile; null
     * means no file exists yet for the current bitmap.
     */
    @Volatile private var resultPath: String? = null
    private var saveDisposable: Disposable? = null
    private var bitmap: Bitmap? = null
    private var orientation = Configuration.ORIENTATION_PORTRAIT

    override fun getTopMargin() = DensityUtils.dpToPx(45f)

    override fun getImageSize() = DensityUtils.dpToPx(245f)

    override fun getBackgroundColor() = context.resources.getColor(R.color.app_gray)

    override fun getDescTopMargin() = DensityUtils.dpToPx(26f)

    override fun getDescBottomMargin() = DensityUtils.dpToPx(30f)

    override fun onActionClick() {
        if (TextUtils.isEmpty(resultPath)) {
            showLoading()
            // A save still in progress is disposed before a new one starts, so only the latest
            // save reports back.
            saveDisposable?.dispose()
            saveDisposable = createSaveObservable(bitmap, orientation)
                    ?.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.doOnComplete {
                        // The save task sets resultPath before calling onComplete, so it is
                        // non-null here.
                        resultCallback?.invoke(resultPath!!)
                        showContent()
                    }
                    ?.subscribe({}, { showContent() })
        } else {
            resultCallback?.invoke(resultPath!!)
            showContent()
        }
    }

    override fun onDestroy() {
        saveDisposable?.dispose()
        saveDisposable = null
    }

    fun setResultCallback(block: (String) -> Unit) {
        resultCallback = block
    }

    private fun createSaveObservable(source: Bitmap?, direction: Int): Completable? {
        if (source == null) {
            return null
        }
        return Completable.create(object : CompletableOnSubscribe {
            override fun subscribe(emitter: CompletableEmitter) {
                // A watermark is decoded only when the global switch is on and the current entity
                // is enabled; otherwise the source is saved unchanged.
                val watermark = if (WatermarkManager.isWatermarkOn()) {
                    val watermarkInfo = WatermarkManager.getWatermarkEntity()
                    if (!watermarkInfo.isEnabled()) {
                        null
                    } else {
                        BitmapFactory.decodeResource(AppConfig.getInstance().context.resources, watermarkInfo.getResId())
                    }
                } else {
                    null
                }
                val bitmap = if (watermark != null) {
                    BitmapUtil.addWaterMark(source, watermark, direction)
                } else {
                    source
                }
                // Rotation by the degree for the given orientation comes after watermarking, so
                // the mark turns with the image.
                resultPath = saveBitmapToCache(BitmapUtil.rotaingImageView(ScreenMetrics.getDirectionDegree(direction), bitmap))
                emitter.onComplete()
            }
        })
    }

    private fun saveBitmapToCache(bitmap: Bitmap): String {
        val filePath = Constants.IMAGE_CACHE_DIR + File.separator + System.currentTimeMillis()
        BitmapUtil.saveBitmapToPath(bitmap, filePath)
        return filePath
    }

    fun setBitmap(bitmap: Bitmap, orientation: Int) {
        val croppedBitmap = cropToPortrait(bitmap)
        resizeImageView(croppedBitmap.width, croppedBitmap.height)
        imageSrc.setImageBitmap(croppedBitmap)
        this.orientation = orientation
        // The uncropped original is kept for saving; only the preview shows the crop.
        this.bitmap = bitmap
        resultPath = null
    }

    /**
     * 处理正方形、长方形的情况，裁剪到3:4宽高比
     */
    private fun cropToPortrait(bitmap: Bitmap): Bitmap {
        val w = bitmap.width
        val h = bitmap.height
        // Within one pixel of square, the bitmap is kept whole; for example, 1080x1081 returns
        // unchanged.
        if (Math.abs(w - h) <= 1) {
            return bitmap
        }
        // H = W * 4 / 3, 裁剪至 3:4 宽高比
        val croppedHeight = (w.toFloat() * 4 / 3).toInt()
        // Both values are ints, so this matches only an exact height. For example, width 300 gives
        // 400, so 300x400 returns as is, while 300x600 goes to cropBitmap with a target of
        // 300x400.
        if (Math.abs(croppedHeight - h) < 1) {
            return bitmap
        }
        return BitmapUtil.cropBitmap(bitmap, false, w, croppedHeight)
    }

    private fun resizeImageView(width: Int, height: Int) {
        val params = imageSrc.layoutParams
        params.width = DensityUtils.dpToPx(240f)
        // Width is fixed at 240dp and height follows the bitmap's aspect ratio, so a 300x400 crop
        // gives a height of about 320dp in pixels.
        params.height = (params.width * height / width.toFloat()).toInt()
        imageSrc.layoutParams = params
    }
}
