package com.drarerix.maker.effect.gameeffect.core;

import android.view.View;

/**
 * An effect's tip over the camera: while enabled it takes the place of the camera's light tip.
 */
public class TipController {
    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Shows the tip view; an x of -1 leaves it where it is. */
    public void showTip(View tipView, int x) {
        if (x >= 0) {
            tipView.setX(x);
        }
        tipView.setVisibility(View.VISIBLE);
    }
}
