/*
 * Lists the albums from the shared data in a RecyclerView. The view is created on the first show,
 * kept for later shows, added to the parent on each show and removed on dismiss. Rows map to album
 * indices through shownAlbums, which is recomputed on every count and bind. A tap selects that
 * album in the shared data and routes to the grid page.
 */
package com.drarerix.maker.gallery.v1

import android.net.Uri
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.drarerix.maker.gallery.FuImageView
import com.drarerix.maker.gallery.GalleryPage
import com.drarerix.maker.gallery.GalleryShareData
import com.drarerix.maker.gallery.R
import java.io.File
import kotlin.reflect.KClass

/**
 * The album list: each album that has items, with its newest item, title and count; a tap opens
 * that album in the grid.
 */
class ListPage(
    private val parent: ViewGroup,
    private val uiShareData: GalleryShareData,
    private val router: (KClass<out GalleryPage>?) -> Unit
) : GalleryPage {
    private var listView: RecyclerView? = null

    override fun showPage(target: KClass<out GalleryPage>?, params: ViewGroup.LayoutParams?, end: () -> Unit) {
        // The view, with its layout manager and adapter, is created only once and reused on later
        // shows.
        val view = listView ?: RecyclerView(parent.context).also {
            it.layoutManager = LinearLayoutManager(parent.context)
            it.adapter = AlbumAdapter()
            listView = it
        }
        parent.addView(view)
        // Albums may have been replaced by setSortData while the page was hidden, so the rows are
        // bound again.
        view.adapter!!.notifyDataSetChanged()
        end()
    }

    override fun dismissPage(target: KClass<out GalleryPage>?, end: () -> Unit) {
        parent.removeView(listView)
        end()
    }

    override fun reload() {
        listView?.adapter?.notifyDataSetChanged()
    }

    override fun refreshIfVisible(show: Boolean) {
        if (show) reload()
    }

    override fun onShow(target: KClass<out GalleryPage>?) {}

    override fun onHide(target: KClass<out GalleryPage>?) {}

    /** Album indices with items, the first (all items) always. */
    private fun shownAlbums(): List<Int> {
        // For albums [all: 0 items, own: 0, folderA: 3], this gives [0, 2]: the first album shows
        // even when it is empty.
        return uiShareData.getAlbums().indices.filter { it == 0 || uiShareData.getAlbums()[it].items.isNotEmpty() }
    }

    private class AlbumHolder(v: View) : RecyclerView.ViewHolder(v) {
        val cover: FuImageView = v.findViewById(R.id.iv_album_cover)
        val title: TextView = v.findViewById(R.id.tv_album_title)
        val count: TextView = v.findViewById(R.id.tv_album_count)
    }

    private inner class AlbumAdapter : RecyclerView.Adapter<AlbumHolder>() {
        override fun onCreateViewHolder(container: ViewGroup, viewType: Int): AlbumHolder {
            return AlbumHolder(LayoutInflater.from(container.context).inflate(R.layout.list_item_layout, container, false))
        }

        override fun getItemCount(): Int = shownAlbums().size

        override fun onBindViewHolder(holder: AlbumHolder, position: Int) {
            // The position is a row, not an album index: with [0, 2], row 1 binds album 2.
            val index = shownAlbums()[position]
            val album = uiShareData.getAlbums()[index]
            holder.title.text = album.title
            holder.count.text = album.items.size.toString()
            // Items are newest first, so the cover is the newest item; an empty album sets no
            // cover.
            album.items.firstOrNull()?.path?.let { holder.cover.setImageURI(Uri.fromFile(File(it)), null) }
            holder.itemView.setOnClickListener {
                // selectMediaType also resets the current index to 0 before the grid opens.
                uiShareData.selectMediaType(index)
                router(GalleryGridPage::class)
            }
        }
    }
}
