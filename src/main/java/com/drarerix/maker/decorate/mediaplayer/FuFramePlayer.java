/*
 * Plays a media file by pulling decoded frames from a FrameLoader and handing them to an audio
 * renderer, a video renderer, or both, on a dedicated handler thread. The public methods mostly
 * set fields or post numbered messages to PlayerHandler, which owns the loader, the chosen tracks,
 * the playback clock and the state, so decoding and rendering run on that one thread in message
 * order. The clock is a microsecond position that moves forward with wall-clock time while
 * playing. Each pass renders the head frame of a track when its pts is near the clock, drops it
 * when it lags too far, and otherwise reschedules. prepare starts the thread; destroy posts the
 * quit message and joins the thread.
 */
package com.drarerix.maker.decorate.mediaplayer;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.lemon.faceu.sdk.media.FrameLoadException;
import com.lemon.faceu.sdk.media.FrameLoader;
import com.lemon.media.data.FrameInfo;
import com.lemon.media.data.TrackInfo;
import com.drarerix.maker.common.ffmpeg.FFmpegFrameDecoder;
import com.drarerix.maker.common.ffmpeg.FrameSource;
import com.drarerix.maker.common.media.NoAbilityDecodeException;
import com.drarerix.maker.common.media.SoftwareDecoder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;

public class FuFramePlayer {
    /**
     * Playback clock in microseconds, compared against frame pts; seek writes it directly before
     * prepare, and the player thread moves it afterwards.
     */
    private AtomicLong position = new AtomicLong(0L);
    /**
     * 60,000 microseconds (60 ms): a frame is rendered when its pts lies within this of the clock,
     * dropped when it lags by more, and left waiting when it leads by this much or more.
     */
    private int ptsDropThreshold = 60000;
    private PlayerHandler playerHandler;
    private PlayerListener listener;
    private HandlerThread playerThread;
    private String path;
    /**
     * Volatile because the caller's thread writes it and the player thread reads it outside any
     * lock.
     */
    private volatile boolean playing;
    private FrameRenderer videoRender;
    private FrameRenderer audioRender;
    private FrameLoader loader;
    /**
     * Holds the last error passed to onError; fallbackToSoftware clears it.
     */
    private Throwable pendingError;
    private int width = -1;
    private int height = -1;
    public int bufferSize;

    public FuFramePlayer(String path, int width, int height, FrameRenderer audio, FrameRenderer video) {
        this.path = path;
        this.width = width;
        this.height = height;
        this.videoRender = video;
        this.audioRender = audio;
        // At least one renderer is required; either one may be null, and the tracks for a null
        // renderer are then skipped.
        if (this.videoRender == null && this.audioRender == null) {
            throw new IllegalArgumentException("需要提供render!");
        } else {
            // 15 * 1024 * 1024 bytes. fallbackToSoftware passes the same sizes to the decoder it
            // builds.
            this.bufferSize = 15728640;
            FrameSource frameSource = new FFmpegFrameDecoder(this.path, 500000, this.bufferSize);
            frameSource.setOutputSize(this.width, this.height);
            this.loader = frameSource;
        }
    }

    /**
     * Before prepare only the flag is stored; prepareTracks reads it later to choose between
     * starting playback and showing the first frame.
     */
    public synchronized void setPlaying(boolean playing) {
        this.playing = playing;
        if (this.playerHandler != null) {
            this.playerHandler.sendEmptyMessage(4);
        }

    }

    public synchronized void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    /**
     * A second call while prepared only logs; after destroy the handler is null again, so a later
     * call builds a new thread.
     */
    public synchronized void prepare() {
        if (this.playerHandler != null) {
            Log.e("FuFramePlayer", "重复prepare!!");
        } else {
            this.playerThread = new HandlerThread("fuplayer");
            this.playerThread.start();
            this.playerHandler = new PlayerHandler(this.playerThread.getLooper());
            this.playerHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Before prepare the position is stored and prepareTracks later posts a delayed seek to it;
     * after prepare the seek runs as message 5 on the player thread.
     */
    public synchronized void seek(long position) throws FrameLoadException {
        if (this.playerHandler == null) {
            this.position.set(position);
        } else {
            Message message = this.playerHandler.obtainMessage(5);
            message.obj = position;
            this.playerHandler.sendMessage(message);
        }
    }

    /**
     * Queued messages are cleared so that quit runs next. The join happens outside the lock
     * because the quit step reports through notifyStateChanged, which takes this lock; holding the
     * lock during join would deadlock.
     */
    public void destroy() {
        HandlerThread thread = null;
        synchronized(this) {
            if (this.playerHandler != null) {
                this.playerHandler.removeCallbacksAndMessages(null);
                this.playerHandler.sendEmptyMessage(3);
            }

            thread = this.playerThread;
        }

        if (thread != null) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        synchronized(this) {
            this.playerHandler = null;
            this.playerThread = null;
        }
    }

    /**
     * Read without locking from any thread; during playback the value moves in microseconds.
     */
    public long getPosition() {
        return this.position.get();
    }

    /**
     * Each notify method copies the listener under the lock and calls it outside, so callbacks run
     * on the player thread without holding this object's monitor.
     */
    private void notifyError(Throwable err) {
        PlayerListener listener = null;
        synchronized(this) {
            listener = this.listener;
        }

        if (listener != null) {
            listener.onError(err);
        }

    }

    private void notifyStart() {
        PlayerListener listener = null;
        synchronized(this) {
            listener = this.listener;
        }

        if (listener != null) {
            listener.onStart();
        }

    }

    private void notifyEnd() {
        PlayerListener listener = null;
        synchronized(this) {
            listener = this.listener;
        }

        if (listener != null) {
            listener.onEnd();
        }

    }

    /**
     * With no listener the fallback is allowed; otherwise the listener's answer decides.
     */
    private boolean shouldFallback(NoAbilityDecodeException err) {
        PlayerListener listener = null;
        synchronized(this) {
            listener = this.listener;
        }

        return listener != null ? listener.onHardDecodeFail(err) : true;
    }

    private void notifyStateChanged(int state, int oldState) {
        PlayerListener listener = null;
        synchronized(this) {
            listener = this.listener;
        }

        if (listener != null) {
            listener.onStateChanged2(state, oldState);
        }

    }

    private void notifyPlaying() {
        PlayerListener listener = null;
        synchronized(this) {
            listener = this.listener;
        }

        if (listener != null) {
            listener.onPlay();
        }

    }

    private void notifyBuffering() {
        PlayerListener listener = null;
        synchronized(this) {
            listener = this.listener;
        }

        if (listener != null) {
            listener.onBuffering();
        }

    }

    /**
     * Every method here runs on the player thread, either from handleMessage or from the Rx
     * callbacks observed on this looper, so its fields need no locking.
     */
    private class PlayerHandler extends Handler {
        private FrameRenderer videoOut;
        private FrameRenderer audioOut;
        private TrackInfo videoTrack;
        private TrackInfo audioTrack;
        private boolean ready;
        private long lastTimeUs;
        private int selectedTrack = -1;
        /**
         * Starts at 0; transition sets the values 1 to 6 and reports each change.
         */
        private int mState = 0;
        /**
         * The one outstanding frame wait, if there is one; cancelWait disposes it.
         */
        private Disposable loadDisposable;

        PlayerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Message codes: 1 prepares tracks, 2 runs a playback pass, 3 quits, 4 applies the
            // playing flag, 5 seeks to a boxed Long, and 6 shows the current frame.
            try {
                switch(msg.what) {
                    case 1:
                        this.prepareTracks();
                        break;
                    case 2:
                        this.renderFrames();
                        break;
                    case 3:
                        this.quit();
                        break;
                    case 4:
                        this.resumeOrPause();
                        break;
                    case 5:
                        this.seekInternal((Long)msg.obj);
                        break;
                    case 6:
                        this.renderCurrentFrame();
                        break;
                    default:
                        super.handleMessage(msg);
                }
            } catch (Exception e) {
                // Any exception from a step, such as NoSupportedRenderException or a loader
                // failure, becomes state 5, which may start the decoder fallback.
                this.transition(5, e);
            }

        }

        private void onStateChanged(int state) {
            this.transition(state, null);
        }

        private void transition(int state, Object extra) {
            // A repeated state does nothing, so listeners hear about each change once.
            if (this.mState == state) {
                this.mState = state;
            } else {
                switch(state) {
                    case 1:
                        // Entering state 1 resets the renderers and calls onPlay only when coming
                        // from state 3; from any other state the change is reported through
                        // onStateChanged2 alone.
                        if (this.mState == 3) {
                            this.resetRenderers();
                            FuFramePlayer.this.notifyPlaying();
                        }
                        break;
                    case 2:
                        FuFramePlayer.this.notifyBuffering();
                        break;
                    case 3:
                        FuFramePlayer.this.notifyStart();
                        break;
                    case 4:
                        FuFramePlayer.this.notifyEnd();
                        break;
                    case 5:
                        // The fallback needs a NoAbilityDecodeException raised before state 3 was
                        // reached, a loader that is a SoftwareDecoder, and the listener's consent.
                        // When it runs, it returns without reporting a change, because
                        // fallbackToSoftware has already reset the state to 0.
                        Throwable error = (Throwable)extra;
                        // Retry with the software decoder if hardware decoding is not available
                        if (this.mState != 3 && error != null && error instanceof NoAbilityDecodeException && FuFramePlayer.this.loader instanceof SoftwareDecoder && FuFramePlayer.this.shouldFallback((NoAbilityDecodeException)error)) {
                            this.fallbackToSoftware();
                            return;
                        }

                        // Otherwise the error is kept and passed to onError, and the state then
                        // moves to 5.
                        FuFramePlayer.this.pendingError = error;
                        FuFramePlayer.this.notifyError(error);
                }

                FuFramePlayer.this.notifyStateChanged(state, this.mState);
                this.mState = state;
            }

        }

        /**
         * Builds a new FFmpegFrameDecoder with the constructor's arguments and clears the tracks,
         * renderers, readiness, state and pending error. It then runs prepareTracks again on this
         * thread, which reconfigures the renderers.
         */
        private void fallbackToSoftware() {
            FrameLoader oldLoader = FuFramePlayer.this.loader;
            try {
                // Failures while shutting down the old loader are only logged, so the switch still
                // goes ahead.
                oldLoader.stop();
                oldLoader.uninit();
            } catch (Exception e) {
                Log.w("FuFramePlayer", "failed to quit loader!", e);
            }

            FrameSource frameSource = new FFmpegFrameDecoder(FuFramePlayer.this.path, 500000, FuFramePlayer.this.bufferSize);
            frameSource.setOutputSize(FuFramePlayer.this.width, FuFramePlayer.this.height);
            FuFramePlayer.this.loader = frameSource;
            this.videoTrack = null;
            this.audioTrack = null;
            this.videoOut = null;
            this.audioOut = null;
            this.ready = false;
            this.mState = 0;
            FuFramePlayer.this.pendingError = null;
            Log.w("FuFramePlayer", "硬解失败，切换软解：" + FuFramePlayer.this.path);
            this.prepareTracks();
        }

        /**
         * Opens the loader and chooses the tracks that the renderers accept, configuring each
         * renderer as it is chosen; the loop stops once both a video and an audio track are set.
         */
        private void prepareTracks() {
            FuFramePlayer.this.loader.init();
            int[] trackIdx = new int[2];
            this.selectedTrack = -1;
            int trackCount = 0;
            int[] allTracks = FuFramePlayer.this.loader.getTrackIndexes();

            for(int i = 0; i < allTracks.length && (this.videoTrack == null || this.audioTrack == null); ++i) {
                TrackInfo info = FuFramePlayer.this.loader.getTrackInfo(allTracks[i]);
                if (info.isVideoType) {
                    // Only the first accepted video track is used.
                    if (this.videoTrack == null && FuFramePlayer.this.videoRender != null && FuFramePlayer.this.videoRender.accepts(info)) {
                        this.videoTrack = info;
                        trackIdx[trackCount++] = info.trackIndex;
                        this.videoOut = FuFramePlayer.this.videoRender;
                        this.videoOut.configure(info);
                    }
                } else if (FuFramePlayer.this.audioRender != null && FuFramePlayer.this.audioRender.accepts(info)) {
                    this.audioTrack = info;
                    trackIdx[trackCount++] = info.trackIndex;
                    this.audioOut = FuFramePlayer.this.audioRender;
                    this.audioOut.configure(info);
                }
            }

            // With no usable track this throws, and handleMessage turns the exception into state
            // 5.
            if (trackCount <= 0) {
                throw new NoSupportedRenderException(FuFramePlayer.this.path);
            } else {
                // The loader starts from 0 with only the chosen track indexes selected; once ready
                // is set, seek and play messages take effect.
                FuFramePlayer.this.loader.seek(0L);
                FuFramePlayer.this.loader.selectTracks(trackIdx, 0, trackCount);
                FuFramePlayer.this.loader.start();
                this.ready = true;
                // A non-zero position means seek was called before prepare; that seek is posted
                // 100 ms later instead of starting playback here.
                if (FuFramePlayer.this.position.get() == 0L) {
                    if (FuFramePlayer.this.playing) {
                        this.onStateChanged(2);
                        Message msg = this.obtainMessage(2);
                        // When both tracks exist, the wait names both indexes; otherwise it passes
                        // no index.
                        if (this.videoTrack != null && this.audioTrack != null && this.videoTrack.trackIndex != -1 && this.audioTrack.trackIndex != -1) {
                            this.waitForFrames(msg, -1L, new int[]{this.videoTrack.trackIndex, this.audioTrack.trackIndex});
                        } else {
                            this.waitForFrames(msg, -1L);
                        }

                        return;
                    }

                    // When not playing, the first video frame is shown as a still.
                    this.renderCurrentFrame();
                } else {
                    // playerHandler is this same handler, so the delayed seek runs on this thread.
                    Message msg = FuFramePlayer.this.playerHandler.obtainMessage(5);
                    msg.obj = FuFramePlayer.this.position.get();
                    this.sendMessageDelayed(msg, 100L);
                }

            }
        }

        // Sends msg once frames are available, or when the wait times out
        private void waitForFrames(final Message msg, final long time, int... trackIndex) {
            Log.d("FuFramePlayer", "wait loader!! time = " + time + (msg != null ? msg.what : "null"));
            // Only one wait is active at a time; starting this one disposes the previous one.
            this.cancelWait();
            // -1 selects the default of 10,000 ms; any other value, including 0 from renderFrames,
            // is used as given in milliseconds.
            long timeout = time == -1L ? 10000L : time;
            // Results are observed on this handler's looper, so the callbacks below run on the
            // player thread and can touch handler state directly.
            this.loadDisposable = FuFramePlayer.this.loader.waitFrames(trackIndex).timeout(timeout, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.from(this.getLooper())).subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer integer) throws Exception {
                    Log.d("FuFramePlayer", "frames available:" + integer);
                    PlayerHandler.this.cancelWait();
                    PlayerHandler.this.sendMessage(msg);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    PlayerHandler.this.cancelWait();
                    // A timeout still sends the message; the step it triggers checks for frames
                    // again and may start a new wait.
                    if (throwable instanceof TimeoutException) {
                        PlayerHandler.this.sendMessage(msg);
                    } else {
                        // Any other error recycles the unsent message and moves to state 5.
                        msg.recycle();
                        PlayerHandler.this.transition(5, throwable);
                    }

                }
            }, new Action() {
                @Override
                public void run() throws Exception {
                    // Completion recycles the unsent message and moves to state 4, which calls
                    // onEnd.
                    msg.recycle();
                    PlayerHandler.this.cancelWait();
                    PlayerHandler.this.onStateChanged(4);
                }
            });
        }

        private void cancelWait() {
            if (this.loadDisposable != null) {
                this.loadDisposable.dispose();
                this.loadDisposable = null;
            }

        }

        /**
         * Stops each renderer and the loader, only logging failures so that every step runs. It
         * then reports state 6 and quits the looper, which ends the thread that destroy is
         * joining.
         */
        private void quit() {
            if (this.audioOut != null) {
                try {
                    this.audioOut.stop();
                } catch (Exception e) {
                    Log.w("FuFramePlayer", "failed to quit audio render!", e);
                }
            }

            if (this.videoOut != null) {
                try {
                    this.videoOut.stop();
                } catch (Exception e) {
                    Log.w("FuFramePlayer", "failed to quit video render!", e);
                }
            }

            this.cancelWait();

            try {
                FuFramePlayer.this.loader.stop();
                FuFramePlayer.this.loader.uninit();
            } catch (Exception e) {
                Log.w("FuFramePlayer", "failed to quit loader!", e);
            }

            this.ready = false;
            this.onStateChanged(6);
            this.getLooper().quit();
        }

        private void resumeOrPause() {
            // Ignored until prepareTracks has finished, because prepareTracks reads the playing
            // flag itself at that point.
            if (this.ready) {
                if (FuFramePlayer.this.playing) {
                    this.renderFrames();
                } else {
                    // Pausing cancels the wait and removes any pending pass message, so no further
                    // pass runs until playback resumes.
                    this.cancelWait();
                    this.removeMessages(2);
                    this.onStateChanged(1);
                }

            }
        }

        private void renderFrames() {
            // Does nothing while not playing.
            if (FuFramePlayer.this.playing) {
                this.cancelWait();
                // Frames are not ready yet: report buffering and retry this pass when the loader
                // signals frames or after 10 s.
                if (!FuFramePlayer.this.loader.isFrameReady()) {
                    this.onStateChanged(2);
                    Message msg = this.obtainMessage(2);
                    this.waitForFrames(msg, -1L);
                } else {
                    // On entry to state 3 the baseline restarts at the current time, so time spent
                    // paused or buffering is not added to the position.
                    if (this.mState != 3) {
                        this.lastTimeUs = System.nanoTime() / 1000L;
                        this.onStateChanged(3);
                    }

                    // Moves the clock forward by the wall time since the last pass; for example,
                    // position 2,000,000 with 16,000 us elapsed gives cur 2,016,000.
                    long cur = FuFramePlayer.this.position.addAndGet(System.nanoTime() / 1000L - this.lastTimeUs);
                    // Each track handles at most its head frame per pass: a frame more than 60 ms
                    // late is dropped, one within 60 ms either way is rendered at its pts, and one
                    // 60 ms or more ahead is left in place with its lead kept.
                    long audioNextTs = 0L;
                    if (this.audioTrack != null) {
                        FrameInfo frameInfo = FuFramePlayer.this.loader.peekFrame(this.audioTrack.trackIndex);
                        if (frameInfo != null) {
                            audioNextTs = frameInfo.pts - cur;
                            // With cur 2,016,000, a frame at 1,950,000 is 66,000 us late and is
                            // dropped, one at 2,040,000 is rendered, and one at 2,100,000 leads by
                            // 84,000 and waits.
                            if (audioNextTs < -FuFramePlayer.this.ptsDropThreshold) {
                                Log.e("FuFramePlayer", "音轨丢帧了, pts:" + frameInfo.pts + ", cur:" + cur + ", size:" + frameInfo.len);
                                FuFramePlayer.this.loader.remove(this.audioTrack.trackIndex);
                                audioNextTs = 0L;
                            } else if (audioNextTs < FuFramePlayer.this.ptsDropThreshold) {
                                this.audioOut.render(frameInfo, frameInfo.pts);
                                FuFramePlayer.this.loader.remove(this.audioTrack.trackIndex);
                                audioNextTs = 0L;
                            }
                        }
                    }

                    // Video follows the same rule; VideoRender may still skip a rendered frame
                    // because of its own frame interval.
                    long videoNextTs = 0L;
                    if (this.videoTrack != null) {
                        FrameInfo frameInfo = FuFramePlayer.this.loader.peekFrame(this.videoTrack.trackIndex);
                        if (frameInfo != null) {
                            videoNextTs = frameInfo.pts - cur;
                            if (videoNextTs < -FuFramePlayer.this.ptsDropThreshold) {
                                Log.e("FuFramePlayer", "视频轨丢帧了, pts:" + frameInfo.pts + ", cur:" + cur + ", size:" + frameInfo.len);
                                FuFramePlayer.this.loader.remove(this.videoTrack.trackIndex);
                                videoNextTs = 0L;
                            } else if (videoNextTs < FuFramePlayer.this.ptsDropThreshold) {
                                this.videoOut.render(frameInfo, frameInfo.pts);
                                FuFramePlayer.this.loader.remove(this.videoTrack.trackIndex);
                                videoNextTs = 0L;
                            }
                        }
                    }

                    // Baseline for the elapsed time of the next pass.
                    this.lastTimeUs = System.nanoTime() / 1000L;
                    // Keeps only one pass message pending.
                    this.removeMessages(2);
                    // Each next-timestamp is now either 0 or at least 60,000. When both are ahead,
                    // the next pass runs after the smaller lead in ms; for example, 84,000 and
                    // 70,000 us give 70 ms.
                    if (videoNextTs > 0L && audioNextTs > 0L) {
                        this.sendEmptyMessageDelayed(2, Math.min(videoNextTs, audioNextTs) / 1000L);
                    } else if (videoNextTs <= 0L && audioNextTs <= 0L) {
                        this.sendEmptyMessage(2);
                    } else {
                        // One track is ahead and the other is 0, so the minimum is 0 and the wait
                        // gets a 0 ms timeout.
                        Message msg = this.obtainMessage(2);
                        this.waitForFrames(msg, Math.min(videoNextTs, audioNextTs) / 1000L);
                    }

                }
            }
        }

        /**
         * Ignored before ready; a position set before prepare gets its own delayed seek from
         * prepareTracks.
         */
        private void seekInternal(long ts) {
            if (this.ready) {
                this.cancelWait();
                FuFramePlayer.this.loader.seek(ts);
                // The clock jumps to the target; while playing, the next pass runs at once from
                // that point.
                FuFramePlayer.this.position.set(ts);
                if (FuFramePlayer.this.playing) {
                    this.removeMessages(2);
                    this.sendEmptyMessage(2);
                } else {
                    // When paused, this reports buffering, then message 6 shows the frame at the
                    // new position and moves to state 1 once a frame is available.
                    this.onStateChanged(2);
                    this.removeMessages(6);
                    this.sendEmptyMessage(6);
                }

            }
        }

        /**
         * Runs only on the change from state 3 to state 1: it clears the queued audio buffers and
         * VideoRender's last pts, so the next frame is drawn.
         */
        private void resetRenderers() {
            if (this.videoOut != null) {
                this.videoOut.reset();
            }

            if (this.audioOut != null) {
                this.audioOut.reset();
            }

        }

        /**
         * Does nothing without a video track. It peeks without removing, so the frame shown stays
         * first in line for playback, and it renders with the clock position rather than the frame
         * pts.
         */
        private void renderCurrentFrame() {
            int videoTidx = this.videoTrack != null ? this.videoTrack.trackIndex : -1;
            if (videoTidx >= 0) {
                FrameInfo frameInfo = FuFramePlayer.this.loader.peekFrame(videoTidx);
                // No frame yet: report buffering and retry this step through message 6 after
                // frames arrive or 10 s pass.
                if (frameInfo == null) {
                    this.onStateChanged(2);
                    Message msg = this.obtainMessage(6);
                    this.waitForFrames(msg, -1L);
                } else {
                    this.onStateChanged(1);
                    if (this.videoOut != null) {
                        this.videoOut.render(frameInfo, FuFramePlayer.this.position.get());
                    }
                }
            }

        }
    }

    /**
     * Callbacks run on the player thread. onHardDecodeFail returns whether to switch decoders, and
     * onStateChanged2 receives the new state first and the old one second.
     */
    public interface PlayerListener {
        void onError(Throwable error);

        boolean onHardDecodeFail(NoAbilityDecodeException error);

        void onEnd();

        void onStart();

        void onPlay();

        void onBuffering();

        void onStateChanged2(int state, int oldState);
    }
}
