/*
 * Gets the current decorate bitmap, rotates it by the reported orientation, saves it, and returns
 * the saved path to JS under "LMGetBannerMedia".
 */
package com.drarerix.maker.business.web.webjs.task

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Matrix
import com.lemon.faceu.plugin.camera.decorate.DecorateManager
import com.drarerix.maker.business.web.webjs.bridge.BridgeCallbackContext
import com.drarerix.maker.common.helper.BitmapFileSaver
import io.reactivex.Observable
import org.json.JSONException
import org.json.JSONObject

/**
 * 获取当前 banner 图，旋转后保存并回传本地路径
 */
class BannerMediaTask(activity: Activity, callback: JsTask.TaskListener, private val bridgeCallbackContext: BridgeCallbackContext) : JsTask(activity, callback) {
    override fun getTaskType(): Int {
        return 9
    }

    override fun execute() {
        // No scheduler is set, so this block runs on the calling thread when subscribe is called.
        Observable.create<String> { emitter ->
            val bitmap = DecorateManager.getInstance().getDecorateBitmap()
            val angle = DecorateManager.getInstance().getDecorateOrientation()
            if (bitmap != null) {
                emitter.onNext(BitmapFileSaver.saveBitmap(rotateBitmap(bitmap, angle)))
            } else {
                // With no bitmap, JS still gets a reply, with "localMedia" set to "".
                emitter.onNext("")
            }
        }.subscribe({ localPath -> onMediaReady(localPath) }, { listener?.onTaskResult(false, this) })
    }

    private fun onMediaReady(localPath: String) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("localMedia", localPath)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        listener!!.onJsResult("LMGetBannerMedia", jsonObject, bridgeCallbackContext)
    }

    /**
     * Rotates the whole bitmap by the degree BitmapFileSaver maps from the orientation, without
     * filtering. For example, a 1080x1920 bitmap turned 90 degrees comes out 1920x1080.
     */
    private fun rotateBitmap(origin: Bitmap?, alpha: Int): Bitmap? {
        if (origin == null) {
            return null
        }
        val degree = BitmapFileSaver.getRotateDegree(alpha)
        val width = origin.width
        val height = origin.height
        val matrix = Matrix()
        matrix.setRotate(degree.toFloat())
        val newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false)
        return newBM
    }

    override fun parseParams2(params: String?) {
    }

    override fun cancelTask() {

    }

    /**
     * Returning false means no two tasks of this type are ever treated as duplicates.
     */
    override fun isSameTask(task: JsTask?): Boolean {
        return false
    }

}
