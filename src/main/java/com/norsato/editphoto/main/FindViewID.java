package com.norsato.editphoto.main;

import android.content.Context;

/**
 * Looks layouts and views up by resource name.
 */
public class FindViewID {

    /** The layout with that name; 0 if none. */
    public static int getIdLayout(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    /** The id of the view with that name; 0 if none. */
    public static int findViewId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
