package com.drarerix.maker.gallery

import android.app.Activity

interface MultiSelectHandler {

    /**
     * The outcome is reported through mediasChecked, not as a return value.
     */
    fun requestMedia(activity: Activity, maxCount: Int, medias: List<MediaItem>, mediasChecked: (Boolean) -> Unit)

    fun onCancel()

    companion object {
    }
}
