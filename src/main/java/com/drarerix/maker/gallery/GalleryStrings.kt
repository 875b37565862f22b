/*
 * Global registry of string resource IDs for the gallery's labels, each defaulting to an R.string
 * entry and replaceable through its setter. Values are plain Int IDs, not text, so callers must
 * resolve them through a Context, and a setter affects every later read across the app.
 */
package com.drarerix.maker.gallery

object GalleryStrings {
    /**
     * Setters do no validation, so an ID that is not a string resource only fails when it is
     * resolved.
     */
    private var cancel = R.string.cancel
    fun getCancel() = cancel
    fun setCancel(cancel: Int) {
        this.cancel = cancel
    }

    private var selectAll = R.string.select_all
    private var unselectAll = R.string.unselect_all
    private var selectTitleCount = R.string.select_title_count
    private var imagesVideos = R.string.images_videos
    private var faceuDir = R.string.faceu_dir
    private var cropConfirm = R.string.crop_confirm

    fun getSelectAll() = selectAll
    fun setSelectAll(selectAll: Int) {
        this.selectAll = selectAll
    }

    fun getUnselectAll() = unselectAll

    fun setUnselectAll(unselectAll: Int) {
        this.unselectAll = unselectAll
    }

    fun getSelectTitleCount() = selectTitleCount

    fun setSelectTitleCount(selectTitleCount: Int) {
        this.selectTitleCount = selectTitleCount
    }

    fun getImagesVideos() = imagesVideos
    fun setImagesVideos(imagesVideos: Int) {
        this.imagesVideos = imagesVideos
    }

    fun getFaceuDir() = faceuDir

    fun setFaceuDir(faceuDir: Int) {
        this.faceuDir = faceuDir
    }

    fun getCropConfirm() = cropConfirm
    fun setCropConfirm(cropConfirm: Int) {
        this.cropConfirm = cropConfirm
    }
}
