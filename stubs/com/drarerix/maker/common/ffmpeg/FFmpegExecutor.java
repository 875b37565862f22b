// Stand-in for the native ffmpeg runner (not served): each job runs on a worker thread and writes
// a real output file from its input — segments in YUV4MPEG2 (what the stand-in recorders write)
// are joined frame by frame; other jobs (rotate, speed, mask, audio merge) copy the video as it is.
// The callback is called on the main thread.
package com.drarerix.maker.common.ffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs video jobs (join, rotate, change speed, mask, merge audio) in the background.
 */
public class FFmpegExecutor {
    private static final FFmpegExecutor INSTANCE = new FFmpegExecutor();
    private static final byte[] Y4M_FRAME = "FRAME".getBytes();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Boolean> cancelled = new ConcurrentHashMap<>();

    /** Told whether a job wrote its output. */
    public interface Callback {
        void onSuccess();

        void onFailed();
    }

    public static FFmpegExecutor getInstance() {
        return INSTANCE;
    }

    /** Joins the videos named in an ffmpeg concat list ("file 'path'" lines) into outputPath. */
    public String concatVideos(final String outputPath, final String listPath, Callback callback) {
        return run(callback, new Job() {
            @Override
            public void run() throws IOException {
                List<String> paths = new ArrayList<>();
                try (BufferedReader reader = new BufferedReader(new FileReader(listPath))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        if (line.startsWith("file '")) {
                            paths.add(line.substring(6, line.length() - 1).replace("'\\''", "'"));
                        }
                    }
                }
                if (paths.isEmpty()) {
                    throw new IOException("empty concat list");
                }
                try (OutputStream out = new FileOutputStream(outputPath)) {
                    for (int i = 0; i < paths.size(); i++) {
                        byte[] data = readAll(paths.get(i));
                        int start = i == 0 ? 0 : indexOf(data, Y4M_FRAME);
                        if (start < 0) {
                            throw new IOException("not a y4m segment: " + paths.get(i));
                        }
                        out.write(data, start, data.length - start);
                    }
                }
            }
        });
    }

    /** Writes videoPath with the sound of audioSourcePath (the stand-in keeps the video only). */
    public String mergeAudio(String videoPath, String audioSourcePath, String outputPath, float seconds,
                             Callback callback) {
        return copy(videoPath, outputPath, callback);
    }

    public String copyRotate(String videoPath, String outputPath, int degree, Callback callback) {
        return copy(videoPath, outputPath, callback);
    }

    public String convertSpeed(String videoPath, String outputPath, boolean normalSpeed, Callback callback) {
        return copy(videoPath, outputPath, callback);
    }

    /** Renders the video (from startMs to endMs, -1 = the end) with an optional mask image. */
    public String execute(String videoPath, String maskPath, int startMs, int endMs, int width, int height,
                          int frameRate, String outputPath, boolean withAudio, Callback callback) {
        return copy(videoPath, outputPath, callback);
    }

    /** Composes the video with an optional mask and sound track. */
    public String submit(String videoPath, int outputMode, String maskPath, String audioPath, boolean silent,
                         String outputPath, long videoBitRate, Callback callback) {
        return copy(videoPath, outputPath, callback);
    }

    /**
     * Runs an ffmpeg command line; the stand-in writes the first input ("-i path") to the output
     * (the last word).
     */
    public String run(String command, Callback callback) {
        String[] words = command.trim().split("\\s+");
        for (int i = 0; i < words.length - 1; i++) {
            if (words[i].equals("-i")) {
                return copy(words[i + 1], words[words.length - 1], callback);
            }
        }
        return copy("", words[words.length - 1], callback);
    }

    /** The job's callback is not called when it ends. */
    public void cancel(String taskId) {
        if (taskId != null) {
            cancelled.put(taskId, true);
        }
    }

    private String copy(final String from, final String to, Callback callback) {
        return run(callback, new Job() {
            @Override
            public void run() throws IOException {
                byte[] data = readAll(from);
                try (OutputStream out = new FileOutputStream(to)) {
                    out.write(data);
                }
            }
        });
    }

    private interface Job {
        void run() throws IOException;
    }

    private String run(final Callback callback, final Job job) {
        final String taskId = UUID.randomUUID().toString();
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok;
                try {
                    job.run();
                    ok = true;
                } catch (IOException | RuntimeException e) {
                    ok = false;
                }
                final boolean success = ok;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cancelled.remove(taskId) != null || callback == null) {
                            return;
                        }
                        if (success) {
                            callback.onSuccess();
                        } else {
                            callback.onFailed();
                        }
                    }
                });
            }
        }, "ffmpeg-" + taskId).start();
        return taskId;
    }

    private static byte[] readAll(String path) throws IOException {
        File file = new File(path);
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
        }
        return data;
    }

    private static int indexOf(byte[] data, byte[] pattern) {
        outer:
        for (int i = 0; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
