package com.lemon.faceu.uimodule.base;

import android.support.v4.app.FragmentActivity;

import java.lang.ref.WeakReference;

/**
 * Base of the app's activities; remembers which one a page last declared current.
 */
public abstract class UiActivity extends FragmentActivity {

    private static WeakReference<UiActivity> currentActivity = new WeakReference<>(null);

    /** Marks activity as the one whose page is on screen. */
    public static void setCurrentActivity(UiActivity activity) {
        currentActivity = new WeakReference<>(activity);
    }
}
