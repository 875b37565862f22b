package com.lemon.faceu.uimodule.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lemon.faceu.uimodule.R;

/**
 * A button made of an icon above a short label, shrinking a little while pressed unless it is
 * disabled.
 */
public class ImageTextBtn extends LinearLayout {

    private static final float PRESSED_SCALE = 0.9f;

    protected ImageView mBtnIv;
    protected TextView mBtnTv;
    private int iconResId;

    public ImageTextBtn(Context context) {
        this(context, null);
    }

    public ImageTextBtn(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageTextBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        mBtnIv = new ImageView(context);
        mBtnIv.setId(R.id.uimodule_btn_icon);
        addView(mBtnIv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mBtnTv = new TextView(context);
        mBtnTv.setId(R.id.uimodule_btn_text);
        mBtnTv.setGravity(Gravity.CENTER);
        mBtnTv.setTextSize(12);
        addView(mBtnTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setBtnTextColor(true);
        // A label given in the layout; the code sets the others.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        mBtnTv.setText(a.getText(0));
        a.recycle();
    }

    public void setBtnImageRes(int resId) {
        iconResId = resId;
        mBtnIv.setImageResource(resId);
    }

    /** The icon last set with setBtnImageRes, or 0. */
    public int getBtnIconResId() {
        return iconResId;
    }

    public void setBtnText(int resId) {
        mBtnTv.setText(resId);
    }

    /** White label for a dark background, dark label otherwise. */
    public void setBtnTextColor(boolean white) {
        mBtnTv.setTextColor(getResources().getColor(white ? R.color.uimodule_btn_text_light
                : R.color.uimodule_btn_text_dark));
    }

    public void setBtnTextColor(int color) {
        mBtnTv.setTextColor(color);
    }

    /** Puts a soft shadow under the label so it reads on a busy picture. */
    public void setBtnTextShader(boolean shadow) {
        if (shadow) {
            mBtnTv.setShadowLayer(2f, 0f, 1f, Color.argb(0x66, 0, 0, 0));
        } else {
            mBtnTv.setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT);
        }
    }

    /** A disabled button shows no press feedback. */
    public boolean isDisable() {
        return !isEnabled();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isDisable()) {
            int action = event.getActionMasked();
            float scale = action == MotionEvent.ACTION_DOWN ? PRESSED_SCALE : 1f;
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP
                    || action == MotionEvent.ACTION_CANCEL) {
                setScaleX(scale);
                setScaleY(scale);
            }
        }
        return super.onTouchEvent(event);
    }
}
