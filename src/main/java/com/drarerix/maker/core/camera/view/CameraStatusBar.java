package com.drarerix.maker.core.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The strip behind the system status bar on the camera page: tinted to match the preview's top
 * (black over the full-screen preview, white over the bars of the other ratios) and hidden on demand.
 */
public class CameraStatusBar extends View {
    private boolean lightIcons;

    public CameraStatusBar(Context context) {
        super(context);
    }

    public CameraStatusBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Has nothing of its own to show: under WRAP_CONTENT it takes no room. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    /** Colours the strip; lightIcons tells that the icons over it are drawn light. */
    public void setTint(int color, boolean lightIcons) {
        this.lightIcons = lightIcons;
        setBackgroundColor(color);
    }

    public boolean hasLightIcons() {
        return lightIcons;
    }

    public void setIsHide(boolean hide) {
        setVisibility(hide ? View.GONE : View.VISIBLE);
    }
}
