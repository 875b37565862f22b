package com.drarerix.maker.gallery

import android.content.Context
import android.graphics.Bitmap
import android.provider.MediaStore
import com.facebook.drawee.backends.pipeline.Fresco
import java.io.File
import java.io.FileOutputStream

/**
 * The gallery's file and task helpers: deleting a file with its media-store row, saving a cropped
 * bitmap, running work on the task executor the app registers, sizes and pausing image loads.
 */
class FileDeleter {

    /** Runs the gallery's background work; the gallery module registers one over the app's pool. */
    interface Executor {
        fun execute(runnable: Runnable)

        fun cancel(runnable: Runnable?)
    }

    private var executor: Executor? = null

    fun register(executor: Executor) {
        this.executor = executor
    }

    /** On the registered executor, or on a thread of its own before one is registered. */
    fun execute(task: () -> Unit) {
        val runnable = Runnable(task)
        executor?.execute(runnable) ?: Thread(runnable, "gallery").start()
    }

    /** Deletes the file and its media-store rows; true when the file is gone. */
    fun deleteFile(context: Context, path: String): Boolean {
        val file = File(path)
        file.delete()
        val where = MediaStore.MediaColumns.DATA + "=?"
        context.contentResolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, where, arrayOf(path))
        context.contentResolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, where, arrayOf(path))
        return !file.exists()
    }

    /**
     * Writes the bitmap into the app's temporary folder and returns the path: PNG when png is
     * true (quality is then ignored), else JPEG of that quality.
     */
    fun saveBitmap(bitmap: Bitmap, quality: Int, png: Boolean): String {
        val file = File(System.getProperty("java.io.tmpdir"),
                "crop_" + System.currentTimeMillis() + if (png) ".png" else ".jpg")
        FileOutputStream(file).use {
            bitmap.compress(if (png) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG, quality, it)
        }
        return file.absolutePath
    }

    fun dp2px(context: Context, dp: Int): Int {
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    fun getScreenWidth(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }

    fun pauseLoading() {
        Fresco.getImagePipeline().pause()
    }

    fun resumeLoading() {
        Fresco.getImagePipeline().resume()
    }

    companion object {
        @JvmStatic
        val instance = FileDeleter()
    }
}
