/*
 * Keeps a small counter in the app's private SharedPreferences file, named after the package,
 * under the key NUMER_DISSMISS. getCount and setCount read and write it, and countToShowDialog
 * steps it through 0, 1, 2, 3 and back to 0.
 */
package com.control.configs.more_app;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

public class CountShowMoreApp {
    public static int getCount(Activity activity){
        SharedPreferences pref = activity.getSharedPreferences(activity.getPackageName(), Activity.MODE_PRIVATE);
        int count = pref.getInt("NUMER_DISSMISS", 0);
        return count;
    }

    public static void setCount(Activity activity,int count){
        SharedPreferences pref = activity.getSharedPreferences(activity.getPackageName(), Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("NUMER_DISSMISS", count);
        // commit writes synchronously, so a getCount made right after sees the new value.
        editor.commit();
    }

    public static void countToShowDialog(Activity activity){
        int c = getCount(activity);
        Log.e("Count: ", c + "");
        if (c < 3){
            c = c + 1;
            setCount(activity,c);
        }else {
            Log.e("Count: ", c + "else");
            c=0;
            setCount(activity,c);
        }
    }
}
