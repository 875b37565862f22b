/*
 * Plays decoded audio frames through an AudioTrack that is fed from a dedicated handler thread.
 * configure first tears down any earlier setup through stop, then builds the thread, the track and
 * a buffer pool. render copies each frame into a pooled array on the caller's thread and posts the
 * write to the audio thread, which hands the array back to the pool. stop quits and joins that
 * thread before releasing the track, and the trackReleased flag also covers a track that failed to
 * start.
 */
package com.drarerix.maker.decorate.mediaplayer;

import android.media.AudioTrack;
import android.os.Handler;
import android.os.HandlerThread;

import com.lemon.faceu.sdk.utils.Logger;
import com.lemon.media.data.FrameInfo;
import com.lemon.media.data.TrackInfo;
import com.drarerix.maker.common.utlis.BufferPool;

public class AudioRender implements FrameRenderer {
    private boolean paused;
    /**
     * True once the track has been released, either by stop or after a failed play; configure sets
     * it back to false for the new track.
     */
    private boolean trackReleased;
    private AudioTrack audioTrack;
    private HandlerThread audioThread;
    private Handler audioHandler;
    private int bytesPerSecond;
    private int bytesPerSample;
    private int channels;
    private long channelLayout;
    private int sampleRate;
    private BufferPool bufferPool;

    @Override
    public void configure(TrackInfo trackInfo) {
        this.stop();
        this.audioThread = new HandlerThread("audioRenderThread");
        this.audioThread.start();
        this.audioHandler = new Handler(this.audioThread.getLooper());
        this.bytesPerSecond = trackInfo.audioBytesPerS;
        this.bytesPerSample = trackInfo.audioBytesPerSample;
        this.channels = trackInfo.audioChannels;
        this.sampleRate = trackInfo.audioSamplesPerS;
        this.channelLayout = trackInfo.audioChannelLayout;
        // A single-channel track gets one channel mask and any other track gets the second one;
        // accepts caps channels at 2, so the second mask covers the two-channel case.
        int trackMode = this.channels == 1 ? 4 : 12;
        // The minimum buffer size for this rate, mask and encoding is also used as the track's own
        // buffer size.
        int mindBufferSize = AudioTrack.getMinBufferSize(this.sampleRate, trackMode, 2);
        this.audioTrack = new AudioTrack(3, this.sampleRate, trackMode, 2, mindBufferSize, 1);

        try {
            this.trackReleased = false;
            this.audioTrack.play();
        } catch (IllegalStateException e) {
            // A track that failed to start is released, so queued writes skip it.
            this.audioTrack.release();
            this.trackReleased = true;
            Logger.e("AudioRender", "AudioRender error : " + e.getMessage());
        }

        // A new pool is made on each configure; stop has already cleared and dropped the previous
        // one.
        this.bufferPool = new BufferPool(10);
    }

    @Override
    public void reset() {
        // Only the pool is cleared; the track and the thread keep running, and writes that are
        // already posted still run.
        this.bufferPool.clear();
    }

    @Override
    public void stop() {
        if (this.audioHandler != null) {
            // Quitting the looper drops writes that are still queued, and join then waits for any
            // write in progress before the track is stopped.
            this.audioHandler.getLooper().quit();
        }

        this.audioHandler = null;
        if (this.audioThread != null) {
            try {
                this.audioThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        this.audioThread = null;
        // The flag prevents a second release, for example when play failed in configure and stop
        // runs later.
        if (this.audioTrack != null && !this.trackReleased) {
            try {
                this.audioTrack.stop();
                this.audioTrack.release();
                this.trackReleased = true;
            } catch (Exception e) {
                Logger.w("AudioRender", "exception occured when release!", e);
            }
        }

        if (this.bufferPool != null) {
            this.bufferPool.clear();
            this.bufferPool = null;
        }
    }

    @Override
    public boolean accepts(TrackInfo trackInfo) {
        // Accepts only non-video tracks that have at most two channels and 2 bytes per sample;
        // FuFramePlayer picks this renderer only for tracks that pass this check.
        return !trackInfo.isVideoType && trackInfo.audioChannels <= 2 && trackInfo.audioBytesPerSample == 2;
    }

    @Override
    public void render(FrameInfo frameInfo, long ptsUs) {
        // While paused, frames are dropped here rather than queued, so after resuming the output
        // continues from the next frame the player sends.
        if (!this.paused) {
            final int size = (int) frameInfo.len;
            // The bytes are copied on the calling thread, so the later write on the audio thread
            // works from its own array and not from frameInfo.data.
            final byte[] data = this.bufferPool.obtain(size);
            System.arraycopy(frameInfo.data, 0, data, 0, size);
            this.audioHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the audio thread, because the track can be released after
                    // the write was posted.
                    if (!AudioRender.this.trackReleased) {
                        AudioRender.this.audioTrack.write(data, 0, size);
                        AudioRender.this.bufferPool.recycle(data);
                    }
                }
            });
        }
    }

    /**
     * The new value applies only to frames rendered after the change.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }
}
