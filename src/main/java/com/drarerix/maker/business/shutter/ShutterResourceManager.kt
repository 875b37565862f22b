/*
 * Supplies the shutter button's Lottie animations and progress colors. They come from a downloaded
 * ad set when one is active, and from bundled raw resources otherwise. Object initialisation reads
 * the stored config once to fix shownVersion, then a background task deletes the cache entries not
 * named after the config's version. loadAnimation opens a stream, detaches the previous load's
 * listener and hands the parsed composition to the caller. setEnabled switches between the ad set
 * and the bundled set for later calls.
 */
package com.drarerix.maker.business.shutter

import android.content.res.Resources
import android.graphics.Color
import android.support.annotation.RawRes
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieListener
import com.airbnb.lottie.Cancellable
import com.lm.components.thread.ThreadPool
import com.drarerix.maker.common.account.AppConfig
import java.io.File
import java.io.InputStream
import java.nio.charset.Charset
import org.json.JSONArray
import org.json.JSONObject

/**
 * 快门按钮资源管理器
 */
object ShutterResourceManager {
    /**
     * This fallback pair is used when no ad set is active or its params file yields fewer than two
     * colors.
     */
    private val progressColors = intArrayOf(
            Color.parseColor("#FF7BE3FF"),
            Color.parseColor("#FF7FF9C0"))

    private var currentAnimation: Cancellable? = null
    /** 如果 shownVersion 大于0, 且 enabled 为真, 表示当前使用的是广告资源, 否则表示使用的是本地预置资源 */
    private var shownVersion = 0
    private var enabled = true

    init {
        val config = ShutterAdStore.getConfig()
        val version = config.version
        // An ad set is shown only when the config is valid, downloadStatus is 2, status is 1 and
        // the current time in seconds lies in [beginTime, endTime). For example, with begin 100
        // and end 200 it shows at 199 but not at 200.
        if (!config.isInvalid() && config.downloadStatus == 2) {
            val now = System.currentTimeMillis() / 1000
            if (now in config.beginTime until config.endTime && config.status == 1) {
                shownVersion = version
                ShutterAdStore.reportAdEvent("show_shoot_button_resource", config)
            }
        }
        ThreadPool.execute(Runnable {
            val dir = File(ShutterAdStore.getCacheDir())
            if (!dir.exists() || !dir.isDirectory) {
                return@Runnable
            }
            val files = dir.listFiles()
            val oldDirs = arrayListOf<File>()
            for (file in files) {
                // Entries are kept when they match the config version even if that version is not
                // shown, so a downloaded set outside its time window survives cleanup.
                if (file.name != version.toString()) {
                    oldDirs.add(file)
                }
            }
            deleteFiles(oldDirs)
        }, "remove")
    }

    private fun deleteFiles(files: List<File>) {
        for (item in files) {
            if (item.isDirectory) {
                item.deleteRecursively()
            } else {
                item.delete()
            }
        }
    }

    @Synchronized
    fun loadAnimation(@RawRes resId: Int, listener: ResourceLoadListener) {
        // If no stream can be opened, nothing is loaded, the listener is never called and the
        // previous load stays attached.
        val stream = openAnimationStream(resId) ?: return
        // Cancelling only detaches the previous listener, so a superseded load no longer reaches
        // its ResourceLoadListener.
        currentAnimation?.cancel()
        currentAnimation = null
        // The _im suffix keeps compositions parsed while ads are disabled cached apart from those
        // parsed while they are enabled.
        val key = "$resId${if (enabled) "" else "_im"}"
        val lottieTask = LottieCompositionFactory.fromJsonInputStream(stream, key)
        val lottieListener = ShutterLottieListener(resId, listener)
        lottieTask.addListener(lottieListener)
        currentAnimation = object : Cancellable {
            override fun cancel() {
                lottieTask.removeListener(lottieListener)
            }
        }
    }

    private fun openAnimationStream(@RawRes resId: Int): InputStream? {
        if (shownVersion > 0 && enabled) {
            // The ad file name is looked up by resId; a missing name or a missing file falls back
            // to the bundled raw resource.
            return openCachedFile(ShutterAdStore.getResourceNames()[resId], shownVersion)
                    ?: openRawResource2(resId)
        }
        return openRawResource2(resId)
    }

    private fun openCachedFile(fileName: String?, version: Int): InputStream? {
        fileName ?: return null
        val path = "${ShutterAdStore.getCacheDir()}/$version/$fileName"
        val file = File(path)
        if (!file.exists() || !file.isFile) {
            return null
        }
        return file.inputStream()
    }

    private fun openRawResource2(@RawRes resId: Int): InputStream? {
        return try {
            AppConfig.getInstance().context.resources.openRawResource(resId)
        } catch (e: Resources.NotFoundException) {
            null
        }
    }

    fun getProgressColors(): IntArray {
        if (shownVersion > 0 && enabled) {
            // params.txt is read as JSON with a progress_colors array of color strings, with or
            // without a leading #. For example, ["FF7BE3FF", "#FF7FF9C0"] parses to two colors.
            val path = "${ShutterAdStore.getCacheDir()}/$shownVersion/params.txt"
            val file = File(path)
            if (!file.exists() || !file.isFile) {
                return progressColors
            }
            try {
                val text = String(file.inputStream().use { it.readBytes() }, Charset.defaultCharset())
                val config = JSONObject(text)
                val colorsArray = config["progress_colors"] as JSONArray
                val length = colorsArray.length()
                val colors = arrayListOf<Int>()
                for (i in 0 until length) {
                    val color = (colorsArray.get(i) as String).trim()
                    val fixColor = if (color.startsWith("#")) {
                        color
                    } else {
                        "#$color"
                    }
                    colors.add(Color.parseColor(fixColor))
                }
                // Fewer than two parsed colors, or any parse or cast failure, returns the built-in
                // pair.
                if (colors.size >= 2) {
                    return colors.toIntArray()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return progressColors
    }

    class ShutterLottieListener(
            private val rawRes: Int,
            private val listener: ResourceLoadListener
    ) : LottieListener<LottieComposition?> {
        override fun onResult(composition: LottieComposition?) {
            listener.onResourceLoaded(composition!!)
        }
    }


    /**
     * The change takes effect on the next loadAnimation or getProgressColors call; an animation
     * that is already loaded is not reloaded.
     */
    fun setEnabled(enable: Boolean) {
        this.enabled = enable
    }
}
