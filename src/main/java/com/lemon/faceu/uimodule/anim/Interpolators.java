package com.lemon.faceu.uimodule.anim;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.PathInterpolator;

/**
 * The interpolators the app's show, hide and fade animations share.
 */
public final class Interpolators {

    private Interpolators() {
    }

    /** Starts fast and slows into the end. */
    public static Interpolator easeOut() {
        return new DecelerateInterpolator(1.5f);
    }

    /** Goes a little past the end and settles back. */
    public static Interpolator overshoot() {
        return new OvershootInterpolator();
    }

    /** For a panel that appears: quick start, soft landing. */
    public static Interpolator getShowInterpolator() {
        return new PathInterpolator(0.32f, 0.94f, 0.6f, 1f);
    }

    /** For a panel that goes away: slow start, quick end. */
    public static Interpolator getHideInterpolator() {
        return new PathInterpolator(0.4f, 0f, 0.68f, 0.06f);
    }
}
