// Stand-in for the media part of the GL filter library (com.lemon.faceu.openglfilter.movie, not
// served): the muxer. It writes its encoder's frames through MediaNativeRecorder, so the output is
// a YUV4MPEG2 video (what the other stand-in recorders write); no audio.
package com.lemon.faceu.openglfilter.movie;

import com.lemon.media.recorder.MediaNativeRecorder;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * Writes the frames of the encoder added to it into the output file, from start to release.
 */
public class MovieMuxer {
    private final File outputFile;
    private MediaCodecEncoder encoder;
    private long handle;
    private int frames;

    public MovieMuxer(File outputFile) {
        this.outputFile = outputFile;
    }

    public void addEncoder(MediaCodecEncoder encoder) {
        this.encoder = encoder;
    }

    /** Opens the output file and starts taking the encoder's frames. */
    public synchronized void start() {
        handle = MediaNativeRecorder.createRecorder(outputFile.getPath(), encoder.frameRate, 0, encoder.width,
                encoder.height, 0, 0, null);
        encoder.setMuxer(this);
    }

    synchronized void writeVideo(byte[] i420, long ptsUs) {
        if (handle != 0) {
            MediaNativeRecorder.recordVideo(handle, ByteBuffer.wrap(i420), 0, ptsUs);
            frames++;
        }
    }

    /** Closes the file; returns whether a video was written (opened, with at least one frame). */
    public synchronized boolean release() {
        if (encoder != null) {
            encoder.setMuxer(null);
        }
        boolean written = handle != 0 && frames > 0;
        MediaNativeRecorder.releaseRecorder(handle);
        handle = 0;
        return written;
    }
}
