/*
 * Draws the tap-to-focus ring: a white stroke circle with a soft radial glow behind it. showAt
 * resets and then starts a chain of four animators joined by end listeners. First the ring shrinks
 * over 360 ms while stroke and glow fade in for 160 ms after a 40 ms delay. Then the stroke blinks
 * dimmer and back for 400 ms, then stroke and glow fade out for 400 ms and the ring is hidden. The
 * update listeners write the shared radius and paint state and invalidate, and onDraw paints them
 * only while isShowing is true.
 */
package com.drarerix.maker.core.camera.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.lemon.faceu.facade.R;
import com.lm.components.utils.DensityUtils;
import com.drarerix.maker.common.display.ScreenMetrics;

public class CameraFocusView extends View {
    int translucentColor;
    int focusColor;
    int dimColor;
    int shadowColor;
    float currentRadius;
    /**
     * Ring radii in pixels, converted from dp once per instance.
     */
    int minRadius = DensityUtils.dpToPx(27.0f);
    int maxRadius = DensityUtils.dpToPx(76.0f);
    float centerX;
    float centerY;

    Paint strokePaint;
    Paint gradientPaint;
    RadialGradient radialGradient;
    float[] gradientPositions;
    int[] gradientColors;

    float STROKE_WIDTH = DensityUtils.dpToPx(1.25f);
    float currentStrokeWidthInit = STROKE_WIDTH;
    boolean isShowing;

    ValueAnimator scaleAnimator;
    ValueAnimator gradientAnimator;

    ValueAnimator.AnimatorUpdateListener scaleUpdater = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (strokePaint == null) {
                return;
            }
            float progress = (float) animation.getAnimatedValue();
            // Shrinks from maxRadius to minRadius: at progress 0.5 the radius is 76 - 49 * 0.5 =
            // 51.5 dp in pixels.
            currentRadius = maxRadius - (maxRadius - minRadius) * progress;
            invalidate();
        }
    };

    ValueAnimator.AnimatorUpdateListener gradientUpdater = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (strokePaint == null) {
                return;
            }
            float progress = (float) animation.getAnimatedValue();
            // shadowColor is passed as both glow ends, so the glow stays steady while the stroke
            // moves from translucentColor to focusColor.
            updateGradient(translucentColor, focusColor, shadowColor, shadowColor, progress);
        }
    };

    /**
     * The three end listeners form the chain scale, then blink, then fade; gradientAnimator ends
     * on its own and starts nothing.
     */
    AnimatorListenerAdapter scaleEndListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);

            if (colorBlinkAnimator != null) {
                colorBlinkAnimator.start();
            }
        }
    };


    ValueAnimator colorBlinkAnimator;
    ValueAnimator fadeOutAnimator;


    ValueAnimator.AnimatorUpdateListener colorUpdater = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (strokePaint == null) {
                return;
            }
            float progress = (float) animation.getAnimatedValue();

            int afterColor;
            // The first half goes from focusColor toward dimColor and the second half back:
            // progress 0.25 maps to 0.5 in the first blendColor call, and 0.75 maps to 0.5 in the
            // second.
            if (progress < 0.5f) {
                progress = progress * 2;
                afterColor = ScreenMetrics.blendColor(focusColor, dimColor, progress);
            } else {
                progress = (progress - 0.5f) * 2;
                afterColor = ScreenMetrics.blendColor(dimColor, focusColor, progress);
            }
            strokePaint.setColor(afterColor);
            invalidate();
        }
    };

    AnimatorListenerAdapter colorEndListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            if (fadeOutAnimator != null) fadeOutAnimator.start();
        }
    };

    ValueAnimator.AnimatorUpdateListener fadeUpdater = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (strokePaint == null) {
                return;
            }
            float progress = (float) animation.getAnimatedValue();
            // The stroke goes from focusColor to translucentColor and the glow from shadowColor to
            // translucentColor.
            updateGradient(focusColor, translucentColor, shadowColor, translucentColor, progress);
        }
    };

    AnimatorListenerAdapter fadeEndListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            if (strokePaint == null) {
                return;
            }
            // setColor in reset replaces this alpha, so the next showAt makes the stroke visible
            // again.
            strokePaint.setAlpha(0);
            isShowing = false;
            invalidate();
        }
    };



    public CameraFocusView(Context context) {
        super(context);
        init(context);
    }

    public CameraFocusView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CameraFocusView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    void init(Context context) {
        translucentColor = ContextCompat.getColor(context, R.color.translucent_white);
        focusColor = ContextCompat.getColor(context, R.color.white_ninety_percent);
        dimColor = ContextCompat.getColor(context, R.color.white_seventy_percent);
        shadowColor = ContextCompat.getColor(context, R.color.black_twenty_five_percent);

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(currentStrokeWidthInit);
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(focusColor);

        gradientPaint = new Paint();
        gradientPaint.setStyle(Paint.Style.STROKE);
        // The glow stroke is half a dp wider than the white stroke drawn over it, so it shows
        // around the ring's edges.
        gradientPaint.setStrokeWidth(currentStrokeWidthInit + DensityUtils.dpToPx(1.0f) / 2.0f);
        gradientPaint.setAntiAlias(true);

        // The glow colour holds out to 40% of the radius and then blends to translucentColor at
        // the ring.
        gradientPositions = new float[]{0.4f, 1.0f};

        // Each animator is built with one value, so its progress runs from 0 to 1.
        scaleAnimator = ValueAnimator.ofFloat(1.0f);
        scaleAnimator.setDuration(360);
        scaleAnimator.addUpdateListener(scaleUpdater);
        scaleAnimator.addListener(scaleEndListener);

        gradientAnimator = ValueAnimator.ofFloat(1.0f);
        gradientAnimator.setDuration(160);
        gradientAnimator.setStartDelay(40);
        gradientAnimator.addUpdateListener(gradientUpdater);

        colorBlinkAnimator = ValueAnimator.ofFloat(1.0f);
        colorBlinkAnimator.setDuration(400);
        colorBlinkAnimator.addUpdateListener(colorUpdater);
        colorBlinkAnimator.addListener(colorEndListener);

        fadeOutAnimator = ValueAnimator.ofFloat(1.0f);
        fadeOutAnimator.setDuration(400);
        fadeOutAnimator.addUpdateListener(fadeUpdater);
        fadeOutAnimator.addListener(fadeEndListener);
    }

    /**
     * A cancelled running animator fires its end listener, which can start the next animator in
     * the chain, so the cancels follow chain order to stop each successor after its predecessor
     * may have started it. The last cancel can run fadeEndListener, which clears isShowing, so
     * showAt sets it again afterwards.
     */
    void reset() {
        scaleAnimator.cancel();
        gradientAnimator.cancel();
        colorBlinkAnimator.cancel();
        fadeOutAnimator.cancel();

        currentRadius = minRadius;
        strokePaint.setColor(translucentColor);
        gradientPaint.setShader(null);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isShowing) {
            // The shader stays null from reset until the first gradient frame, so no glow is drawn
            // before that.
            if (gradientPaint.getShader() != null) {
                canvas.drawCircle(centerX, centerY, currentRadius + currentStrokeWidthInit / 2.0f, gradientPaint);
            }

            // Adding half the stroke width puts the stroke's inner edge at currentRadius.
            canvas.drawCircle(centerX, centerY, currentRadius + currentStrokeWidthInit / 2.0f, strokePaint);
        }
    }

    public void showAt(float centerX, float centerY) {
        // reset must run first because cancelling the chain can clear isShowing and change the
        // stroke alpha.
        reset();
        this.centerX = centerX;
        this.centerY = centerY;
        if (scaleAnimator != null && gradientAnimator != null) {
            isShowing = true;
            scaleAnimator.start();
            gradientAnimator.start();
        }
    }

    /**
     * A new RadialGradient is built on every frame because it is centred on the ring and sized to
     * its current radius, which is still shrinking during the fade-in. MIRROR reflects the
     * gradient past that radius, under the outer half of the stroke.
     */
    void updateGradient(int strokeStart, int strokeEnd, int gradientStart, int gradientEnd, float progress) {
        int strokeColor = ScreenMetrics.blendColor(strokeStart, strokeEnd, progress);
        strokePaint.setColor(strokeColor);
        gradientColors = new int[]{ScreenMetrics.blendColor(gradientStart, gradientEnd, progress), translucentColor};
        radialGradient = new RadialGradient(centerX, centerY,
                currentRadius + currentStrokeWidthInit / 2.0f, gradientColors, gradientPositions, Shader.TileMode.MIRROR);
        gradientPaint.setShader(radialGradient);
        invalidate();
    }
}
