/*
 * Drives the animation with one Runnable posted to a main-looper Handler. Each run sets the next
 * frame as the view's background and reposts itself after frameDuration ms. index and running are
 * the shared state: start resets both and reposts, and stop clears running and removes pending
 * runs. The listener is called from inside the runnable at the first frame, at each loop wrap and
 * at the end.
 */
package com.drarerix.maker.core.camera;

import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * Plays a frame animation on an image view: the drawables of an array resource, one every
 * frameDuration ms, once or looping. It starts when it is made.
 */
public class FrameAnimator {
    /** Told when the animation starts, loops and ends. */
    public interface Listener {
        void onAnimationStart();

        void onAnimationRepeat();

        void onAnimationEnd();
    }

    private final ImageView view;
    private final int[] frames;
    private final int frameDuration;
    private final boolean loop;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Listener listener;
    private int index;
    private boolean running;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            if (index == 0 && listener != null) {
                listener.onAnimationStart();
            }
            // An index past the last frame means a full pass has ended. With 3 frames, the fourth
            // run finds index 3 and either ends or wraps to frame 0 and shows it in that same run.
            if (index >= frames.length) {
                if (!loop) {
                    running = false;
                    if (listener != null) {
                        listener.onAnimationEnd();
                    }
                    return;
                }
                index = 0;
                if (listener != null) {
                    listener.onAnimationRepeat();
                }
            }
            // Post-increment shows the current frame and leaves index on the next one; the repost
            // keeps the chain going until stop or the end.
            view.setBackgroundResource(frames[index++]);
            handler.postDelayed(this, frameDuration);
        }
    };

    public FrameAnimator(ImageView view, int arrayResId, int frameDuration, boolean loop) {
        this.view = view;
        this.frameDuration = frameDuration;
        this.loop = loop;
        // The frame ids are copied out so the TypedArray can be recycled at once; an entry that is
        // not a resource gives 0, which clears the background for that frame.
        TypedArray array = view.getResources().obtainTypedArray(arrayResId);
        frames = new int[array.length()];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = array.getResourceId(i, 0);
        }
        array.recycle();
        // The first frame is only posted here, so a listener set right after construction on the
        // main thread still gets onAnimationStart.
        start();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Plays from the first frame. */
    public void start() {
        running = true;
        index = 0;
        // Removing any queued run first keeps a restart from running two chains at once.
        handler.removeCallbacks(nextFrame);
        handler.post(nextFrame);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(nextFrame);
    }
}
