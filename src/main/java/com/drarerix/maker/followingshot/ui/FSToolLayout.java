/*
 * A RelativeLayout for the following-shot tool bar. Its listener setters, speed setters and
 * resetTools store nothing. Callers therefore get no callbacks from it, and getSelectedPosition
 * reports position 0 whatever was set.
 */
package com.drarerix.maker.followingshot.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.lemon.faceu.uimodule.view.EffectsButton;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FSToolLayout extends RelativeLayout {
    /**
     * Source-only marker with no members. It is applied to the boolean of setTssSpeedVisibility,
     * and the compiler drops it, so nothing checks it at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SpeedTipsVisibility {}

    public FSToolLayout(Context context) {
        this(context, null);
    }

    public FSToolLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FSToolLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setExitLsn(EffectsButton.EffectsButtonClickListener exitLsn) {
    }

    public void setSwitchCameraLsn(EffectsButton.EffectsButtonClickListener switchCameraLsn) {
    }

    public void setSpeedChangeLsn(TripleSegmentSelector.SpeedChangeListener speedChangeLsn) {
    }

    public void setTssSpeedVisibility(@SpeedTipsVisibility boolean tssVisibility) {
    }

    /**
     * Always returns 0, independent of any earlier setSpeedSelect call.
     */
    public int getSelectedPosition() {
        return 0;
    }

    public void setSpeedSelect(int modeType) {
    }

    public void resetTools() {
    }
}
