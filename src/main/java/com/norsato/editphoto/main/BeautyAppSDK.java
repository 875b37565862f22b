package com.norsato.editphoto.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norderex.MyMainActivity;
import com.norsato.editphoto.check.country.CheckCountryUtils;

/**
 * The splash's start-up step: tells whether the device is online and moves on from the splash to
 * the home screen.
 */
public class BeautyAppSDK {

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Opens the home screen and closes the splash, except for a device in China or Hong Kong
     * ("cn", "hk"), where the splash's region dialog decides.
     */
    public static void start(Activity splash) {
        String country = CheckCountryUtils.getDeviceCountryCode(splash);
        if (country.equals("cn") || country.equals("hk")) {
            return;
        }
        splash.startActivity(new Intent(splash, MyMainActivity.class));
        splash.finish();
    }
}
