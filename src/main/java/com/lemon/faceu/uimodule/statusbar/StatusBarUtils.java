package com.lemon.faceu.uimodule.statusbar;

import android.app.Activity;
import android.view.View;

/**
 * Colours the status bar of an activity and picks dark or light icons on it.
 */
public final class StatusBarUtils {

    private StatusBarUtils() {
    }

    /** Sets the status bar to the colour resource colorRes. */
    public static void setStatusBarColor(Activity activity, int colorRes) {
        activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorRes));
    }

    /** With lightMode the status bar icons are dark, for a light bar. */
    public static void setStatusBarMode(Activity activity, boolean lightMode) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (lightMode) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
