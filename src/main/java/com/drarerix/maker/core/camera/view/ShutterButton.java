package com.drarerix.maker.core.camera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The camera's shutter: a tap takes a picture, a long press records a video (or a GIF), and in
 * long-video mode each press records one segment.
 */
public class ShutterButton extends View {
    /** Mode of the long video, with one segment per press. */
    public static final int MODE_LONG_VIDEO = 1;
    /** Mode of the normal camera: tap for a picture, hold for a video. */
    public static final int MODE_NORMAL = 2;
    /** Mode of the GIF camera: hold to record a GIF. */
    public static final int MODE_GIF = 4;
    private static final long LONG_PRESS_MS = 500L;

    /** Bottom margin of the shutter in dp, shared by every shutter. */
    public static float bottomMarginDp = 24f;

    private ShutterEventListener normalListener;
    private ShutterEventListener longVideoListener;
    private Runnable recordPauseListener;
    private int mode = MODE_NORMAL;
    private int buttonStatus;
    private boolean clickable = true;
    private boolean pressed;
    private boolean recording;
    private boolean followShotMode;
    private boolean fullScreenStyle;
    private boolean composing;
    private boolean iconShown = true;
    private float recordDuration = 10000f;
    private int segmentCount;
    private int fingerCount;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            if (!pressed || normalListener == null) {
                return;
            }
            if (normalListener.isVideoEffect()) {
                normalListener.onLongPressStart();
            } else {
                recording = true;
                invalidate();
                normalListener.onRecordStart();
            }
        }
    };

    public ShutterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Listener of the normal and GIF modes. */
    public void setShutterNormalVideoEventListener(ShutterEventListener listener) {
        this.normalListener = listener;
    }

    /** Listener of the long-video mode. */
    public void setShutterButtonEventListener(ShutterEventListener listener) {
        this.longVideoListener = listener;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** 0 ready, 3 composing a video. */
    public void setButtonStatus(int status) {
        this.buttonStatus = status;
        composing = status == 3;
        invalidate();
    }

    /**
     * A plain placeholder: a white ring with a grey edge (so it shows on the white filter panel)
     * round a disc that is white when ready, grey while pressed, red while recording and dark grey
     * while composing or locked.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(radius / 8f);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius * 15f / 16f, paint);
        paint.setStrokeWidth(radius / 16f);
        paint.setColor(Color.GRAY);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius * 31f / 32f, paint);
        if (!iconShown) {
            return;
        }
        int color = Color.WHITE;
        if (composing || !clickable || !isEnabled()) {
            color = Color.DKGRAY;
        } else if (recording) {
            color = Color.RED;
        } else if (pressed) {
            color = Color.LTGRAY;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius * 3f / 4f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        fingerCount = event.getPointerCount();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                performPress();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                performRelease();
                return true;
            default:
                return true;
        }
    }

    /** Presses the shutter, as a finger or a volume key does. */
    public void performPress() {
        if (!clickable || pressed || buttonStatus == 3 || !isEnabled()) {
            return;
        }
        if (mode == MODE_LONG_VIDEO) {
            if (longVideoListener == null || longVideoListener.checkStorage()
                    || longVideoListener.checkAudioPermission()) {
                return;
            }
            pressed = true;
            invalidate();
            longVideoListener.onShutter(true, Math.max(1, fingerCount), new LongVideoStarter() {
                @Override
                public void onStart(boolean delayed) {
                    recording = true;
                    invalidate();
                    segmentCount++;
                }
            });
            return;
        }
        if (normalListener == null || normalListener.onPreCheck()) {
            return;
        }
        pressed = true;
        invalidate();
        normalListener.onPressDown();
        postDelayed(longPressRunnable, LONG_PRESS_MS);
    }

    /** Releases the shutter: ends a recording, or takes the picture of a tap. */
    public void performRelease() {
        if (!pressed) {
            return;
        }
        pressed = false;
        invalidate();
        removeCallbacks(longPressRunnable);
        if (mode == MODE_LONG_VIDEO) {
            recording = false;
            longVideoListener.onShutter(false, Math.max(1, fingerCount), null);
            return;
        }
        normalListener.onPressUp();
        if (recording) {
            recording = false;
            normalListener.onRecordEnd();
        } else {
            normalListener.onTapped();
        }
    }

    /** Told when a long-video segment is released. */
    public void setRecordPauseListener(Runnable listener) {
        this.recordPauseListener = listener;
    }

    /** Ends a long-video segment: the released look, and the recording pauses. */
    public void onRelease() {
        onReleased();
        if (recordPauseListener != null) {
            recordPauseListener.run();
        }
    }

    /** Puts the shutter back to its released look. */
    public void onReleased() {
        setScaleX(1f);
        setScaleY(1f);
    }

    public void setUpClickAble(boolean clickable) {
        this.clickable = clickable;
        invalidate();
    }

    public boolean isShutterClickable() {
        return clickable;
    }

    public boolean isRecordingVideo() {
        return recording;
    }

    public void setRecordDuration(float durationMs) {
        this.recordDuration = durationMs;
    }

    public void setScale(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }

    public void setFollowShotMode(boolean followShotMode) {
        this.followShotMode = followShotMode;
    }

    public void setFullScreenStyle(boolean fullScreenStyle) {
        this.fullScreenStyle = fullScreenStyle;
    }

    public void showShutterIcon(boolean shown) {
        this.iconShown = shown;
        invalidate();
    }

    /** A shutter in the given mode goes back to released and not recording; in another mode it stays. */
    public void reset(int mode) {
        if (this.mode == mode) {
            resetState(false);
        }
    }

    public void resetState(boolean keepSegments) {
        pressed = false;
        invalidate();
        recording = false;
        removeCallbacks(longPressRunnable);
        if (!keepSegments) {
            segmentCount = 0;
        }
    }

    public void resetVideoState(boolean keepSegments) {
        resetState(keepSegments);
    }

    public void resetProgress() {
        segmentCount = 0;
    }

    /** Drops the last long-video segment from the progress ring. */
    public void deleteLastSegment(boolean confirmed) {
        if (confirmed && segmentCount > 0) {
            segmentCount--;
        }
    }

    public void cancelRecord() {
        resetState(false);
    }

    public void finishRecord() {
        recording = false;
        invalidate();
        pressed = false;
    }

    public void showComposing() {
        composing = true;
        invalidate();
    }

    public void hideComposing() {
        composing = false;
        invalidate();
    }

    public void startPressAnim() {
        setScale(0.9f);
    }

    public void startRecordAnim(int duration, int delay) {
        animate().scaleX(1.2f).scaleY(1.2f).setStartDelay(delay).setDuration(duration).start();
    }

    public void playTakeAnim(boolean panelShowing) {
        setScale(panelShowing ? 0.625f : 1f);
    }

    /** A panel opened: the shutter shrinks to 0.625 and dims while the panel shows. */
    public void startBreathAnim() {
        animate().scaleX(0.625f).scaleY(0.625f).alpha(0.6f).setDuration(500L).start();
    }

    public void stopBreathAnim() {
        animate().cancel();
        setAlpha(1f);
        setScale(1f);
    }

    public void startComposeAnim() {
        showComposing();
    }

    public void stopComposeAnim() {
        hideComposing();
    }

    public void stopAnim() {
        animate().cancel();
    }

    /** Starts a long-video segment once any countdown is over. */
    public interface LongVideoStarter {
        void onStart(boolean delayed);
    }

    /**
     * What the shutter tells the camera. The normal and GIF modes use the press, record and tap
     * calls; the long-video mode uses onShutter and its checks.
     */
    public interface ShutterEventListener {
        /** Returns true to block the press. */
        default boolean onPreCheck() {
            return false;
        }

        default void onPressDown() {
        }

        default void onPressUp() {
        }

        default void onRecordStart() {
        }

        default void onRecordEnd() {
        }

        default void onTapped() {
        }

        /** True when the applied effect cannot be recorded, so a long press takes a picture. */
        default boolean isVideoEffect() {
            return false;
        }

        default void onLongPressStart() {
        }

        default void onShutter(boolean pressDown, int fingerCount, LongVideoStarter starter) {
        }

        /** Returns true when the audio permission was missing and is being asked for. */
        default boolean checkAudioPermission() {
            return false;
        }

        default void onDelayShoot() {
        }

        /** Returns true to block the shot for lack of storage. */
        default boolean checkStorage() {
            return false;
        }
    }
}
