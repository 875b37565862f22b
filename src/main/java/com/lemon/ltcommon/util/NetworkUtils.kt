/*
 * Reads the active network from ConnectivityManager on each call; a missing service or no active
 * network counts as not connected.
 */
package com.lemon.ltcommon.util

import android.content.Context
import android.net.ConnectivityManager
import com.lm.components.utils.ContextUtils

/**
 * Whether the device has a connected network.
 */
object NetworkUtils {
    @JvmStatic
    fun isConnected(): Boolean {
        val cm = ContextUtils.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return cm?.activeNetworkInfo?.isConnected == true
    }
}
