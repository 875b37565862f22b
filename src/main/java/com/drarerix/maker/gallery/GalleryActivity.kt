/*
 * Hosts the gallery screen: onCreate reads the request that GalleryLauncher stored, builds a
 * presenter from it, loads it and uses the presenter's view as the content. Resume, pause and key
 * events reach the presenter only after that setup succeeded, which isInit records. The companion
 * keeps static references to the newest instance, and onDestroy clears them only when they still
 * point at this one.
 */
package com.drarerix.maker.gallery

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.WindowManager
import android.widget.Toast
import com.control.Action
import com.control.configs.dialog.DialogRemoveAds
import com.control.configs.utils.Utils

class GalleryActivity : android.support.v7.app.AppCompatActivity() {

    private lateinit var galleryPresenter: GalleryView
    private var isInit = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.loadShowAds(this, "gallery_activity")
        splashAppActivity = this
        INSTANCE = this
        // Without a stored request no presenter is built and isInit stays false, so the other
        // lifecycle methods return early instead of touching the unassigned lateinit field.
        if (GalleryLauncher.getRequest() == null) {
            Toast.makeText(this, "Firt, Try Camera", Toast.LENGTH_LONG).show()
        } else {
            setFullScreen(this)
            galleryPresenter = GalleryLauncher.createPresenter(false, this, GalleryLauncher.getRequest()!!)
            galleryPresenter.load()
            setContentView(galleryPresenter.getView())
            isInit = true
        }
    }
    var count = 0
    override fun onResume() {
        super.onResume()
        // count cycles 1, 2, 3 and resets to 0 on the third resume, so the next resume logs 1
        // again.
        count++
        Log.e("AdsUtils", "count show more app: $count")
        if (count == 3) {
            count = 0
        }
        if (!isInit) {
            return
        }
        galleryPresenter.setResumed(true)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (isInit) {
            // The presenter sees the key first; returning true consumes it, otherwise the default
            // handling, such as back navigation, runs.
            if (galleryPresenter.handleKeyDown(keyCode)) {
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        if (!isInit) {
            return
        }
        galleryPresenter.setResumed(false)
    }

    companion object {
        private var INSTANCE: GalleryActivity? = null

        @JvmField
        var splashAppActivity: GalleryActivity? = null

        @JvmStatic
        fun getSplashAppActivity(): GalleryActivity? {
            return splashAppActivity
        }

        @JvmStatic
        val instance: GalleryActivity?
            get() {
                return INSTANCE
            }
    }

    // 设置全屏
    private fun setFullScreen(activity: Activity) {
        activity.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Identity checks stop this instance from clearing a newer instance that was created
        // before this one was destroyed.
        if (splashAppActivity === this) {
            splashAppActivity = null
        }
        if (INSTANCE === this) {
            INSTANCE = null
        }
        DialogRemoveAds.onDestroyRemoveAds()
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Action.onActivityResultRemoveAds(requestCode, resultCode, data)
    }
}
