/*
 * A custom View for choosing among three segments. Constructors chain to the three-argument form,
 * and the selection setters keep no state, so getSelectedPosition is always 0.
 */
package com.drarerix.maker.followingshot.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TripleSegmentSelector extends View {
    /**
     * Parsed once at class load from an ARGB hex string into a color int.
     */
    private static final int DIM_COLOR = Color.parseColor("#4C000000");

    /**
     * Source-retention marker with no members, discarded after compilation.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Position {}

    public interface SpeedChangeListener {}

    public TripleSegmentSelector(Context context) {
        this(context, null);
    }

    public TripleSegmentSelector(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TripleSegmentSelector(Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSelectPosition(int selectPosition) {
    }

    /**
     * Returns 0 regardless of setSelectPosition.
     */
    public int getSelectedPosition() {
        return 0;
    }

    public void setTouchable(boolean touchable) {
    }
}
