/*
 * Logs the id of each finished system download when the download manager's completion broadcast
 * arrives; any other broadcast is ignored.
 */
package com.drarerix.maker.common.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lemon.faceu.sdk.utils.Logger;

/**
 * Receives the system download manager's download-complete broadcasts and logs the finished id.
 */
public class NetworkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            // The id is read with -1 as the fallback, so a broadcast without a download id logs
            // -1.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            Logger.i("NetworkReceiver", "download complete, id %d", id);
        }
    }
}
