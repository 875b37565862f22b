/*
 * Initializes TrackerCore, then reads the default display's metrics. It converts the pixel width
 * and height to dp and stores them, with the density, in ScreenMetrics.
 */
package com.drarerix.maker.core.init

import android.annotation.SuppressLint
import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager
import com.lemon.faceu.tracker.core.TrackerCore
import com.lm.components.utils.DensityUtils
import com.drarerix.maker.common.account.AppConfig
import com.drarerix.maker.common.display.ScreenMetrics

object DisplayInitializer {

    @SuppressLint("CheckResult")
    fun init() {
        TrackerCore.init()
        val displayMetrics = DisplayMetrics()
        // AppConfig's context must be set before init runs.
        val windowManager = AppConfig.getInstance().context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        // For example, 1080 pixels at a density of 3.0 comes out as 360 dp, assuming px2dp divides
        // by the density.
        ScreenMetrics.screenWidthDp = DensityUtils.px2dp(displayMetrics.widthPixels.toFloat())
        ScreenMetrics.screenHeightDp = DensityUtils.px2dp(displayMetrics.heightPixels.toFloat())
        ScreenMetrics.density = displayMetrics.density
    }

}
