/*
 * Sizes and positions a preview so a picture fits inside the area left after fixed top and bottom
 * space is removed. It keeps the aspect ratio and centers the preview horizontally and vertically.
 * It compares aspect ratios to choose whether width or height limits the scale, then derives
 * margins from the leftover space.
 */
package com.drarerix.maker.decorate

import android.widget.RelativeLayout
import com.lm.components.utils.ScreenUtils
import com.drarerix.maker.common.account.AppConfig
import com.drarerix.maker.common.display.ScreenMetrics

object PreviewLayoutHelper {

    fun createPreviewParams(picWidth: Int, picHeight: Int): RelativeLayout.LayoutParams {

        var calculatedWidth = 0
        var calculatedHeight = 0
        var viewTopMargin = 0
        var viewLeftMargin = 0

        // Example: screen width 1080, view height 1200. A 1000x500 picture (aspect 2 > 0.9) scales
        // by 1.08 to 1080x540, giving a top margin of 330 and a left margin of 0. A 500x1000
        // picture scales by 1.2 to 600x1200, giving a left margin of 240.
        if (fitsWidth(picWidth, picHeight)) {
            val scaledRatio = ScreenMetrics.getScreenWidth().toFloat() / picWidth
            calculatedWidth = ScreenMetrics.getScreenWidth()
            calculatedHeight = (picHeight * scaledRatio).toInt()
        } else {
            val scaledRatio = getViewHeight().toFloat() / picHeight
            calculatedHeight = getViewHeight()
            calculatedWidth = (picWidth * scaledRatio).toInt()
        }

        viewTopMargin = (getViewHeight() - calculatedHeight) / 2
        viewLeftMargin = (ScreenMetrics.getScreenWidth() - calculatedWidth) / 2

        val params = RelativeLayout.LayoutParams(calculatedWidth, calculatedHeight)
        // The offset is added to the centered margin, because the view height already excludes it.
        params.topMargin = viewTopMargin + getTopOffset()
        params.leftMargin = viewLeftMargin
        return params
    }

    private fun fitsWidth(picWidth: Int, picHeight: Int): Boolean {
        val screenAspect = ScreenMetrics.getScreenWidth().toFloat() / (getViewHeight())
        val previewAspect = picWidth.toFloat() / picHeight
        return screenAspect < previewAspect
    }

    private fun getViewHeight(): Int {
        // Screen height minus a fixed 210dp and minus the top offset.
        return ((ScreenMetrics.getScreenHeight(AppConfig.getInstance().context)
                - ScreenMetrics.dpToPx(210f)
                - getTopOffset()))
    }

    private fun getTopOffset(): Int {
        // With a navigation bar present, its height minus 30 is added; with none, nothing is
        // added.
        val navOffset = if (ScreenUtils.getNavBarHeight(AppConfig.getInstance().context) > 0)
            ScreenUtils.getNavBarHeight(AppConfig.getInstance().context) - 30
        else 0

        return ScreenMetrics.dpToPx(50f) + navOffset
    }

}
