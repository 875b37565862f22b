/*
 * Gives DownloadManager its threading and HTTP setup: downloads run on the pool's network executor
 * and share the OkHttpClient held by NetworkManager, both looked up each time the manager asks
 * rather than stored here.
 */
package com.drarerix.maker.core.init.modules;

import android.content.Context;

import com.lm.components.download.DownloadConfig;
import com.lm.components.download.DownloadManager;
import com.lm.components.networks.NetworkManager;
import com.lm.components.thread.ThreadPool;
import com.lm.components.thread.thread.TaskType;

import java.util.concurrent.ExecutorService;

import okhttp3.OkHttpClient;

public class DownloadModule extends BaseModule {

    @Override
    protected void doInit(final Context context) {
        DownloadManager.getInstance().setConfig(new DownloadConfig() {
            @Override
            public ExecutorService getExecutorService() {
                return ThreadPool.getExecutor(TaskType.NETWORK);
            }

            @Override
            public OkHttpClient getOkHttpClient() {
                return NetworkManager.getInstance().getOkHttpClient();
            }
        });
    }
}
