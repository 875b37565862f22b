/*
 * Draws the white bars that mask the camera preview down to a full, 3:4 or square frame: top and
 * bottom bars, plus side bars that close in when square mode has assist on. applyMode sets the bar
 * sizes at once from the view size, the status bar height and CameraFilterBase sizes.
 * animateToMode moves them over 200 ms through a BgAnimUpdater that rewrites the shared height and
 * edge fields on each frame. Both paths end in refreshRects, which copies those fields into the
 * rectangles that onDraw paints. onLayout re-applies the current mode whenever the size changes,
 * and the target heights are published through CommonConfig and the getters.
 */
package com.drarerix.maker.core.camera.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.lm.components.utils.DeviceUtils;
import com.lm.components.utils.ScreenUtils;
import com.drarerix.maker.common.config.CommonConfig;
import com.drarerix.maker.common.display.ScreenMetrics;
import com.drarerix.maker.core.camera.CameraFilterBase;

public class CameraBgView extends View {
    Paint paint;

    int viewWidth = 0;
    int viewHeight = 0;

    /**
     * Inner edges of the left and right bars in pixels; 0 and the screen width give zero-width
     * side bars.
     */
    float leftEdge;
    float rightEdge;
    private int statusBarHeight;
    /**
     * Current bar heights, rewritten on each animation frame; the target fields below hold where
     * the last applyMode or animateToMode call is heading.
     */
    int topRectHeight;
    int bottomRectHeight;
    int targetRectBottomHeight;
    int targetRectTopHeight;

    private boolean isTablet;
    RectF topRect;
    RectF bottomRect;

    public void setOnNegativeBarListener(NegativeBarListener listener) {
        this.negativeBarListener = listener;
    }

    NegativeBarListener negativeBarListener;
    RectF leftRect;
    RectF rightRect;

    /**
     * Set to sideMargin55 only in square mode with assist on, else 0; applyMode derives the side
     * edges from them.
     */
    int topOffset;
    int bottomOffset;


    public CameraBgView(Context context) {
        super(context);
        // Status bar height and tablet flag are read once here and reused by every later layout
        // and mode change.
        this.statusBarHeight = ScreenUtils.getStatusBarHeight(getContext());
        this.isTablet = DeviceUtils.isTablet();
        init();
    }

    public CameraBgView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.statusBarHeight = ScreenUtils.getStatusBarHeight(getContext());
        this.isTablet = DeviceUtils.isTablet();
        init();
    }

    public CameraBgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.statusBarHeight = ScreenUtils.getStatusBarHeight(getContext());
        this.isTablet = DeviceUtils.isTablet();
        init();
    }

    public void setCameraBgAnimLsn(CameraBgAnimListener listener) {
        this.animListener = listener;
    }

    CameraBgAnimListener animListener;

    void init() {
        topRect = new RectF();
        bottomRect = new RectF();
        leftRect = new RectF();
        rightRect = new RectF();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (topRect == null || bottomRect == null || paint == null) {
            return;
        }

        // Zero-height bars are skipped, but the side bars are always drawn; at edges 0 and screen
        // width they cover no area.
        if (topRectHeight != 0) {
            canvas.drawRect(topRect, paint);
        }
        if (bottomRectHeight != 0) {
            canvas.drawRect(bottomRect, paint);
        }
        canvas.drawRect(leftRect, paint);
        canvas.drawRect(rightRect, paint);
    }

    /**
     * 0 means no bars, and it is also the default, so the first onLayout applies mode 0 unless
     * applyMode ran earlier.
     */
    int mode;

    /**
     * Assist flag from the last applyMode or animateToMode call; onLayout passes it back into
     * applyMode.
     */
    private boolean needAdjust;

    /**
     * Sets the bars at once, with no animation, and publishes the target bottom height through
     * CommonConfig. In mode 2 with assist on, both bars grow by sideMargin55 and the published
     * value is the grown bottomRectHeight.
     */
    public void applyMode(int mode, boolean assistEnabled) {
        this.mode = mode;
        this.needAdjust = assistEnabled;

        // Side bars reset to zero width so that only square mode with assist narrows them.
        this.leftEdge = 0;
        this.rightEdge = ScreenMetrics.getScreenWidth();

        int targetBottom = 0;
        // 0: no bars, 1: 3:4 preview, 2: square preview
        switch (mode) {
            case 0:
                this.topRectHeight = 0;
                this.bottomRectHeight = 0;
                targetBottom = bottomRectHeight;
                break;
            case 1:
                // On a phone with no status bar the 3:4 frame starts at the very top of the view.
                if (statusBarHeight > 0 || isTablet) {
                    this.topRectHeight = statusBarHeight + CameraFilterBase.topToolBarHeight;
                } else {
                    this.topRectHeight = 0;
                }
                // The frame height is the screen width scaled to 3:4, with integer division first:
                // width 1080 gives 1080 / 3 * 4 = 1440, and with viewHeight 2200 and top 200 the
                // bottom bar is 560; width 1081 still gives 1440.
                this.bottomRectHeight = viewHeight - ScreenMetrics.getScreenWidth() / 3 * 4 - topRectHeight;
                targetBottom = bottomRectHeight;
                break;

            case 2:
                int tabletOffset = 0;
                if (isTablet) {
                    // Equals a sixth of the width: width 1200 gives (1600 - 1200) / 2 = 200. This
                    // moves the square down by half the gap between a 3:4 frame and a square one.
                    tabletOffset = (int) ((ScreenMetrics.getScreenWidth() * (4.0 / 3) - ScreenMetrics.getScreenWidth()) / 2);
                }
                this.topRectHeight = statusBarHeight + CameraFilterBase.topToolBarHeight + tabletOffset;
                // The square's height is the screen width, so the bottom bar takes whatever is
                // left below it.
                this.bottomRectHeight = viewHeight - ScreenMetrics.getScreenWidth() - topRectHeight;
                targetBottom = bottomRectHeight;

                // Each bar grows by sideMargin55 and each side bar covers sideMargin55, so the
                // visible square shrinks by twice that on each axis, e.g. 1080 - 2 * 55 = 970.
                if (needAdjust) {
                    this.topOffset = CameraFilterBase.sideMargin55;
                    this.bottomOffset = CameraFilterBase.sideMargin55;
                    this.leftEdge = topOffset;
                    this.rightEdge = ScreenMetrics.getScreenWidth() - bottomOffset;
                    this.topRectHeight += CameraFilterBase.sideMargin55;
                    this.bottomRectHeight += CameraFilterBase.sideMargin55;

                    targetBottom += CameraFilterBase.sideMargin55;
                } else {
                    this.topOffset = 0;
                    this.bottomOffset = 0;
                }
                break;

        }

        // Only the fixed sides are set here; refreshRects fills in the moving bottom of topRect
        // and top of bottomRect.
        topRect.left = 0;
        topRect.top = 0;
        topRect.right = viewWidth;

        bottomRect.right = viewWidth;
        bottomRect.bottom = viewHeight;

        bottomRect.left = 0;
        this.targetRectBottomHeight = targetBottom;
        // The target bottom is published before the rectangles are refreshed, and it includes the
        // assist growth.
        CommonConfig.setCameraBottomHeight(targetRectBottomHeight);
        this.targetRectTopHeight = topRectHeight;


        leftRect.top = 0;
        // Side bars span the full screen height from DeviceUtils, not the view height.
        leftRect.bottom = DeviceUtils.getScreenHeight();
        leftRect.left = 0;

        rightRect.top = 0;
        rightRect.bottom = DeviceUtils.getScreenHeight();
        rightRect.right = ScreenMetrics.getScreenWidth();

        refreshRects();
    }

    /**
     * Copies the current heights and edges into the sides of the rectangles that move; applyMode
     * sets the other sides, so it must have run once for the rectangles to be complete. Each
     * animation frame ends here.
     */
    public void refreshRects() {
        topRect.bottom = topRectHeight;
        bottomRect.top = viewHeight - bottomRectHeight;

        leftRect.right = leftEdge;
        rightRect.left = rightEdge;

        invalidate();
    }

    /**
     * Reports the end of a bar animation 50 ms later on the main looper; replaced animations never
     * reach it because their listeners are removed before cancel.
     */
    AnimatorListenerAdapter animEndListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (animListener != null) {
                        animListener.onCameraAnimEnd();
                    }
                }
            }, 50);
        }
    };


    /**
     * Animates the bars from their current heights to the new mode's targets over 200 ms. It
     * returns early only when the mode is unchanged and the passed needAdjust equals
     * oldNeedAdjust. Mode 0 falls to default, so both targets stay 0 and the bars shrink away.
     */
    public void animateToMode(int mode, boolean needAdjust, boolean oldNeedAdjust) {

        if (this.mode == mode && needAdjust == oldNeedAdjust) {
            return;
        }

        int oldMode = this.mode;
        this.mode = mode;
        this.needAdjust = needAdjust;

        boolean isSliding = false;
        int startMargin = CameraFilterBase.sideMargin55;
        int startRightMargin = ScreenMetrics.getScreenWidth() - CameraFilterBase.sideMargin55;
        // isSliding is set only when the side bars appear or disappear, which they show in square
        // mode with assist on. Otherwise every frame pins the side edges to 0 and the screen
        // width, leaving zero-width side bars.
        boolean wasShown = oldMode == 2 && oldNeedAdjust;
        boolean shown = mode == 2 && needAdjust;
        if (shown && !wasShown) {
            // side bars slide in from the screen edges
            isSliding = true;
            startMargin = 0;
            startRightMargin = ScreenMetrics.getScreenWidth();
        } else if (!shown && wasShown) {
            // side bars slide back out to the screen edges
            isSliding = true;
            startMargin = CameraFilterBase.sideMargin55;
            startRightMargin = ScreenMetrics.getScreenWidth() - CameraFilterBase.sideMargin55;
        }


        // Both targets stay 0 for mode 0 and any unlisted mode.
        int targetTopEdge = 0;
        int targetBottomEdge = 0;
        switch (mode) {
            case 1:
                if (statusBarHeight > 0 || isTablet) {
                    targetTopEdge = statusBarHeight + CameraFilterBase.topToolBarHeight;
                } else {
                    targetTopEdge = 0;
                }
                targetBottomEdge = viewHeight - ScreenMetrics.getScreenWidth() / 3 * 4 - targetTopEdge;
                break;
            case 2:
                int tablet = 0;
                if (isTablet) {
                    tablet = (int) ((ScreenMetrics.getScreenWidth() * (4.0 / 3) - ScreenMetrics.getScreenWidth()) / 2);
                }
                targetTopEdge = statusBarHeight + CameraFilterBase.topToolBarHeight + tablet;
                targetBottomEdge = viewHeight - ScreenMetrics.getScreenWidth() - targetTopEdge;

                // With assist on, both the top and bottom targets grow by sideMargin55 here, as in
                // applyMode.
                if (needAdjust) {
                    targetBottomEdge += CameraFilterBase.sideMargin55;
                    targetTopEdge += CameraFilterBase.sideMargin55;

                    this.topOffset = CameraFilterBase.sideMargin55;
                    this.bottomOffset = CameraFilterBase.sideMargin55;
                } else {
                    this.topOffset = 0;
                    this.bottomOffset = 0;
                }
                break;
            default:
                break;
        }

        // The end value is published before the animation starts, so readers see the target bottom
        // height while the bars are still moving.
        CommonConfig.setCameraBottomHeight(targetBottomEdge);
        targetRectBottomHeight = targetBottomEdge;
        CommonConfig.setCameraBottomHeight(targetRectBottomHeight);
        targetRectTopHeight = targetTopEdge;

        // Start minus target, so the updater subtracts it: top 200 heading to 255 gives deltaX
        // -55, and at percent 0.5 the height is 200 - (int) -27.5 = 227.
        int deltaX = topRectHeight - targetTopEdge;
        int deltaY = bottomRectHeight - targetBottomEdge;

        int startY = topRectHeight;
        int startX = bottomRectHeight;
        // Listeners are removed before cancel because cancelling a running ValueAnimator calls
        // onAnimationEnd, which would report a stale end. The new animation starts from the
        // heights where the old one stopped.
        if (animator != null && animUpdater != null) {
            animator.removeUpdateListener(animUpdater);
            animator.removeAllListeners();
            animator.cancel();
        }

        // With one value, percent runs from 0 to 1 over the duration.
        animator = ValueAnimator.ofFloat(1.0f);
        animator.setDuration(200);

        // Both spans equal sideMargin55, the distance each side bar travels while sliding.
        int startEdge = CameraFilterBase.sideMargin55;
        int startRightEdge = CameraFilterBase.sideMargin55;

        // The argument order puts the top height and top delta into the updater's startX and
        // deltaX, and the bottom ones into startY and deltaY.
        animUpdater = new BgAnimUpdater(startY, startX, deltaX
                , deltaY, startMargin, startRightMargin, startEdge
                , startRightEdge, isSliding);

        animator.addUpdateListener(animUpdater);
        animator.addListener(animEndListener);
        animator.start();
    }

    /**
     * Per-animation frame writer that holds its own start values and deltas, so a replaced updater
     * leaves nothing behind in the view.
     */
    class BgAnimUpdater implements ValueAnimator.AnimatorUpdateListener {
        int startX;
        int startY;
        int deltaX;
        int deltaY;

        int startMargin;
        int startRightMargin;
        int marginSpan;
        int rightMarginSpan;
        boolean isSliding;

        BgAnimUpdater(int sx, int sy, int deltaY, int deltaX, int startMargin, int startRightMargin, int marginSpan, int rMarginSpan, boolean isSliding) {
            this.startX = sx;
            this.startY = sy;
            this.deltaX = deltaY;
            this.deltaY = deltaX;
            this.startMargin = startMargin;
            this.startRightMargin = startRightMargin;
            this.marginSpan = marginSpan;
            this.rightMarginSpan = rMarginSpan;
            this.isSliding = isSliding;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float percent = (float) animation.getAnimatedValue();
            // startX and deltaX hold the top bar's values, startY and deltaY the bottom's; at
            // percent 1 each height lands exactly on its target.
            topRectHeight = startX - (int) (deltaX * percent);
            bottomRectHeight = startY - (int) (deltaY * percent);

            if (isSliding) {
                // startMargin 0 means sliding in: leftEdge goes 0 to sideMargin55 and rightEdge
                // goes from the screen width to width minus sideMargin55. The other branch runs
                // the same path in reverse.
                if (startMargin == 0) {
                    leftEdge = startMargin + marginSpan * percent;
                    rightEdge = startRightMargin - percent * rightMarginSpan;
                } else {
                    leftEdge = startMargin - marginSpan * percent;
                    rightEdge = startRightMargin + percent * rightMarginSpan;
                }
            } else {
                leftEdge = 0;
                rightEdge = ScreenMetrics.getScreenWidth();
            }
            refreshRects();
        }
    }

    BgAnimUpdater animUpdater;

    ValueAnimator animator;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // right and bottom are used as the view's width and height, and a resize re-applies the
        // mode at once without animation.
        if (right > 0 && bottom > 0) {
            if (viewWidth != right || viewHeight != bottom) {

                int oldHeight = viewHeight;

                this.viewWidth = right;
                this.viewHeight = bottom;
                applyMode(mode, needAdjust);

                // The delta is old height minus new; on the first layout the old height is 0, so
                // it reports minus the full height.
                if (negativeBarListener != null)
                    negativeBarListener.onBarHeightChanged(oldHeight - viewHeight);
            }
        }
    }

    public int getBottomRectHeight() {
        return bottomRectHeight;
    }

    public int getTargetRectBottomHeight() {
        return targetRectBottomHeight;
    }

    public int getTargetRectTopHeight() {
        return targetRectTopHeight;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public int getContentViewHeight() {
        // In square mode this is the screen width, because the top and bottom targets cancel out;
        // with assist on it is width - 2 * sideMargin55.
        return viewHeight - targetRectTopHeight - targetRectBottomHeight;
    }

    public interface CameraBgAnimListener {
        public void onCameraAnimEnd();
    }

    public interface NegativeBarListener {
        void onBarHeightChanged(int delta);
    }
}
