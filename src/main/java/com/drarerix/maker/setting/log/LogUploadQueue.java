package com.drarerix.maker.setting.log;

import com.drarerix.maker.common.account.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * The queue of log uploads the web page asked for (LMReportLog): each item is a file in the app's
 * files dir, kept until its upload succeeds.
 */
public class LogUploadQueue {
    private static final LogUploadQueue INSTANCE = new LogUploadQueue();

    private long lastId;

    public static LogUploadQueue getInstance() {
        return INSTANCE;
    }

    /** Stores an item of the given type and priority and returns its id. */
    public synchronized long enqueue(int type, byte[] data, int priority) throws IOException {
        long id = Math.max(System.currentTimeMillis(), lastId + 1);
        lastId = id;
        File dir = dir();
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, id + "_" + type + "_" + priority))) {
            out.write(data);
        }
        return id;
    }

    /** The data of the item, or null when it is not queued. */
    public synchronized byte[] get(long id) throws IOException {
        File file = find(id);
        return file == null ? null : Files.readAllBytes(file.toPath());
    }

    public synchronized void remove(long id) {
        File file = find(id);
        if (file != null) {
            file.delete();
        }
    }

    private File find(long id) {
        File[] files = dir().listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().startsWith(id + "_")) {
                    return file;
                }
            }
        }
        return null;
    }

    private File dir() {
        return new File(AppConfig.getInstance().getContext().getFilesDir(), "log_upload_queue");
    }
}
