// Stand-in for the media part of the GL filter library (com.lemon.faceu.openglfilter.movie, not
// served): the GL video composer. It draws nothing: it copies the source video to the destination
// on its own thread and reports the destination, so saving a video writes a file; a copy that
// fails (no source, no destination) is reported to onFailed.
package com.lemon.faceu.openglfilter.movie;

import android.graphics.Bitmap;

import com.lemon.faceu.openglfilter.gpuimage.base.BaseFilter;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class GlVideoComposer implements VideoComposer {
    /** The music file the last composer built was given (null for none), as the SDKs' stand-ins record what they get. */
    public static volatile String lastMusicPath;

    private final String srcPath;
    private final String dstPath;
    private Callback callback;
    private volatile boolean stopped;

    /** Composes with the overlay, the music and the filter, keeping the source frame rate or the given one. */
    public GlVideoComposer(String srcPath, Bitmap overlay, String musicPath, String dstPath, boolean mirror,
                           boolean addWatermark, BaseFilter filter, int frameRate) {
        lastMusicPath = musicPath;
        this.srcPath = srcPath;
        this.dstPath = dstPath;
    }

    /** Composes the first durationUs of the source with the overlay and the music, muted or not. */
    public GlVideoComposer(String srcPath, Bitmap overlay, String musicPath, String dstPath, long durationUs,
                           boolean silent, boolean addWatermark, BaseFilter filter, int frameRate) {
        lastMusicPath = musicPath;
        this.srcPath = srcPath;
        this.dstPath = dstPath;
    }

    @Override
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok;
                try {
                    File dst = new File(dstPath);
                    if (dst.getParentFile() != null) {
                        dst.getParentFile().mkdirs();
                    }
                    Files.copy(new File(srcPath).toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    ok = true;
                } catch (IOException | RuntimeException e) {
                    ok = false;
                }
                if (stopped || callback == null) {
                    return;
                }
                if (ok) {
                    callback.onSuccess(dstPath);
                } else {
                    callback.onFailed();
                }
            }
        }, "GlVideoComposer").start();
    }

    @Override
    public void stop() {
        stopped = true;
    }
}
