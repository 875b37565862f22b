/*
 * Plays a media file as a looping preview through an effect renderer onto a GL surface view.
 * Callers set things up with setup, the setters and mute, then call prepare. prepare hooks surface
 * detach and starts playback, which builds the renderer and inner player once and starts a frame
 * timer. Each timer tick reports progress across the range to the listener and seeks back to the
 * range start when the position nears the range end or the inner player has reported state 4.
 * Pause, resume, seek and range changes all stop or restart that same timer, and the inner
 * player's callbacks come back through the listener methods here.
 */
package com.drarerix.maker.decorate;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.lemon.faceu.plugin.camera.render.FrameRenderer;
import com.lemon.faceu.plugin.camera.middleware.EffectConfig;
import com.lemon.faceu.plugin.camera.middleware.EffectPipeline;
import com.lemon.faceu.plugin.camera.middleware.EffectTranslator;
import com.lemon.faceu.sdk.utils.Logger;
import com.lemon.pieffect.EffectEngineWrapper;
import com.lm.components.thread.FrameTimer;
import com.lm.components.utils.DeviceUtils;
import com.drarerix.maker.common.display.ScreenMetrics;
import com.drarerix.maker.common.media.NoAbilityDecodeException;
import com.drarerix.maker.decorate.image.BufferEffectRenderer;
import com.drarerix.maker.decorate.mediaplayer.AudioRender;
import com.drarerix.maker.decorate.mediaplayer.VideoRender;

/**
 * Plays filePath through mediaplayer.FuFramePlayer into the effect renderer and loops over the
 * range given by startPoint and durationMs. startPoint is in microseconds and durationMs in
 * milliseconds.
 */
public class FuFramePlayer implements com.drarerix.maker.decorate.mediaplayer.FuFramePlayer.PlayerListener {
    private static final String TAG = "FragmentFuFramePlayer";
    private final Context mContext;

    protected boolean ready = DeviceUtils.isReady();

    private FuFrameGLSurfaceView surfaceView;
    private com.drarerix.maker.decorate.mediaplayer.FuFramePlayer mediaPlayer;
    private AudioRender playbackControl;
    private EffectEngineWrapper effectEngine;
    long playerHandle;
    private long effectTimeline;
    private EffectPipeline effectPipeline;
    private EffectTranslator effectTranslator;
    FrameRenderer frameRenderer;
    private EffectConfig effectConfig;

    private PlayerListener listener;

    private FrameTimer frameTimer;
    private String filePath;
    /**
     * Length of the looped range: 10000 until setDuration or setRange replaces it.
     */
    private long durationMs = 10 * 1000L;
    private long maxDuration;
    /**
     * Range start in microseconds, the unit passed to seek and compared with getPosition.
     */
    private long startPoint = 0L;
    private int mVideoWidth = ScreenMetrics.getScreenWidth();
    private int mVideoHeight = DeviceUtils.getScreenHeight();
    private float speed = -1;
    private boolean playing = false;

    private long mEffectId = -413;
    private boolean suspended = false;
    /**
     * Set by onStateChanged2 on state 4 and read by the next timer tick, which loops back to
     * startPoint.
     */
    private boolean finished = false;
    /**
     * Read only when createPlayer builds the player, so mute must come before prepare to have any
     * effect.
     */
    private boolean muted = false;

    /**
     * Must run before prepare, because createPlayer hands these objects to the new renderer.
     */
    FuFramePlayer setup(EffectEngineWrapper effectEngine, long effectTimeline, EffectPipeline effectPipeline, EffectTranslator effectTranslator, EffectConfig effectConfig, long playerHandle) {
        this.effectEngine = effectEngine;
        this.effectTranslator = effectTranslator;
        this.effectTimeline = effectTimeline;
        this.playerHandle = playerHandle;
        this.effectPipeline = effectPipeline;
        this.effectConfig = effectConfig;
        return this;
    }

    public void mute() {
        this.muted = true;
    }

    interface PlayerListener {
        void onProgress(float percent);
        void onStatusChanged(int state, int framecount);
        void onFinished();
    }

    FuFramePlayer(Context context, FuFrameGLSurfaceView surfaceView, PlayerListener listener) {
        this.mContext = context;
        this.surfaceView = surfaceView;
        this.listener = listener;
    }

    public FuFramePlayer setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    FuFramePlayer setDuration(long maxDuration, long duration) {

        this.maxDuration = maxDuration;
        // Keeps the smaller of the two values and scales it by 1000: setDuration(15, 10) gives
        // 10000, and setDuration(15, 20) gives 15000.
        this.durationMs = (duration > this.maxDuration ? maxDuration : duration) * 1000L;

        return this;
    }

    FuFramePlayer setVideoSize(int videoWidth, int videoHeight) {
        this.mVideoWidth = videoWidth;
        this.mVideoHeight = videoHeight;
        return this;
    }

    FuFramePlayer setSpeed(float speed) {
        this.speed = speed;
        return this;
    }

    /**
     * Call after setup and setFilePath. With an empty path no renderer or player is made, and the
     * later controls that check mediaPlayer do nothing.
     */
    void prepare() {

        surfaceView.setOnDetachedListener(new FuFrameGLSurfaceView.OnDetachedListener() {
            @Override
            public void onDetached() {
                if(frameRenderer == null) return;
                // The renderer gets this boxed object, and the wait below is on the same object,
                // so its notify must reach this instance. The detach is asked for while the lock is
                // held, so the notify cannot come before the wait. An interrupt also ends the wait.
                Long handle = playerHandle;

                // block until the renderer notifies on the handle
                synchronized (handle) {
                    ((BufferEffectRenderer)frameRenderer).requestDetach(handle);
                    try {
                        handle.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        frameTimer = new FrameTimer(Looper.getMainLooper(), progressListener);
        startPlayback();

    }

    private void startPlayback() {
        createPlayer();
        if (mediaPlayer != null) {
            mediaPlayer.setPlaying(true);
            // Seeks to the range start before prepare so playback begins at startPoint, then stops
            // and restarts the timer, the same pattern the other controls use.
            mediaPlayer.seek(startPoint);
            mediaPlayer.prepare();
            frameTimer.stop();
            frameTimer.start(0, 50);
        }
    }

    private void createPlayer() {
        if(TextUtils.isEmpty(filePath)) {
            return;
        }
        // Built only once; later calls reuse the existing renderer and player.
        if (mediaPlayer == null) {
            // The renderer is wired to the translator, config, pipeline and surface and started
            // before the player that feeds it frames is created.
            frameRenderer = new BufferEffectRenderer(effectEngine, effectTimeline);
            ((BufferEffectRenderer) frameRenderer).setEffectTranslator(effectTranslator);
            ((BufferEffectRenderer) frameRenderer).setEffectConfig(effectConfig);
            if(effectPipeline != null) effectPipeline.setRenderer(frameRenderer);
            frameRenderer.setSurfaceView(surfaceView);
            frameRenderer.startRender();

            VideoRender videoRender = new VideoRender(frameRenderer, 21);
            playbackControl = new AudioRender();
            mediaPlayer = new com.drarerix.maker.decorate.mediaplayer.FuFramePlayer(filePath, mVideoWidth, mVideoHeight, playbackControl, videoRender);
            mediaPlayer.setPlaying(true);
            mediaPlayer.setListener(this);
            // Applies a mute() that was called before prepare.
            setAudioMuted(muted);
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onPlay() {
    }

    @Override
    public void onBuffering() {
    }

    @Override
    public void onEnd() {
    }

    @Override
    public void onError(Throwable throwable) {
        if(throwable != null) {
            Logger.d("FragmentFuFramePlayer", "FuFramePlayerException " + throwable.getMessage());
        }
    }
    @Override
    public boolean onHardDecodeFail(NoAbilityDecodeException ex) {
        return true;
    }

    @Override
    public void onStateChanged2(int state, int framecount) {
        // Every state goes to the listener first. Then state 4 clears playing and raises finished
        // for the next tick, and state 3 sets playing.
        if(listener != null) {
            listener.onStatusChanged(state, framecount);
        }

        if(state == 4) {
            playing = false;
            finished = true;
        } else if(state == 3) {
            playing = true;
        }
    }

    /**
     * Takes seconds: setRange(1.5f, 4f) sets startPoint to 1500000 and durationMs to 4000, then
     * jumps playback to the new start.
     */
    public void setRange(float start, float duration) {
        startPoint = (long)(start * 1000000L);
        durationMs = (long)(duration * 1000L);
        if(mediaPlayer != null && frameTimer != null) {
            mediaPlayer.seek(startPoint);
            mediaPlayer.setPlaying(true);
            frameTimer.stop();
            frameTimer.start(0, 50);
        }
    }

    /**
     * position is in seconds and becomes microseconds here. startPoint is unchanged, so the loop
     * still returns to the range start.
     */
    public void seekTo(float position) {
        if(mediaPlayer != null && frameTimer != null) {
            mediaPlayer.seek((long) (position * 1000000));
            mediaPlayer.setPlaying(true);
            frameTimer.stop();
            frameTimer.start(0, 50);
        }
    }

    public void restart(){
        if(mediaPlayer != null && frameTimer != null) {
            mediaPlayer.seek(startPoint);
            mediaPlayer.setPlaying(true);
            frameTimer.stop();
            frameTimer.start(0, 50);
        }
    }

    public void rewind() {
        frameTimer.stop();
        frameTimer.start(0, 50);
        mediaPlayer.seek(startPoint);
    }

    void setDetectFlags(String value) {
        frameRenderer.setDetectFlags(value);
    }
    public void setEffectId(long effectId) {
        mEffectId = effectId;
    }

    void setMaxFaces(int num) {
        frameRenderer.setMaxFaceCount(num);
    }

    private FrameTimer.TimerListener progressListener = new FrameTimer.TimerListener() {

        @Override
        public void onTick() {
            if(listener != null) {
                // Fraction of the range played: with startPoint 2000000, durationMs 5000 and
                // position 4500000, this gives 2500000 / 5000000 = 0.5.
                float progress = (float)(mediaPlayer.getPosition() - startPoint) / (durationMs * 1000);
                listener.onProgress(progress);
            }

            // Loops 50 ms before the range end: with startPoint 2000000 and durationMs 5000, the
            // threshold is 2000000 + 4950000 = 6950000.
            if(mediaPlayer.getPosition() >= startPoint + (durationMs - 50) * 1000 || finished) {
                // Cleared before looping so that one end state causes only one restart.
                finished = false;
                onPlaybackFinished();
            }
        }
    };

    /**
     * Sends playback back to startPoint and tells the listener that a pass ended. The range
     * repeats until pause or release.
     */
    private void onPlaybackFinished(){
        if(mediaPlayer != null) {
            mediaPlayer.setPlaying(true);
            mediaPlayer.seek(startPoint);
            frameTimer.stop();
            frameTimer.start(100, 50);

            Logger.i(TAG, "mStartPoint is " + startPoint + " mDurationTime " + durationMs);
            if(listener != null) {
                listener.onFinished();
            }
        }
    }



    void pause() {
        if(mediaPlayer != null) {
            playing = false;
            mediaPlayer.setPlaying(false);
            // With the timer stopped, progress reports and the loop check halt until resume,
            // seekTo, restart or setRange start it again.
            frameTimer.stop();
        }
    }

    void setAudioMuted(boolean mute) {
        if(mediaPlayer != null) {
            // Muting pauses the audio renderer while video keeps running.
            playbackControl.setPaused(mute);
        }
    }

    void release() {
        // The renderer is reset and stopped only when a player exists, since createPlayer creates
        // both together.
        if(mediaPlayer != null) {
            mediaPlayer.destroy();
            frameTimer.stop();
            ((BufferEffectRenderer)frameRenderer).reset();
            frameRenderer.stopRender();
        }
    }

    void resume() {
        try {
            // Does nothing while suspended. Otherwise it restarts from startPoint, not from the
            // paused position, and restarts the renderer. Any exception is printed and swallowed.
            if(mediaPlayer != null && !suspended) {
                mediaPlayer.setPlaying(true);
                mediaPlayer.seek(startPoint);
                mediaPlayer.prepare();
                frameTimer.stop();
                frameTimer.start(0, 50);
                frameRenderer.startRender();
            }
        }  catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

}
