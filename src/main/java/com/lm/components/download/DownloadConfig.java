package com.lm.components.download;

import java.util.concurrent.ExecutorService;

import okhttp3.OkHttpClient;

/**
 * Where {@link DownloadManager} runs its downloads and which client it fetches with.
 */
public interface DownloadConfig {

    ExecutorService getExecutorService();

    OkHttpClient getOkHttpClient();
}
