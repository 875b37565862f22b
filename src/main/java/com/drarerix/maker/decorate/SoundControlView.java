/*
 * Thin horizontal volume bar that maps the music stream's volume onto 16 levels. The constructor
 * reads the current volume and converts it to a level, and after the first layout the bar is sized
 * to that level. volumeUp and volumeDown move one level, write the matching stream volume and
 * animate the filled width from the old level to the new one. onDraw then paints a background
 * rectangle and a progress rectangle.
 */
package com.drarerix.maker.decorate;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.AudioManager;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import com.lemon.faceu.uimodule.R;
import com.lm.components.utils.DensityUtils;

public class SoundControlView extends View {
    final String TAG = "SoundControlView";

    AudioManager mAudioManager;
    int mMaxVolume;
    int nowVolume;
    int minVolume;
    /**
     * Stream volume per level; for a maximum of 15 this is 0.9375.
     */
    float stepVolume;
    int viewWidth;
    /**
     * The measured height is fixed to this value regardless of the height spec.
     */
    static final int BAR_HEIGHT = DensityUtils.dp2px(2f);

    int volumeLevel;
    int progressWidth;

    RectF backRect;
    RectF progressRect;
    Paint backPaint;
    Paint fillPaint;

    ValueAnimator progressAnimator;

    public SoundControlView(Context context) {
        this(context, null);
    }

    public SoundControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SoundControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mAudioManager = (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

        // fill 进度条
        fillPaint = new Paint();
        fillPaint.setColor(ContextCompat.getColor(context, R.color.app_color));
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        // back 背景条
        backPaint = new Paint();
        backPaint.setColor(Color.parseColor("#1B303333"));
        backPaint.setAntiAlias(true);
        backPaint.setStyle(Paint.Style.FILL);

        initVolumeInfo();

        initLayoutListener();
    }

    void initVolumeInfo() {
        if (mAudioManager == null) return;
        try {
            mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

            nowVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            minVolume = 0;
            // If mAudioManager is null or these calls throw, the volume fields keep their default
            // of 0.
            stepVolume = mMaxVolume / 16f;
            volumeLevel = volumeToLevel(nowVolume);

        } catch (Exception e) {
            Log.e(TAG, "initInfo error: " + e);
        }
    }


    void updateRects() {
        if (backRect == null) {
            backRect = new RectF();
        }
        backRect.set(0, 0, viewWidth, BAR_HEIGHT);

        if (progressRect == null) {
            progressRect = new RectF();
        }
        progressRect.set(0, 0, progressWidth, BAR_HEIGHT);
        invalidate();
    }

    int volumeToLevel(int originVolume) {
        // With a step of 0.9375, volume 7 gives 7.47, which truncates to level 7. Results are
        // capped at 16, and volumes of 0 or less give level 0.
        int level = (int) (originVolume / stepVolume);
        if (level >= 16) return 16;
        if (originVolume <= 0) return 0;
        return level;
    }

    int levelToVolume(int level) {
        float origin = level * stepVolume;
        // Keeps low levels audible: with a step of 0.9375, level 1 gives 0.94, which is raised to
        // 1 instead of truncating to 0. The result is then clamped between minVolume and
        // mMaxVolume.
        if (origin > 0 && origin < 1) origin = 1;
        int v = (int) (origin);
        if (v >= mMaxVolume) return mMaxVolume;
        if (v <= minVolume) return minVolume;
        return v;
    }

    /**
     * 增加音量,　如果音量变化，刷新视图
     */
    public void volumeUp() {
        if (volumeLevel == 16) return;
        volumeLevel ++;
        if(volumeLevel >= 16){
            volumeLevel = 16;
        }
        nowVolume = levelToVolume(volumeLevel);
        // Flag 0 changes the volume without showing the system volume UI.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, nowVolume, 0);

        float stepWidth = viewWidth / 16f;
        // The cast truncates the step before multiplying, so level 16 uses the full width instead.
        // With a width of 500, the step 31.25 becomes 31, level 15 is 465 and level 16 is 500
        // rather than 496.
        int newWidth = volumeLevel == 16 ? viewWidth : (int) stepWidth * volumeLevel;
        int oldWidth = (int) stepWidth * (volumeLevel - 1);
        animateProgress(oldWidth, newWidth);

        Log.d(TAG, "up mNowVolume = " + nowVolume);
    }

    /**
     * 降低音量,　如果音量变化，刷新视图
     */
    public void volumeDown() {
        if (volumeLevel == 0) return;
        volumeLevel --;
        if(volumeLevel <= 0){
            volumeLevel = 0;
        }

        nowVolume = levelToVolume(volumeLevel);
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, nowVolume, 0);

        float stepWidth = viewWidth / 16f;
        int newWidth = (int) stepWidth * volumeLevel;
        // Mirrors volumeUp, so a step down from level 16 starts from the full width.
        int oldWidth = (volumeLevel + 1) == 16 ? viewWidth : (int) stepWidth * (volumeLevel + 1);

        animateProgress(oldWidth, newWidth);
        Log.d(TAG, "down mNowVolume = " + nowVolume);
    }



    /**
     * 是否为静音
     */
    public boolean isMuted(){
        // Compares the cached volume, so a change made elsewhere is not seen until this view sets
        // the volume itself.
        return nowVolume == minVolume;
    }





    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (backRect != null && backPaint != null) {
            canvas.drawRect(backRect, backPaint);
        }
        if (progressRect != null && fillPaint != null) {
            canvas.drawRect(progressRect, fillPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width comes straight from the spec; the layout listener also sets it from the
        // laid-out width.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), BAR_HEIGHT);
        Log.d(TAG, "onMeasure mViewWidth = " + viewWidth);
    }


    void animateProgress(int from, int to) {
        if (progressAnimator == null) {
            // A single animator is reused: a running animation is cancelled and restarted with the
            // new range. Each step takes 100 ms, and every frame rebuilds the rectangles and
            // redraws.
            progressAnimator = ObjectAnimator.ofInt(from, to);
            progressAnimator.setDuration(100);

            progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    progressWidth = (int) animation.getAnimatedValue();
                    updateRects();
                }
            });
        } else {
            progressAnimator.cancel();
            progressAnimator.setIntValues(from, to);
        }

        progressAnimator.start();
    }

    void initLayoutListener() {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs once, removing itself on the first call so later layouts do not reset the
                // bar. It sizes the bar to the level read at construction, using the same width
                // rule as volumeUp.
                if (getViewTreeObserver().isAlive()) {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                viewWidth = getWidth();
                float stepWidth = viewWidth / 16f;
                progressWidth = volumeLevel == 16 ? viewWidth : (int) stepWidth * volumeLevel;

                updateRects();
                Log.d(TAG, "initRectLayout mViewWidth = " + viewWidth + " mProgressWidth = " + progressWidth);
            }
        });
    }


}
