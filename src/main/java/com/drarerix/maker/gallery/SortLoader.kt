package com.drarerix.maker.gallery

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import java.io.File

/**
 * Reads the device's pictures and videos from the media store, newest first, and sorts them into
 * albums: all of them, the app's own (the names the name filter passes), then one per folder.
 */
object SortLoader {

    /** One album of the gallery: its title and its items, newest first. */
    class Album(val title: String, val items: MutableList<MediaItem>)

    private val handler = Handler(Looper.getMainLooper())

    /**
     * Loads on the gallery's executor and answers on the main thread with the count listed and the
     * albums; mode 1 lists only the app's own items.
     */
    fun loadMedia(context: Context, mode: Int, callback: (Int, List<Album>) -> Unit) {
        val appContext = context.applicationContext
        FileDeleter.instance.execute {
            val all = query(appContext, Int.MAX_VALUE)
            val own = all.filter { isOwn(it) }.toMutableList()
            val listed = if (mode == 1) own else all
            val albums = mutableListOf(
                    Album(appContext.getString(GalleryStrings.getImagesVideos()), listed.toMutableList()),
                    Album(appContext.getString(GalleryStrings.getFaceuDir()), own))
            listed.groupBy { File(it.path!!).parentFile?.name ?: "" }.forEach {
                albums.add(Album(it.key, it.value.toMutableList()))
            }
            IntCallbackHolder.callback?.invoke(listed.size)
            handler.post { callback(listed.size, albums) }
        }
    }

    /**
     * Answers on the gallery's executor with the newest item whose file exists among the newest
     * limit pictures and videos, or null.
     */
    fun loadLatest(context: Context, limit: Int, callback: (MediaItem?) -> Unit) {
        val appContext = context.applicationContext
        FileDeleter.instance.execute {
            callback(query(appContext, limit).firstOrNull { File(it.path!!).exists() })
        }
    }

    private fun isOwn(item: MediaItem): Boolean {
        return TextFilterHolder.callback?.invoke(File(item.path!!).name) ?: false
    }

    /** The newest limit pictures and videos together, newest first. */
    private fun query(context: Context, limit: Int): MutableList<MediaItem> {
        val items = query(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 0, limit)
        items.addAll(query(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 1, limit))
        items.sortByDescending { it.time }
        return items.take(limit).toMutableList()
    }

    private fun query(context: Context, uri: Uri, type: Int, limit: Int): MutableList<MediaItem> {
        val columns = mutableListOf(MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_MODIFIED,
                MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT)
        if (type == 1) {
            columns.add(MediaStore.Video.VideoColumns.DURATION)
        }
        val items = mutableListOf<MediaItem>()
        context.contentResolver.query(uri, columns.toTypedArray(), null, null,
                MediaStore.MediaColumns.DATE_MODIFIED + " DESC")?.use {
            while (items.size < limit && it.moveToNext()) {
                val path = it.getString(0) ?: continue
                val item = MediaItem(type, path, it.getLong(1) * 1000, it.getLong(2), it.getInt(3), it.getInt(4))
                if (type == 1) {
                    item.duration = it.getLong(5)
                }
                items.add(item)
            }
        }
        return items
    }
}
