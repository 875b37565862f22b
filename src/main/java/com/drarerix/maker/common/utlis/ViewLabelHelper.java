package com.drarerix.maker.common.utlis;

import android.view.View;

/**
 * Gives views a label for accessibility services and UI tests.
 */
public class ViewLabelHelper {

    public static void setLabel(View view, String label) {
        if (view != null) {
            view.setContentDescription(label);
        }
    }
}
