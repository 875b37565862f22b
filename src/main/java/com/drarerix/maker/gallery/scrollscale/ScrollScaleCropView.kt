package com.drarerix.maker.gallery.scrollscale

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapRegionDecoder
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet

/**
 * The crop page's picture: a zoomable view (a large picture decoded through a region decoder at a
 * reduced size) whose frame is the crop.
 */
class ScrollScaleCropView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        ScrollScaleView(context, attrs) {

    private var decoder: BitmapRegionDecoder? = null

    /** Shows the picture behind the decoder at no more than twice the view's size. */
    fun setLargeImage(path: String, decoder: BitmapRegionDecoder) {
        this.decoder = decoder
        val options = BitmapFactory.Options()
        options.inSampleSize = 1
        while (decoder.width / options.inSampleSize > 2 * Math.max(width, 1)
                || decoder.height / options.inSampleSize > 2 * Math.max(height, 1)) {
            options.inSampleSize *= 2
        }
        setImageBitmap(decoder.decodeRegion(Rect(0, 0, decoder.width, decoder.height), options))
    }

    /** What the view's frame shows now, zoom included. */
    fun cropBitmap(): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.scale(scaleX, scaleY, pivotX, pivotY)
        draw(canvas)
        return bitmap
    }

    override fun release() {
        super.release()
        decoder?.recycle()
        decoder = null
    }
}
