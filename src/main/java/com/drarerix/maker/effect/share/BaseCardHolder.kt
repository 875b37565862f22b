/*
 * Base holder for a share-dialog card. It looks up an image, action text, progress bar and
 * description inside the given parent, and subclasses supply the sizes, margins, background color,
 * click handling and cleanup. Callers build a subclass and call bindLayout once to apply those
 * values and wire the click. They then fill content with loadImage, setDescription and
 * setActionText. Subclasses switch between showContent and showLoading while work runs, and
 * release hands cleanup to them.
 */
package com.drarerix.maker.effect.share

import android.content.Context
import android.support.annotation.ColorInt
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import com.lemon.faceu.libeffect.R
import com.lemon.faceu.uimodule.image.FuImageView

/**
 * 分享弹窗的卡片
 */
abstract class BaseCardHolder(parent: ViewGroup) {
    private val imageView = parent.findViewById<View>(R.id.effect_share_iv) as FuImageView
    private val shareText = parent.findViewById<View>(R.id.effect_share_tv) as TextView
    private val progressBar = parent.findViewById<View>(R.id.pb_effect_share_download) as ProgressBar
    private val descView = parent.findViewById<View>(R.id.effect_share_desc_tv) as TextView

    protected val context: Context = parent.context
    protected val imageSrc get() = imageView

    /**
     * Hides the progress bar and applies the subclass getters; the action text gets its click
     * listener only here, so taps do nothing before this call.
     */
    fun bindLayout() {
        progressBar.visibility = View.GONE
        with(imageView) {
            (layoutParams as ViewGroup.MarginLayoutParams).also {
                it.width = getImageSize()
                // Height copies width, so the image starts square; BitmapShareCard later reshapes
                // it through resizeImageView.
                it.height = it.width
                it.topMargin = getTopMargin()
                layoutParams = it
            }
            setBackgroundColor(getBackgroundColor())
        }
        with(descView) {
            (layoutParams as ViewGroup.MarginLayoutParams).also {
                it.topMargin = getDescTopMargin()
                it.bottomMargin = getDescBottomMargin()
                layoutParams = it
            }
        }
        shareText.setOnClickListener { onActionClick() }
    }

    fun loadImage(url: String) {
        // The failure image is set before the URI so that a failed load shows it.
        imageView.hierarchy.setFailureImage(R.drawable.load_image_failed)
        imageView.setImageURI(url)
    }

    fun setDescription(text: String) {
        descView.text = text
    }

    fun setActionText(text: String) {
        shareText.text = text
    }

    protected fun showContent() {
        shareText.visibility = View.VISIBLE
        progressBar.visibility = View.GONE
    }

    protected fun showLoading() {
        shareText.visibility = View.GONE
        progressBar.visibility = View.VISIBLE
    }

    protected abstract fun getTopMargin(): Int
    protected abstract fun getImageSize(): Int
    @ColorInt
    protected abstract fun getBackgroundColor(): Int
    protected abstract fun getDescTopMargin(): Int
    protected abstract fun getDescBottomMargin(): Int
    protected abstract fun onActionClick()
    protected abstract fun onDestroy()

    fun release() {
        onDestroy()
    }
}
