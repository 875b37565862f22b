/*
 * Button that dims while pressed: its alpha drops to a styled press value on touch down and
 * returns to 1.0 on release or cancel.
 */
package com.drarerix.maker.decorate;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.lemon.faceu.uimodule.R;

public class CommonButton extends AppCompatButton {
    float normalAlpha = 1.0f;
    float pressedAlpha = 0.5f;
    float mAlpha;

    public CommonButton(Context context) {
        this(context, null);
    }

    public CommonButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.support.v7.appcompat.R.attr.buttonStyle);
    }

    public CommonButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CommonButton, defStyleAttr, 0);

        // The pressFloat attribute from the CommonButton styleable sets the pressed alpha; 0.5 is
        // used when the attribute is absent.
        mAlpha = ta.getFloat(R.styleable.CommonButton_pressFloat, pressedAlpha);
        ta.recycle();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            setAlpha(mAlpha);
        } else if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL){
            setAlpha(normalAlpha);
        }
        // The touch is still passed to the base class, so clicks and pressed state behave as
        // usual.
        return super.onTouchEvent(event);
    }
}
