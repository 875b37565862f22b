package com.lemon.faceu.uimodule.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

/**
 * The favourite mark on a sticker item; it pops in when the sticker is collected.
 */
public class CollectionImageView extends AppCompatImageView {

    public CollectionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the mark, growing it from nothing to its size. */
    public void playCollectAnimation() {
        setVisibility(View.VISIBLE);
        setScaleX(0f);
        setScaleY(0f);
        animate().scaleX(1f).scaleY(1f).setDuration(300L).start();
    }
}
