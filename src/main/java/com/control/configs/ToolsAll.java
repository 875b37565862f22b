package com.control.configs;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.widget.Button;
import android.widget.TextView;

/**
 * The app's shared helpers: resources by name, store links, install checks and fonts.
 */
public class ToolsAll {
    private static final String FONT_FAMILY = "sans-serif-medium";

    /** The id of the view with that name; 0 if none. */
    public static int findViewId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    /** The layout with that name; 0 if none. */
    public static int getIdLayout(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    /** The mipmap with that name; 0 if none. */
    public static int getIdFromMimap(Context context, String name) {
        return context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
    }

    public static void setFontForTextView(Context context, TextView textView) {
        textView.setTypeface(Typeface.create(FONT_FAMILY, Typeface.NORMAL));
    }

    public static void setFontForButon(Context context, Button button) {
        button.setTypeface(Typeface.create(FONT_FAMILY, Typeface.NORMAL));
    }

    /** Whether the app with that package is installed. */
    public static boolean checkInstalled(String packageName, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens the app's store page: the store app, or the store's web page without it. */
    public static void launchToMarketApp(Activity activity, String packageName) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
