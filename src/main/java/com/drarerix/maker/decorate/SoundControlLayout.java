/*
 * Volume overlay that pairs a speaker icon with a SoundControlView bar. Each volumeUp or
 * volumeDown shows the layout, sliding it in only if it is not already showing, then steps the
 * bar, updates the mute icon and schedules a fade-out one second later. A further press cancels
 * both the pending fade and any fade in progress. The listener hears true on every press and false
 * when a fade finishes, and the animating flag links the two so the slide-in plays once per
 * visible period.
 */
package com.drarerix.maker.decorate;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lemon.faceu.libdecorate.R;

public class SoundControlLayout extends FrameLayout {

    SoundControlListener soundControlListener;

    private ImageView soundIcon;
    private SoundControlView soundControlView;

    Animation fadeOutAnimation;
    Animation slideInAnimation;
    Handler mUiHandler;

    public SoundControlLayout(@NonNull Context context) {
        this(context, null);
    }

    public SoundControlLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 由垂直动画进入，淡出退出
     */
    @TargetApi(11)
    public SoundControlLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflated with this view as the parent, so the layout's children become children of this
        // view.
        View root = LayoutInflater.from(context).inflate(R.layout.layout_sound_control, SoundControlLayout.this);
        soundIcon = (ImageView) root.findViewById(R.id.iv_sound_control);
        soundControlView = (SoundControlView) root.findViewById(R.id.view_sound_control);

        fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.fadeout);
        fadeOutAnimation.setDuration(300);
        // Fill-after keeps the view transparent once the fade ends, until resetAnimation sets
        // alpha back to 1.
        fadeOutAnimation.setFillAfter(true);
        fadeOutAnimation.setAnimationListener(animationListener);

        slideInAnimation = AnimationUtils.loadAnimation(context, R.anim.activity_anim_top_in);
        slideInAnimation.setDuration(320);

        mUiHandler = new Handler(Looper.getMainLooper());

        // Starts invisible; only a volume press makes it appear.
        setAlpha(0);
    }


    public interface SoundControlListener {
        void onVisibilityChanged(boolean isVisible);
    }


    public void setISoundControl(SoundControlListener listener) {
        soundControlListener = listener;
    }


    @TargetApi(11)
    public void volumeUp() {
        resetAnimation();
        soundControlView.volumeUp();

        soundIcon.setImageResource(soundControlView.isMuted() ? R.drawable.camera_ic_mute : R.drawable.camera_ic_sound);
        // The fade starts one second after the latest press, because resetAnimation already
        // removed any earlier pending run.
        mUiHandler.postDelayed(mRunnable, 1000);
    }

    @TargetApi(11)
    public void volumeDown() {
        resetAnimation();
        soundControlView.volumeDown();

        soundIcon.setImageResource(soundControlView.isMuted() ? R.drawable.camera_ic_mute : R.drawable.camera_ic_sound);
        mUiHandler.postDelayed(mRunnable, 1000);
    }

    void resetAnimation() {
        // The listener is detached before clearing, so a fade interrupted here cannot report
        // hidden or reset animating.
        fadeOutAnimation.setAnimationListener(null);
        clearAnimation();
        mUiHandler.removeCallbacks(mRunnable);
        setAlpha(1);
        // animating stays true until a fade completes, so presses while the overlay is visible
        // skip the slide-in.
        if (!animating) {
            startAnimation(slideInAnimation);
            animating = true;
        }
        notifyVisible();
    }

    void notifyVisible() {
        if (soundControlListener != null) {
            soundControlListener.onVisibilityChanged(true);
        }
    }

    void notifyHidden() {
        if (soundControlListener != null) {
            soundControlListener.onVisibilityChanged(false);
        }
    }

    boolean animating = false;
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Re-attached here because resetAnimation removes it.
            fadeOutAnimation.setAnimationListener(animationListener);
            startAnimation(fadeOutAnimation);
        }
    };

    Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Only a completed fade reaches this point; it marks the layout hidden and lets the
            // next press slide in again.
            notifyHidden();
            animating = false;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    @Override
    protected void onDetachedFromWindow() {
        if (mUiHandler != null) {
            // Drops the pending fade so it does not run after the view has left the window.
            mUiHandler.removeCallbacks(mRunnable);
        }
        super.onDetachedFromWindow();
    }
}
