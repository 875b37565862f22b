package com.drarerix.maker.gallery

/**
 * What the gallery's pages share: the loaded albums, the album and the item shown, and the page
 * on screen.
 */
class GalleryShareData {
    private var albums: List<SortLoader.Album> = emptyList()
    private var mediaType = 0
    private var page: GalleryPage? = null

    /** Index of the current item in the current album. */
    var currentIndex = 0

    fun setSortData(data: List<SortLoader.Album>) {
        albums = data
    }

    fun getAlbums(): List<SortLoader.Album> = albums

    fun mediaListOf(type: Int): MutableList<MediaItem> = albums[type].items

    fun selectMediaType(type: Int) {
        mediaType = type
        currentIndex = 0
    }

    fun getMediaList(): MutableList<MediaItem> = albums[mediaType].items

    fun getTitle(): String = albums[mediaType].title

    /** The current item, or an empty one when the album has none left. */
    fun currentItem(): MediaItem = getMediaList().getOrElse(currentIndex) { MediaItem.createEmpty() }

    /** After new sort data: keeps the album and the index where they still exist. */
    fun reload() {
        if (mediaType >= albums.size) {
            mediaType = 0
        }
        currentIndex = currentIndex.coerceAtMost(getMediaList().size - 1).coerceAtLeast(0)
    }

    fun currentPage(): GalleryPage? = page

    fun setCurrentPage(page: GalleryPage?) {
        this.page = page
    }
}
