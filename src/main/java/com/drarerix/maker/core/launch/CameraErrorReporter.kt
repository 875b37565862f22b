/*
 * Sends one codec_encode_failed event for a failed encode, combining the frame size, the failing
 * step and the thrown class and message with the OS release, manufacturer and model.
 */
package com.drarerix.maker.core.launch

import android.os.Build
import com.lemon.faceu.datareport.manager.DataReportManager
import com.lemon.faceu.datareport.manager.StatsPltf
import com.lemon.faceu.sdk.utils.Logger
import org.json.JSONException
import org.json.JSONObject

object CameraErrorReporter {
    fun reportEncodeFailed(width: Int, height: Int,
                           crashStep: String?,
                           throwClass: String?,
                           throwMessaage: String?) {
        val content = JSONObject()
        try {
            content.put("width", width)
            content.put("height", height)
            // Null strings are stored as empty strings, so every key is always present.
            content.put("crash_step", crashStep ?: "")
            content.put("sysVer", Build.VERSION.RELEASE)
            content.put("manufacturer", Build.MANUFACTURER)
            content.put("model", Build.MODEL)
            content.put("throw_class", throwClass ?: "")
            content.put("throw_message", throwMessaage ?: "")
            Logger.i("RecorderReportManager", "report codec_encode_failed, content = " + content.toString())
            // The event is logged first, then reported to both platforms. A JSONException while
            // building the content stops the report, and the exception is only logged.
            DataReportManager.getInstance().report("codec_encode_failed", content, StatsPltf.TOUTIAO, StatsPltf.UM)
        } catch (e: JSONException) {
            Logger.e("RecorderReportManager", "reportMediaCodecEncodeFailed: ", e)
        }
    }
}
