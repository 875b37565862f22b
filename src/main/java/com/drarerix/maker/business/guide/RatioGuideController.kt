package com.drarerix.maker.business.guide

import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.lemon.faceu.facade.R
import com.lemon.faceu.uimodule.view.DialogTipsTextView
import com.lm.components.utils.DensityUtils
import com.lm.components.utils.ScreenUtils
import com.drarerix.maker.common.account.AppConfig
import com.drarerix.maker.common.database.PreferenceStore
import com.drarerix.maker.common.display.ScreenMetrics

/**
 * The one-time guide bubble above the camera's ratio button.
 */
class RatioGuideController {

    /**
     * State shared by every instance. ratioGuideEnabled is read once, at class load: the stored
     * flag (default 1) and the core's upgraded state.
     */
    companion object {
        private var guideShown = false
        private var ratioGuideEnabled = PreferenceStore.getInstance().getInt(
            "show_ratio_guide", 1
        ) == 1 && AppConfig.getInstance().isUpgraded

        /**
         * Lets this session show the guide; it is stored as shown, so later sessions do not.
         * Only the first call persists anything.
         */
        fun reset() {
            if (!guideShown) {
                guideShown = true
                disableRatioGuide()
            }
        }

        private fun disableRatioGuide() {
            if (ratioGuideEnabled) {
                PreferenceStore.getInstance().setInt(
                    "show_ratio_guide", 0
                )
            }
        }

        fun markClicked() {
            if (ratioGuideEnabled) {
                // persist before clearing the flag, otherwise the write is skipped
                disableRatioGuide()
                ratioGuideEnabled = false
            }
        }
    }

    private var tipsView: DialogTipsTextView? = null

    fun show(parent: ViewGroup, anchorView: View) {
        // Needs reset first, the guide still enabled, and the int preference 159 equal to
        // 1. Its default of 2 keeps the tip hidden when that key is unset.
        if (!guideShown || !ratioGuideEnabled || PreferenceStore.getInstance().getInt(
                159, 2
            ) != 1
        ) {
            return
        }

        val loc = IntArray(2)
        anchorView.getLocationInWindow(loc)
        // Window coordinates: x is the anchor's horizontal centre, y its top, bottomY its bottom.
        val x = loc[0] + anchorView.measuredWidth / 2
        val y = loc[1]
        val bottomY = loc[1] + anchorView.measuredHeight

        val newGuide = tipsView
        val guide: DialogTipsTextView
        if (newGuide == null) {
            guide = DialogTipsTextView(anchorView.context)
            tipsView = guide
            guide.setText(anchorView.context.getString(R.string.ratio_guide_tips))
            guide.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            guide.setTextColor(Color.WHITE)
            val padding = ScreenMetrics.dpToPx(8F)
            guide.setPadding(padding, padding, padding, padding)
        } else {
            // A reused view is detached first, because addView rejects a child that already has a
            // parent.
            parent.removeView(newGuide)
            guide = newGuide
        }

        // UNSPECIFIED lets the tip take its natural size; the screen size is only a hint.
        val widthSpec = View.MeasureSpec.makeMeasureSpec(
            ScreenMetrics.getScreenWidth(), View.MeasureSpec.UNSPECIFIED
        )
        val heightSpec = View.MeasureSpec.makeMeasureSpec(
            ScreenMetrics.getScreenHeight(), View.MeasureSpec.UNSPECIFIED
        )
        guide.measure(widthSpec, heightSpec)

        // Centred over the anchor. With x=40 and width 200, startX=-60: the tip is pinned to 0 and
        // the arrow shifted by -60, so it still points at the anchor.
        var startX = x - guide.measuredWidth / 2F
        if (startX < 0) {
            guide.setArrowCenterOffsetX(x - guide.measuredWidth / 2F)
            startX = 0F
        }
        val offset = DensityUtils.dpToPx(4F)
        // Above the anchor with a 4dp gap, less the status bar height. If that goes negative, the
        // tip flips below the anchor.
        var startY = y - offset
        startY -= guide.measuredHeight
        startY -= ScreenUtils.getStatusBarHeight(anchorView.context)
        if (startY < 0) {
            guide.orientation = LinearLayout.VERTICAL
            startY = bottomY + offset
        }

        parent.addView(guide, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // The cast holds only when the parent converts the params to a margin type on addView, as
        // FrameLayout does.
        val params = guide.layoutParams as ViewGroup.MarginLayoutParams
        params.setMargins(startX.toInt(), startY, 0, 0)
        guide.layoutParams = params
    }

    /**
     * No-op before the first show.
     */
    fun setVisibility(visibility: Int) {
        if (tipsView != null) {
            tipsView?.visibility = visibility
        }
    }

    /**
     * The view is detached but kept, so the next show reuses it.
     */
    fun hide() {
        if (tipsView != null && tipsView!!.parent != null) {
            (tipsView!!.parent as ViewGroup).removeView(tipsView)
        }
    }
}
