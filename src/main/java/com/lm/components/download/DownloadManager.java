/*
 * Downloads a url into a file on a worker thread from the current config's executor, with the
 * shared fetch doing the HTTP call and the streaming. The listener variant reports progress and
 * the outcome by posting to the main thread. The callback variant reports on the worker thread,
 * and can retry once. Both variants build a DownloadTask from the url and path. Every failure
 * reaches the caller as a DownloadException.
 */
package com.lm.components.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lm.components.downloader.DownloadException;
import com.lm.components.downloader.DownloadHttpException;
import com.lm.components.downloader.DownloadIoException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads urls to files over OkHttp, on the executor of its {@link DownloadConfig}.
 */
public class DownloadManager {

    private static final String TAG = "DownloadManager";
    private static final DownloadManager INSTANCE = new DownloadManager();

    /**
     * The field is volatile so that a config set on one thread is seen by the worker threads. The
     * default config makes its own cached thread pool and one OkHttpClient.
     */
    private volatile DownloadConfig config = new DownloadConfig() {
        private final ExecutorService executor = Executors.newCachedThreadPool();
        private final OkHttpClient client = new OkHttpClient();

        @Override
        public ExecutorService getExecutorService() {
            return executor;
        }

        @Override
        public OkHttpClient getOkHttpClient() {
            return client;
        }
    };

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    /**
     * The executor is read when a download starts, but fetch reads the client only when it runs on
     * the worker thread. A download already queued may therefore fetch with the new config's
     * client.
     */
    public void setConfig(DownloadConfig config) {
        this.config = config;
    }

    /** Downloads url to savePath, telling the listener of progress and the end on the main thread. */
    public void download(Context context, String url, String savePath, final DownloadListener listener) {
        final DownloadTask task = new DownloadTask(url, new File(savePath));
        // Each listener call is posted through this handler, so the listener always runs on the
        // main thread, in the order the posts were made.
        final Handler main = new Handler(Looper.getMainLooper());
        config.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Progress reaches the sink on the worker thread and is posted on, so every
                    // new percentage turns into a separate main-thread message.
                    fetch(task, new ProgressSink() {
                        @Override
                        public void onProgress(final int progress) {
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onProgress(task, progress);
                                }
                            });
                        }
                    });
                    // Success is posted only after fetch has returned, so it follows every
                    // progress post for this task.
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(task);
                        }
                    });
                } catch (final DownloadException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailed(task, e);
                        }
                    });
                }
            }
        });
    }

    /**
     * Downloads url to savePath and tells the callback how it ended, on the download thread; with
     * reTry a failed download is tried once more.
     */
    public void download(Context context, String url, String savePath, final boolean reTry,
                         final DownloadCallback callback) {
        final DownloadTask task = new DownloadTask(url, new File(savePath));
        config.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                // The start time is taken before the first attempt, so with a retry the reported
                // time covers both attempts.
                long start = System.currentTimeMillis();
                try {
                    long size;
                    try {
                        size = fetch(task, null);
                    } catch (DownloadException e) {
                        if (!reTry) {
                            throw e;
                        }
                        Log.w(TAG, "retrying " + task.url + " after " + e.getMessage());
                        // A failure of this second attempt is not caught here and goes to the
                        // outer catch, so the callback gets the second exception.
                        size = fetch(task, null);
                    }
                    callback.onSuccess(task, System.currentTimeMillis() - start, size);
                } catch (DownloadException e) {
                    callback.onFailure(task, e);
                }
            }
        });
    }

    /** Receives the percentage written so far. */
    private interface ProgressSink {
        void onProgress(int progress);
    }

    /** Writes the url's body to the task's file and returns its size; a failed download leaves no file. */
    private long fetch(DownloadTask task, ProgressSink sink) throws DownloadException {
        try (Response response = config.getOkHttpClient()
                .newCall(new Request.Builder().url(task.url).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new DownloadHttpException(task.url, response.code(), response.message());
            }
            File parent = task.file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            // The content length is -1 when the server sends none. In that case every progress
            // value is -1, which is never above lastProgress, so the sink is never called.
            long total = response.body().contentLength();
            long written = 0;
            int lastProgress = -1;
            byte[] buffer = new byte[8192];
            try (InputStream in = response.body().byteStream();
                 OutputStream out = new FileOutputStream(task.file)) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    written += n;
                    // With total 20000, the first 8192-byte read gives 819200 / 20000 = 40. The
                    // same percentage is reported only once, because it must rise above
                    // lastProgress.
                    int progress = total > 0 ? (int) (written * 100 / total) : -1;
                    if (sink != null && progress > lastProgress) {
                        lastProgress = progress;
                        sink.onProgress(progress);
                    }
                }
            }
            return written;
        } catch (IOException e) {
            // Deletes whatever part of the file was written before the network or disk error.
            task.file.delete();
            throw new DownloadIoException(task.url, e);
        } catch (IllegalArgumentException e) {
            // A malformed url makes Request.Builder.url throw IllegalArgumentException. It is
            // wrapped here so callers only ever see a DownloadException.
            throw new DownloadException(task.url, e.getMessage(), e);
        }
    }
}
