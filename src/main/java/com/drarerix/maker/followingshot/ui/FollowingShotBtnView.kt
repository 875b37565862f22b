/*
 * An ImageTextBtn variant whose constructors all chain to the three-argument one. That constructor
 * hides the text label and reads the new-user check from AppConfig once. The button reports itself
 * as disabled on every call.
 */
package com.drarerix.maker.followingshot.ui

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import com.lemon.faceu.uimodule.view.ImageTextBtn
import com.drarerix.maker.common.account.AppConfig

class FollowingShotBtnView : ImageTextBtn {
    private val coreReady: Boolean
    private val mUiHandler = Handler(Looper.getMainLooper())

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context,
        attrs,
        defStyleAttr) {
        mBtnTv.visibility = View.GONE
        coreReady = AppConfig.getInstance().checkNewUser()

    }

    override fun isDisable(): Boolean {
        return true
    }
}
