/*
 * A RelativeLayout that dims itself while pressed. The constructor reads the pressAlpha attribute,
 * falling back to 0.5 when the layout or style does not set it. onTouchEvent applies that alpha on
 * press and restores full opacity on release or cancel. The guide screen's permission rows use it,
 * so each row fades under the finger.
 */
package com.drarerix.maker.libpermission_tips;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class CommonLayout extends RelativeLayout {

    /**
     * Alpha applied while pressed, read once from attributes. With no pressAlpha set, a pressed
     * row draws at half opacity.
     */
    private float mAlpha;

    public CommonLayout(Context context) {
        this(context, null);
    }

    public CommonLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Styled attributes are resolved against the default style attribute, and the TypedArray
        // is recycled straight after the one read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonLayout, defStyleAttr, 0);
        mAlpha = typedArray.getFloat(R.styleable.CommonLayout_pressAlpha, 0.5f);
        typedArray.recycle();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only press, release and cancel change alpha. Moves and other actions keep the current
        // alpha.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setAlpha(mAlpha);
                break;
            // Cancel shares the release branch, so a gesture stolen by a parent still restores
            // opacity 1.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                setAlpha(1);
                break;
            default:
                break;
        }

        // The superclass result is returned unchanged, so click listeners on this layout still
        // fire after the alpha change.
        return super.onTouchEvent(event);
    }
}
