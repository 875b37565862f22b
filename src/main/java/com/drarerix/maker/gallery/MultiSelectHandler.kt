package com.drarerix.maker.gallery

import android.app.Activity

interface MultiSelectHandler {

    /**
     * The outcome is reported through callback, not as a return value.
     */
    fun onAction(activity: Activity, action: Int, list: List<MediaItem>, callback: (Boolean) -> Unit)

    fun onCancel()

    companion object {
    }
}
