/*
 * Builds a gallery-open control from an inflated layout holding a button, a preview container with
 * a bordered preview view, and a text label. Child references are looked up once during
 * construction. Every later call goes through those nullable references, so a call does nothing
 * for any id the layout lacks. setFullScreen switches the icon, preview background, border color,
 * label color and label shadow together between two themes. The label does not handle touches
 * itself; it passes them on to the preview or the button.
 */
package com.drarerix.maker.core.camera.view

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.lemon.faceu.facade.R
import com.lemon.faceu.uimodule.view.EffectsButton
import com.lemon.faceu.uimodule.view.BorderedView

class GalleryBtnView : RelativeLayout {

    /**
     * Public and mutable; assigned once in initViews from the inflated layout and null until then.
     */
    var mBtnOpenGallery: EffectsButton? = null
    var mLayoutOpenGallery: View? = null
    var btnOpenGalleryPreview: BorderedView? = null
    var vgOpenGalleryPreview: ViewGroup? = null
    var mBtnTv: TextView? = null

    private var isFullScreen = false

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * The other constructors delegate here, so the layout is inflated once whichever constructor
     * the inflater or code uses.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews(context)
    }

    private fun initViews(context: Context?) {
        // Uses this view as the root, so the inflated children attach directly to this
        // RelativeLayout.
        LayoutInflater.from(context).inflate(R.layout.layout_gallery_btn_view, this)

        mLayoutOpenGallery = findViewById(R.id.rl_open_gallery)
        mBtnOpenGallery = findViewById(R.id.btn_open_gallery)
        btnOpenGalleryPreview = findViewById(R.id.btn_open_gallery_preview)
        vgOpenGalleryPreview = findViewById(R.id.layout_open_gallery_preview)
        mBtnTv = findViewById(R.id.tv_btn_context)
        mBtnTv?.setText(R.string.str_album)
        // touches on the label go to the visible preview first, then to the gallery button
        mBtnTv?.setOnTouchListener(object : OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // A preview that is not VISIBLE never sees the event; returning true consumes the
                // touch so the button does not receive it too.
                if (vgOpenGalleryPreview?.visibility == View.VISIBLE && vgOpenGalleryPreview?.onTouchEvent(event) == true) {
                    return true
                }
                // Returns false when the button is missing, leaving the touch unconsumed.
                return mBtnOpenGallery?.onTouchEvent(event) ?: false
            }

        })
    }

    fun hide() {
        visibility = View.INVISIBLE
    }

    fun show() {
        visibility = View.VISIBLE
    }

    /**
     * Applies the flag to the gallery button and preview container rather than to this layout.
     */
    override fun setClickable(clickable: Boolean) {
        mBtnOpenGallery?.isClickable = clickable
        vgOpenGalleryPreview?.isClickable = clickable
    }

    fun setFullScreen(isFullScreen: Boolean) {
        this.isFullScreen = isFullScreen
        // Full screen takes the white icon and light backgrounds; otherwise the black variants.
        mBtnOpenGallery?.setBackgroundResource(if (isFullScreen) R.drawable.camera_ic_photo_w else R.drawable.camera_ic_photo_b)
        vgOpenGalleryPreview?.setBackgroundResource(if (isFullScreen) R.drawable.bg_picture_preview else R.drawable.bg_picture_preview_black)
        btnOpenGalleryPreview?.setBorderColor(if (isFullScreen) ContextCompat.getColor(context, R.color.white) else ContextCompat.getColor(context, R.color.common_black))
        setBtnTextColor(isFullScreen)
    }

    private fun setBtnTextColor(isFullScreen: Boolean) {
        val textColor = if (isFullScreen) ContextCompat.getColor(context, R.color.white) else ContextCompat.getColor(context, R.color.common_black)
        mBtnTv?.setTextColor(textColor)
        // Called from setBtnTextColor, so a setFullScreen call always updates the shadow along
        // with the text color.
        setBtnTextShader(isFullScreen)
    }

    private fun setBtnTextShader(isFullScreen: Boolean) {
        // Outside full screen the shadow layer stays set but uses a transparent color, so it draws
        // nothing.
        val shadowColor = if (isFullScreen) ContextCompat.getColor(context, R.color.black_twenty_percent) else ContextCompat.getColor(context, R.color.transparent)
        val textShaderWidth = context.resources.getDimension(R.dimen.common_text_shadow_radius)
        // Zero offsets center the shadow behind the glyphs, like a glow.
        mBtnTv?.setShadowLayer(textShaderWidth, 0.0f, 0.0f, shadowColor)
    }

    fun setImageTextWidth(width: Int) {
        // Needs layout params already present, for example after being added to a parent;
        // reassigning them requests a new layout.
        val lp = layoutParams
        lp.width = width
        layoutParams = lp
    }

    fun setBtnTextVisible(isVisible: Boolean) {
        // GONE frees the label's space, unlike hide(), which uses INVISIBLE and keeps the whole
        // control's space.
        mBtnTv?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }
}
