/*
 * Wraps Toast.makeText for a text or a string resource; the toast is returned unshown, so nothing
 * appears until the caller calls show().
 */
package com.lm.components.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Creates toasts; the caller shows them.
 */
public class ToastUtils {

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static Toast makeText(Context context, int resId, int duration) {
        return Toast.makeText(context, resId, duration);
    }
}
