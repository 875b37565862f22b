package com.lemon.faceu.uimodule.image;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The app's image view: a Fresco drawee view that loads a picture from a URI.
 */
public class FuImageView extends SimpleDraweeView {

    public FuImageView(Context context) {
        super(context);
    }

    public FuImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FuImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
