/*
 * Share card that, on tap, turns an image URL into a local JPEG path for the result callback. With
 * no URL, a tap reports an empty string. A file already cached under the URL's hash is reported at
 * once. Otherwise the card shows loading, fetches the bitmap through ImageCache and saves it. It
 * then reports the path, or an empty string on any failure, and restores the content view.
 */
package com.drarerix.maker.effect.share

import android.graphics.Bitmap
import android.graphics.Color
import android.text.TextUtils
import android.view.ViewGroup
import com.lemon.faceu.contants.Constants
import com.lm.components.imagecache.ImageCache
import com.lm.components.utils.DensityUtils
import com.lm.components.utils.ExifUtils
import com.lm.components.utils.HashUtils
import com.drarerix.maker.common.image.BitmapUtil
import java.io.File

class DownloadImageCard(parent: ViewGroup): BaseCardHolder(parent) {
    private var resultCallback: ((String) -> Unit)? = null
    private var imageUrl: String? = null

    override fun getImageSize() = DensityUtils.dpToPx(87f)

    override fun getTopMargin() = DensityUtils.dpToPx(30f)

    override fun getBackgroundColor() = Color.parseColor("#F2F2F2")

    override fun getDescTopMargin() = DensityUtils.dpToPx(12f)

    override fun getDescBottomMargin() = DensityUtils.dpToPx(30f)

    override fun onActionClick() {
        if (TextUtils.isEmpty(imageUrl)) {
            resultCallback?.invoke("")
            return
        }
        // The path depends only on the URL's hash, so repeated taps, or cards with the same URL,
        // share one file.
        val savePath = buildCachePath(imageUrl!!)
        if (File(savePath).exists()) {
            resultCallback?.invoke(savePath)
            return
        }
        showLoading()
        imageUrl?.let {
            ImageCache.loadBitmap(context, it, object : ImageCache.ImageLoadCallback {
                override fun onSuccess(url: String, bitmap: Bitmap) {
                    // A failed JPEG save yields an empty string, the same signal as a failed load.
                    val resultPath = if (BitmapUtil.saveBitmap(bitmap, File(savePath), Bitmap.CompressFormat.JPEG)) {
                        savePath
                    } else {
                        ""
                    }
                    resultCallback?.invoke(resultPath)
                    showContent()
                }

                override fun onFailed() {
                    resultCallback?.invoke("")
                    showContent()
                }
            })
        }
    }

    override fun onDestroy() {
        // no-op
    }

    fun setImageUrl(url: String?) {
        imageUrl = url
    }

    fun setResultCallback(block: (String) -> Unit) {
        resultCallback = block
    }

    private fun buildCachePath(url: String): String {
        val imageDir = Constants.IMAGE_CACHE_DIR
        ExifUtils.mkdirs(imageDir)
        val imageName = HashUtils.hash(url)
        return imageDir + "/" + imageName + ".jpg"
    }
}
