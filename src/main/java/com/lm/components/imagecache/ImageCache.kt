package com.lm.components.imagecache

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.LruCache
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import com.squareup.picasso.Target
import java.io.File

/**
 * Loads pictures by URL or file path through Picasso, and keeps the loaded bitmaps in a memory
 * cache by that URL or path.
 */
object ImageCache {

    @JvmField
    val instance: ImageCache = this

    /**
     * Receives a loaded picture, on the main thread.
     */
    interface ImageLoadCallback {
        fun onSuccess(url: String, bitmap: Bitmap)

        fun onFailed()
    }

    private val memory = object : LruCache<String, Bitmap>(16 * 1024 * 1024) {
        override fun sizeOf(key: String, value: Bitmap) = value.byteCount
    }

    /** Targets in flight; Picasso holds targets weakly, so they are kept here until called. */
    private val targets = HashSet<Target>()

    private val mainHandler = Handler(Looper.getMainLooper())

    /** Set by the first load, so the cache can be cleared without a context. */
    private var picasso: Picasso? = null

    /**
     * Loads the picture and calls back on the main thread; with a width and height it is
     * resized to fill them (centre-cropped).
     */
    @JvmStatic
    @JvmOverloads
    fun loadBitmap(context: Context, url: String, callback: ImageLoadCallback, width: Int = 0, height: Int = 0) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { loadBitmap(context, url, callback, width, height) }
            return
        }
        val target = object : Target {
            override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
                targets.remove(this)
                if (width <= 0 || height <= 0) memory.put(url, bitmap)
                callback.onSuccess(url, bitmap)
            }

            override fun onBitmapFailed(errorDrawable: Drawable?) {
                targets.remove(this)
                callback.onFailed()
            }

            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}
        }
        targets.add(target)
        var request = request(context, url)
        if (width > 0 && height > 0) {
            request = request.resize(width, height).centerCrop()
        }
        request.into(target)
    }

    @JvmStatic
    fun loadImage(context: Context, url: String, callback: ImageLoadCallback) {
        loadBitmap(context, url, callback)
    }

    /**
     * Loads the picture on the calling thread, which must not be the main thread (there only the
     * memory cache answers). Null when it cannot be loaded.
     */
    @JvmStatic
    fun loadBitmap(context: Context, url: String): Bitmap? {
        memory.get(url)?.let { return it }
        return try {
            request(context, url).get()?.also { memory.put(url, it) }
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic
    fun getBitmap(context: Context, url: String): Bitmap? = loadBitmap(context, url)

    /**
     * The picture if it is in the memory cache, without loading.
     */
    @JvmStatic
    fun getCachedBitmap(context: Context, url: String?): Bitmap? = url?.let { memory.get(it) }

    /**
     * Loads the picture into the cache ahead of use.
     */
    @JvmStatic
    fun prefetch(context: Context, url: String?) {
        if (url.isNullOrEmpty()) {
            return
        }
        loadBitmap(context, url, object : ImageLoadCallback {
            override fun onSuccess(url: String, bitmap: Bitmap) {}

            override fun onFailed() {}
        })
    }

    /**
     * Empties the memory cache and drops the pictures from Picasso's cache.
     */
    @JvmStatic
    fun clearCache() {
        for (url in memory.snapshot().keys) {
            invalidate(url)
        }
        memory.evictAll()
    }

    private fun invalidate(url: String) {
        val picasso = picasso ?: return
        if (url.startsWith("/")) picasso.invalidate(File(url)) else picasso.invalidate(url)
    }

    private fun request(context: Context, url: String): RequestCreator {
        val p = picasso ?: Picasso.with(context.applicationContext).also { picasso = it }
        return if (url.startsWith("/")) p.load(File(url)) else p.load(url)
    }
}
