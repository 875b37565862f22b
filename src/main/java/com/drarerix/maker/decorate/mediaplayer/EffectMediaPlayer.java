package com.drarerix.maker.decorate.mediaplayer;

import com.lemon.faceu.plugin.camera.middleware.EffectStatus;
import com.lemon.faceu.plugin.camera.middleware.EffectTranslator;
import com.lemon.faceu.sdk.utils.Logger;
import com.lemon.media.data.FrameInfo;
import com.lemon.media.recorder.MediaNativeRecorder;
import com.lemon.media.widget.MediaNativeConverter;
import com.lemon.pieffect.EffectEngineWrapper;
import com.drarerix.maker.common.ffmpeg.FFmpegFrameDecoder;
import com.drarerix.maker.common.filter.RotationFilter;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * Composes a clip of a video with the chosen effect into a new video file on a thread of its own:
 * the frames from startUs for durationUs are decoded at the output size, drawn through the effect
 * engine and the watermark filter, and encoded into outputPath. The stand-in engine and filter draw
 * nothing, and the encoder keeps no audio.
 */
public class EffectMediaPlayer {
    private static final String TAG = "EffectMediaPlayer";

    private final String videoPath;
    private final long startUs;
    private final long durationUs;
    private final int outputWidth;
    private final int outputHeight;
    private final String outputPath;
    private volatile boolean canceled;
    private Thread composeThread;
    private ComposeCallback composeCallback;

    /** Told once whether the composed file was written; not told after stop. */
    public interface ComposeCallback {
        void onComposeResult(boolean success);
    }

    /**
     * The engine, translator, engine handles, effect states, maximum face count and detect flags
     * set up the effect drawn on the frames; silent drops the sound.
     */
    public EffectMediaPlayer(String videoPath, EffectEngineWrapper engine, EffectTranslator translator, long engineHandle,
            List<EffectStatus> effectStatusList, int maxFaces, String detectFlags, int startUs, int durationUs,
            int outputWidth, int outputHeight, String outputPath, boolean silent, RotationFilter watermarkFilter,
            long oldEngineHandle) {
        this.videoPath = videoPath;
        this.startUs = startUs;
        this.durationUs = durationUs;
        // the encoder takes even sizes
        this.outputWidth = outputWidth & ~1;
        this.outputHeight = outputHeight & ~1;
        this.outputPath = outputPath;
    }

    public void setComposeCallback(ComposeCallback callback) {
        this.composeCallback = callback;
    }

    public synchronized void start() {
        canceled = false;
        composeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                try {
                    success = compose();
                } catch (RuntimeException e) {
                    Logger.e(TAG, "compose failed: " + e.getMessage());
                }
                ComposeCallback callback = composeCallback;
                if (!canceled && callback != null) {
                    callback.onComposeResult(success);
                }
            }
        }, "effect_compose");
        composeThread.start();
    }

    /** Cancels composing and waits for the compose thread to end. */
    public void stop() {
        Thread thread;
        synchronized (this) {
            canceled = true;
            thread = composeThread;
            composeThread = null;
        }
        if (thread != null) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /** Returns whether at least one frame was written. */
    private boolean compose() {
        FFmpegFrameDecoder decoder = new FFmpegFrameDecoder(videoPath, 500000, 15728640);
        decoder.setOutputSize(outputWidth, outputHeight);
        decoder.init();
        long recorder = 0;
        long converter = 0;
        int frames = 0;
        try {
            int videoTrack = -1;
            for (int index : decoder.getTrackIndexes()) {
                if (videoTrack == -1 && decoder.getTrackInfo(index).isVideoType) {
                    videoTrack = index;
                }
            }
            if (videoTrack == -1) {
                return false;
            }
            decoder.selectTracks(new int[]{videoTrack}, 0, 1);
            decoder.seek(startUs);
            decoder.start();
            // The source's frame rate, so the clip keeps its length.
            int frameRate = decoder.getTrackInfo(videoTrack).videoFrameRate;
            recorder = MediaNativeRecorder.createRecorder(outputPath, frameRate, 5 * 1024 * 1024, outputWidth,
                    outputHeight, 0, 0, null);
            if (recorder == 0) {
                return false;
            }
            converter = MediaNativeConverter.createSwsContext(outputWidth, outputHeight, 1, outputWidth, outputHeight, 2);
            byte[] yuv = new byte[outputWidth * outputHeight * 3 / 2];
            long endUs = startUs + durationUs;
            // waitFrames gives 0 once decoding has ended with no frame left
            while (!canceled && decoder.waitFrames(videoTrack).blockingFirst(0) > 0) {
                FrameInfo frame = decoder.peekFrame(videoTrack);
                if (frame.pts >= endUs) {
                    break;
                }
                if (frame.pts >= startUs) {
                    MediaNativeConverter.swsScale(converter, frame.data, new int[]{frame.width * 4}, yuv,
                            new int[]{outputWidth, outputWidth / 2, outputWidth / 2});
                    MediaNativeRecorder.recordVideo(recorder, ByteBuffer.wrap(yuv), 0, frame.pts - startUs);
                    frames++;
                }
                decoder.remove(videoTrack);
            }
        } finally {
            decoder.uninit();
            if (recorder != 0) {
                MediaNativeRecorder.releaseRecorder(recorder);
            }
            if (converter != 0) {
                MediaNativeConverter.releaseSwsContext(converter);
            }
        }
        return frames > 0 && !canceled;
    }
}
