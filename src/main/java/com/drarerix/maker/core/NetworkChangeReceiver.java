/*
 * Turns connectivity-change broadcasts into a NetworkStateChangeEvent that holds the current
 * network type and posts it on the EventCenter. Other actions sent to this receiver, such as the
 * screen-on broadcast in the filter SweetMakerApplication registers, are ignored.
 */
package com.drarerix.maker.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.lemon.faceu.sdk.utils.Logger;
import com.lm.components.thread.event.EventCenter;
import com.lm.components.utils.NetworkUtils;
import com.drarerix.maker.common.events.NetworkStateChangeEvent;

public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            // Any Throwable from reading the network type or posting is swallowed, so nothing
            // escapes onReceive; in that case no event is sent.
            try {
                NetworkStateChangeEvent networkStateChangeEvent = new NetworkStateChangeEvent();
                networkStateChangeEvent.networkState = NetworkUtils.getNetworkType(context);
                Logger.i("NetworkChangedReceiver" , "change network state %d" ,networkStateChangeEvent.networkState);
                EventCenter.getInstance().post(networkStateChangeEvent);
            } catch (Throwable e) {

            }
        }
    }
}
