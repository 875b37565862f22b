/*
 * Plays a file descriptor either through the platform MediaPlayer or, for a YUV4MPEG2 or GIF clip,
 * through its own path, chosen by whether clip is non-null. setDataSource sniffs the header and
 * fills the clip fields; prepareAsync then posts onPrepared to the main thread, and start runs
 * playClip on a background thread that turns each I420 frame into a bitmap for RebuildTextureView.
 * The volatile playThread is the shared stop signal: pause, stop and release clear it, and the
 * loop runs only while it still names the running thread. Each other override forwards to the
 * platform player only when clip is null.
 */
package com.lemon.faceu.sdk.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.lemon.faceu.uimodule.view.RebuildTextureView;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;

/**
 * A MediaPlayer that tells its owner when playback starts and when the player is released.
 * The clips this build records are YUV4MPEG2 files or GIFs, which the platform player does not
 * read: such a clip is played here, without sound, each YUV4MPEG2 frame or the GIF's first frame
 * shown in the RebuildTextureView it plays on.
 */
public class MediaPlayerWrapper extends MediaPlayer {
    private static final String CLIP_MAGIC = "YUV4MPEG2 ";
    private static final String FRAME_HEADER = "FRAME\n";

    /**
     * Told in start and release on both paths.
     */
    private final Callback callback;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    /** The YUV4MPEG2 or GIF clip, or null for a source the platform player plays. */
    private FileChannel clip;
    /** The GIF's first frame. */
    private Bitmap still;
    /**
     * Frame size in pixels, parsed from the W and H header fields; both stay 0 for a GIF.
     */
    private int width;
    private int height;
    private long frameMillis;
    /**
     * Byte offset of the next FRAME header; firstFrame is the offset just past the header line,
     * where looping rewinds to.
     */
    private long position;
    private long firstFrame;
    private boolean looping;
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private volatile Thread playThread;

    /** What the owner is told about the player. */
    public interface Callback {
        void onStarted();

        void onReleased();
    }

    public MediaPlayerWrapper(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void setDataSource(FileDescriptor fd) throws IOException {
        // The positional read below leaves the channel's own position untouched; up to 256 bytes
        // are sniffed and head.position() gives how many arrived.
        FileChannel channel = new FileInputStream(fd).getChannel();
        ByteBuffer head = ByteBuffer.allocate(256);
        channel.read(head, 0);
        String header = new String(head.array(), 0, head.position(), StandardCharsets.US_ASCII);
        // Marks the end of the stream header line; with no newline in the first 256 bytes the file
        // goes to the platform player.
        int end = header.indexOf('\n');
        if (header.startsWith("GIF8")) {
            still = BitmapFactory.decodeFileDescriptor(fd);
            clip = channel;
            return;
        }
        if (!header.startsWith(CLIP_MAGIC) || end < 0) {
            super.setDataSource(fd);
            return;
        }
        int fps = 30;
        // Fields are space-separated; the leading magic and any field not starting with W, H or F
        // are skipped.
        for (String field : header.substring(0, end).split(" ")) {
            if (field.startsWith("W")) {
                width = Integer.parseInt(field.substring(1));
            } else if (field.startsWith("H")) {
                height = Integer.parseInt(field.substring(1));
            } else if (field.startsWith("F")) {
                String[] rate = field.substring(1).split(":");
                // The rate is a ratio rounded down to whole frames per second, at least 1:
                // F30000:1001 gives 29, so frameMillis is 1000 / 29 = 34 ms.
                fps = Math.max(1, Integer.parseInt(rate[0]) / Math.max(1, Integer.parseInt(rate[1])));
            }
        }
        frameMillis = 1000 / fps;
        firstFrame = end + 1;
        position = firstFrame;
        clip = channel;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
        // Kept because the clip path calls the listener itself; the platform player still gets it
        // for ordinary sources.
        super.setOnPreparedListener(listener);
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
        super.setOnCompletionListener(listener);
    }

    @Override
    public void prepareAsync() {
        if (clip == null) {
            super.prepareAsync();
            return;
        }
        // Posted rather than called, so onPrepared arrives on the main thread after prepareAsync
        // returns; the clip check skips it if the player was released meanwhile.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (clip != null && preparedListener != null) {
                    preparedListener.onPrepared(MediaPlayerWrapper.this);
                }
            }
        });
    }

    @Override
    public void start() {
        if (clip == null) {
            super.start();
        } else if (playThread == null) {
            playThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    playClip();
                }
            }, "clip-player");
            playThread.start();
        }
        callback.onStarted();
    }

    /** Shows the clip's frames at its frame rate from the current position. */
    private void playClip() {
        // An I420 frame holds a full-size Y plane and two quarter-size chroma planes: 640x480
        // gives 307200 + 2 × 76800 = 460800 bytes.
        int frameSize = width * height * 3 / 2;
        ByteBuffer i420 = ByteBuffer.allocate(frameSize);
        int[] argb = new int[width * height];
        FileChannel channel = clip;
        // For a GIF the first frame is shown once and the thread ends at once, so isPlaying turns
        // false right away.
        if (still != null) {
            RebuildTextureView.showSoftwareFrame(still);
            playThread = null;
            return;
        }
        try {
            while (playThread == Thread.currentThread()) {
                // Each frame is prefixed by the six-byte FRAME header, so pixel data begins just
                // after it.
                long data = position + FRAME_HEADER.length();
                if (data + frameSize > channel.size()) {
                    // The end, or a clip without frames.
                    if (!looping || position == firstFrame) {
                        playThread = null;
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (completionListener != null) {
                                    completionListener.onCompletion(MediaPlayerWrapper.this);
                                }
                            }
                        });
                        return;
                    }
                    position = firstFrame;
                    continue;
                }
                i420.clear();
                channel.read(i420, data);
                toArgb(i420.array(), argb);
                RebuildTextureView.showSoftwareFrame(Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888));
                position = data + frameSize;
                // The sleep follows the conversion, so the real interval is frameMillis plus
                // conversion time.
                Thread.sleep(frameMillis);
            }
        } catch (IOException | InterruptedException e) {
            // A read error or interrupt ends playback without calling the completion listener.
            playThread = null;
        }
    }

    /** BT.601 limited range I420 to ARGB. */
    private void toArgb(byte[] i420, int[] argb) {
        int uOffset = width * height;
        int vOffset = uOffset + uOffset / 4;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Fixed-point BT.601: luma 16 gives c = 0, so with neutral chroma (128) the pixel
                // is black; luma 235 gives c = 65262 and (65262 + 128) >> 8 = 255, white.
                int c = 298 * ((i420[y * width + x] & 0xff) - 16);
                // Each chroma sample covers a 2x2 block of luma pixels.
                int chroma = (y / 2) * (width / 2) + x / 2;
                int d = (i420[uOffset + chroma] & 0xff) - 128;
                int e = (i420[vOffset + chroma] & 0xff) - 128;
                int r = Math.max(0, Math.min(255, (c + 409 * e + 128) >> 8));
                int g = Math.max(0, Math.min(255, (c - 100 * d - 208 * e + 128) >> 8));
                int b = Math.max(0, Math.min(255, (c + 516 * d + 128) >> 8));
                argb[y * width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
    }

    @Override
    public void pause() {
        if (clip == null) {
            super.pause();
        } else {
            // The play thread sees this at its next loop check; position stays at the next frame,
            // so start resumes from there.
            playThread = null;
        }
    }

    @Override
    public void stop() {
        if (clip == null) {
            super.stop();
        } else {
            playThread = null;
        }
    }

    @Override
    public boolean isPlaying() {
        return clip == null ? super.isPlaying() : playThread != null;
    }

    @Override
    public void setLooping(boolean looping) {
        // Stored for both paths; playClip reads it when the clip runs out.
        this.looping = looping;
        if (clip == null) {
            super.setLooping(looping);
        }
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        // Clips play without sound, so volume only applies to the platform player.
        if (clip == null) {
            super.setVolume(leftVolume, rightVolume);
        }
    }

    @Override
    public void release() {
        // Clearing both first stops the play thread and turns every override to the platform path
        // before the platform player is released.
        playThread = null;
        clip = null;
        super.release();
        callback.onReleased();
    }
}
