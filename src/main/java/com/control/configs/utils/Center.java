/*
 * Starts the ad setup by passing the activity and an app key string to Utils.init, together with a
 * listener whose callbacks only log each action under Utils.MY_TAG. The one exception is a
 * dismissal of the "start_app" action, which opens the more-app screen.
 */
package com.control.configs.utils;

import android.app.Activity;
import android.util.Log;

import com.control.configs.iMyListener;
import com.control.configs.more_app.RemotesMoreApp;

public class Center {
    /**
     * activity is final so the anonymous listener can capture it and use it later, when a
     * dismissal arrives.
     */
    public static void initAds(final Activity activity) {
        Utils.init(activity, "YOUR_APP_KEY", new iMyListener() {
            @Override
            public void onScreenCreated(String screenName) {
            }

            @Override
            public void onScreenPause(String screenName) {
            }

            @Override
            public void onAdDismiss(String action) {
                Log.d(Utils.MY_TAG, "onAdDismiss: " + action);
                // After the start-up ad closes, show the "more apps" screen
                if (action.equals("start_app")) {
                    RemotesMoreApp.showMoreApp(activity);
                }
            }

            @Override
            public void onAdLoaded(String action) {
                Log.d(Utils.MY_TAG, "onAdLoaded: " + action);
            }

            @Override
            public void onAdFailed(String action) {
                Log.d(Utils.MY_TAG, "onAdFailed: " + action);
            }
        });
    }
}
