// Stand-in for the native media library (com.lemon.media, not served): the video recorder. It
// writes the I420 frames it gets, uncompressed, as a YUV4MPEG2 video (a real video file that
// players such as ffplay open); audio is not kept.
package com.lemon.media.recorder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Records I420 frames to a file.
 */
public class MediaNativeRecorder {
    private static final AtomicLong NEXT = new AtomicLong(1);
    private static final Map<Long, Recording> RECORDINGS = new ConcurrentHashMap<>();

    private static class Recording {
        OutputStream out;
        int frameSize;
    }

    /** Opens the output file; returns 0 when it cannot be written. */
    public static long createRecorder(String file, int frameRate, int bitRate, int width, int height, int sampleRate,
            int channels, String param) {
        try {
            Recording recording = new Recording();
            recording.out = new FileOutputStream(file);
            recording.frameSize = width * height * 3 / 2;
            String header = "YUV4MPEG2 W" + width + " H" + height + " F" + frameRate + ":1 Ip A1:1 C420jpeg\n";
            recording.out.write(header.getBytes(StandardCharsets.US_ASCII));
            long handle = NEXT.getAndIncrement();
            RECORDINGS.put(handle, recording);
            return handle;
        } catch (IOException e) {
            return 0;
        }
    }

    /** Appends one I420 frame. */
    public static void recordVideo(long handle, ByteBuffer frame, int offset, long timestamp) {
        Recording recording = RECORDINGS.get(handle);
        if (recording == null) {
            return;
        }
        byte[] data = new byte[recording.frameSize];
        ByteBuffer source = frame.duplicate();
        source.position(offset);
        source.get(data, 0, Math.min(data.length, source.remaining()));
        try {
            recording.out.write("FRAME\n".getBytes(StandardCharsets.US_ASCII));
            recording.out.write(data);
        } catch (IOException ignored) {
            // a frame that cannot be written is dropped
        }
    }

    /** Audio is not kept by the stand-in. */
    public static void recordAudio(long handle, ByteBuffer samples, int length) {
    }

    public static void releaseRecorder(long handle) {
        Recording recording = RECORDINGS.remove(handle);
        if (recording != null) {
            try {
                recording.out.close();
            } catch (IOException ignored) {
                // nothing more to write
            }
        }
    }
}
