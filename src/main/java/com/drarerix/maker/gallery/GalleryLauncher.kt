/*
 * Shared entry to the gallery: launch stores the request in this singleton and starts
 * GalleryActivity, which reads it back through getRequest. Each launch replaces the stored
 * request.
 */
package com.drarerix.maker.gallery

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import com.drarerix.maker.gallery.v1.GalleryContainer

object GalleryLauncher {
    private var request: GalleryRequest? = null



    fun getRequest(): GalleryRequest? {
        return request
    }
    /**
     * 从外部页面启动
     */
    fun launch(context: Context, request: GalleryRequest) {
        Log.d("iSDK:", "click_gallery")
        this.request = request
        val intent = Intent()
        intent.setClass(context, GalleryActivity::class.java)
        // NEW_TASK is required when context is not an Activity, such as an application context.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    /**
     * 相册内部创建
     */
    fun createPresenter(resumed: Boolean, activity: Activity, request: GalleryRequest): GalleryView {
        val control = GalleryContainer(resumed, activity, request)

        // Only positive offsets queue the margin change, and posting defers it to a later
        // UI-thread pass instead of touching layout params while the container is still being
        // built.
        if (request.getTopOffset() > 0) {
            control.getView().post(TopMarginRunnable(control, request))
        }

        return control
    }
}
