/*
 * Inflates the "none" bar item into this FrameLayout and turns icon clicks into two hide-settings
 * events followed by an optional caller callback. The callback is kept in a field, so it can be
 * set at any time after construction, and each call to setOnClickCallback replaces the one before.
 */
package com.drarerix.maker.effect.panel.tab

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.lemon.faceu.libeffect.R
import com.lemon.ltui.util.ViewUtils
import com.lm.components.thread.event.EventCenter
import com.drarerix.maker.common.events.HideSettingContentEvent
import com.drarerix.maker.common.events.HideSettingRatioEvent
import com.drarerix.maker.common.utlis.ViewLabelHelper

class NoneEffectBag @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val layoutResId = R.layout.effect_none_bar_item
    private var onClickCallback: (() -> Unit)? = null
    private var iconView: ImageView

    init {
        val tabLayout = ViewUtils.inflate(this, layoutResId, true)
        // The lookup below checks the tag first, so the view search runs only when the tag holds
        // no ImageView.
        ViewLabelHelper.setLabel(tabLayout, "none")
        // the found view is cached in the layout's tag
        iconView = (tabLayout.getTag(R.id.ivNoneEffectIcon) as? ImageView)
                ?: (tabLayout.findViewById<View>(R.id.ivNoneEffectIcon) as ImageView).also {
                    tabLayout.setTag(R.id.ivNoneEffectIcon, it)
                }
        // Both hide events are posted before the callback runs, and a click with no callback set
        // still posts them.
        iconView.setOnClickListener {
            EventCenter.getInstance().post(HideSettingContentEvent())
            EventCenter.getInstance().post(HideSettingRatioEvent())
            onClickCallback?.invoke()
        }
    }

    fun setOnClickCallback(block: () -> Unit) {
        this.onClickCallback = block
    }

    /**
     * Returns true for every touch that reaches this view, so touches outside the icon are
     * consumed here and never reach views behind it.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return true
    }
}
