/*
 * Answers connectivity questions through ConnectivityManager and runs background work either
 * through a configured poster or on a network thread pool.
 */
package com.drarerix.maker.upgrade;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lm.components.thread.ThreadPool;
import com.lm.components.thread.thread.TaskType;

class NetworkUtil {

    /**
     * True only when some active network is available and the Wi-Fi network reports CONNECTED; a
     * missing service or no active network gives false.
     */
    static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }

        NetworkInfo activeInfo = cm.getActiveNetworkInfo();
        if (activeInfo == null || activeInfo.isAvailable() == false) {
            return false;
        }

        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiInfo != null) {
            NetworkInfo.State state = wifiInfo.getState();
            if (state != null && state == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }

        return false;
    }

    /**
     * Checks only the active network's connected state; a null service or no active network counts
     * as offline.
     */
    static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }

        NetworkInfo currentNetworkInfo = cm.getActiveNetworkInfo();

        return (null != currentNetworkInfo && currentNetworkInfo.isConnected());
    }

    /**
     * Uses env.taskPoster when the config supplies one, otherwise the shared pool tagged as
     * network work; env itself must be non-null.
     */
    static void postTask(UpgradeConfig env, Runnable runnable) {
        if (env.taskPoster != null) {
            env.taskPoster.post(runnable);
        } else {
            ThreadPool.execute(runnable, "NetworkUtil-postTask", TaskType.NETWORK);
        }
    }
}
