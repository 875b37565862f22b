/*
 * Title bar for the decorate gallery: it inflates back, save and share controls and exposes
 * setters for their click listeners and the save label. Share visibility is decided once at
 * construction, from the remove-ads purchase flag read through the splash activity.
 */
package com.drarerix.maker.decorate

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import com.control.configs.preferences.PreferenUtils
import com.lemon.faceu.libdecorate.R

class DecorateGalleryTitleBar : RelativeLayout {

    private var imgBack: ImageView? = null

    private var btnSave: Button? = null

    private var btnShare: Button? = null

    private var imgRemove: ImageView? = null

    constructor(ctx: Context) : this(ctx, null)

    constructor(ctx: Context, attrs: AttributeSet?) : this(ctx, attrs, 0)

    constructor(ctx: Context, attrs: AttributeSet?, defStyle: Int) : super(ctx, attrs, defStyle) {
        init()
    }


    /**
     * Runs from the constructor; calling it again inflates a second copy of the layout into this
     * bar.
     */
    fun init() {
        LayoutInflater.from(context).inflate(R.layout.layout_decorate_gallery_title_bar, this)
        imgBack = findViewById(R.id.iv_decorate_gallery_back)
        btnSave = findViewById(R.id.btn_decorate_gallery_save)
        btnShare = findViewById(R.id.btn_decorate_gallery_share)
        // The !! throws if the layout lacks the share button, unlike the nullable lookups above.
        initShareRM(btnShare!!)
    }

    fun setBackClkLsn(lsn: View.OnClickListener) {
        imgBack?.setOnClickListener(lsn)
    }

    fun setSaveClkLsn(lsn: View.OnClickListener) {
        btnSave?.setOnClickListener(lsn)
    }

    fun setSaveButtonText(str: String) {
        btnSave?.setText(str)
    }

    fun setShareClkLsn(lsn: View.OnClickListener) {
        btnShare?.setOnClickListener(lsn)
    }

    fun initShareRM(btnShare: Button) {
        // Share appears only when remove-ads has not been purchased; GONE also frees its space in
        // the bar.
        if (!PreferenUtils.isPurchaseRemoveAds(ActivityDecorateGalleryBase.getSplashAppActivity())) {
            btnShare.visibility = View.VISIBLE
        } else {
            btnShare.visibility = View.GONE
        }
    }

}
