/*
 * A Fresco SimpleDraweeView subclass; the one- and two-argument constructors pass null attributes
 * and style 0 down to the three-argument one, which calls init.
 */
package com.drarerix.maker.gallery

import android.content.Context
import android.util.AttributeSet

class FuImageView : com.facebook.drawee.view.SimpleDraweeView {

    constructor(ctx: Context) : this(ctx, null)
    constructor(ctx: Context, attrs: AttributeSet?) : this(ctx, attrs, 0)
    constructor(ctx: Context, attrs: AttributeSet?, defStyle: Int) : super(ctx, attrs, defStyle) {
        init()
    }

    fun init() {
    }
}
