/*
 * Draws a vertical slider with a cog-like thumb and a side arrow, holding an integer level from 0
 * to 100 that add() starts at 50. Touch input snaps any level from 40 to 60 to 50. Drags move the
 * level relative to where the finger went down. Short taps away from the thumb jump it there
 * through a 300 ms animation, and each change is reported to the LevelChangeListener. A hide timer
 * asks the listener to dismiss the bar 2000 ms after the last touch, and a fade timer steps an
 * alpha up or down by 25 per tick. Drawing waits until onSizeChanged first supplies a size and
 * add() builds the paints.
 */
package com.drarerix.maker.core.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.lemon.faceu.uimodule.R;
import com.lm.components.thread.FrameTimer;
import com.lm.components.utils.DensityUtils;

public class DecorateExposureBar extends View {
   /**
    * Gap between the thumb circle's edge and the start of each radial tick. Ticks run from
    * thumbRadius + tickGap to 2 * thumbRadius from the centre.
    */
   private static final int tickGap = DensityUtils.dp2px(1.6f);
   private static final int thumbRadius = DensityUtils.dp2px(5.5f);
   int whiteColor;
   int greenColor;
   /**
    * Horizontal position of the track and thumb, 28 dp right of the view's middle, set once in
    * add().
    */
   int centerX;
   //level*stepSize+trackInset
   float stepSize;

   Paint trackPaint;
   Paint linePaint;
   int level; // 0-100
   /**
    * Level at ACTION_DOWN. Drags add their step offset to this value, not to the current level, so
    * small moves don't pile up rounding.
    */
   int downLevel;
   /**
    * True when the press began away from the thumb. Such a gesture ignores moves and can only act
    * as a tap on ACTION_UP.
    */
   boolean touchOutsideThumb;

   float downY;
   Context mContext;
   int width, height;
   /**
    * 最高级别
    */
   int maxLevel = 100;
   /**
    * 最低级别
    */
   int minLevel = 0;
   /**
    * 出去thumb的两滑动条尺寸
    */
   float strokeWidth = DensityUtils.dp2px(1.5f);
   /**
    * 滑块初始宽度
    */
   float thumbWidth = DensityUtils.dp2px(29);
   /**
    * 距上下边缘间距
    */
   float trackInset = thumbWidth / 2;
   /**
    * 滑块左侧箭头的水平偏移
    */
   float arrowOffset = DensityUtils.dp2px(39);
   /**
    * 箭头尺寸
    */
   float arrowSize = DensityUtils.dp2px(10);

   /**
    * Only tickCount - 2 = 8 ticks are drawn, 45° apart, which covers the full circle.
    */
   final int tickCount = 10;

   /**
    * Cleared while animateLevel runs, so touches can't fight the animation.
    */
   boolean touchEnabled = true;
   boolean initialized = false;
   boolean fadingIn = false;
   private static final int animDuration = 2000;
   private static final int slideAnimDuration = 300;

   private int fadeAlpha;
   private FrameTimer hideTimer;
   private Paint fadePaint;
   private FrameTimer fadeTimer;

   private boolean whiteMode = false;

   /**
    * Restarts the 2000 ms countdown after which onDismissRequest fires. hideTimer exists from
    * construction, so this works before layout.
    */
   public void resetHideTimer() {
      hideTimer.start(animDuration);
   }

   /**
    * onLevelChanged fires for each distinct new level. onLevelChangeFinished fires after handled
    * touch events with the current level. onDismissRequest fires when the hide timer runs out.
    */
   public interface LevelChangeListener {
      void onLevelChanged(int level);

      void onDismissRequest();

      void onLevelChangeFinished(int level);
   }

   private LevelChangeListener levelListener;

   public DecorateExposureBar(Context context) {
      this(context, null);
   }

   public DecorateExposureBar(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public DecorateExposureBar(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      mContext = context;
      FrameTimer.TimerListener listener = new FrameTimer.TimerListener() {
         @Override
         public void onTick() {
            if (levelListener != null) {
               levelListener.onDismissRequest();
            }
         }
      };
      // Both timers run on the main looper, so their callbacks can touch the view and call
      // invalidate directly.
      hideTimer = new FrameTimer(Looper.getMainLooper(), listener);

      FrameTimer.TimerListener fadeTimerListener = new FrameTimer.TimerListener() {
         @Override
         public void onTick() {
            // Applies the current alpha, then steps it by 25 and stops once it leaves the range.
            // Fading in from 0 stops after it reaches 275; fading out from 250 stops after it
            // reaches -25.
            fadePaint.setAlpha(fadeAlpha);
            invalidate();
            if (fadingIn) {
               fadeAlpha += 25;
               if (fadeAlpha > 250) {
                  fadeTimer.stop();
               }
            } else {
               fadeAlpha -= 25;
               if (fadeAlpha < 0) {
                  fadeTimer.stop();
               }
            }
         }
      };
      fadeTimer = new FrameTimer(Looper.getMainLooper(), fadeTimerListener);
   }

   /**
    * One-time layout setup called from onSizeChanged: derives geometry from the measured size,
    * builds the paints and sets level to 50. For example, with height 440 px and trackInset 40 px,
    * stepSize = (440 - 80) / 100 = 3.6 px per level.
    */
   void add() {
      centerX = width / 2 + DensityUtils.dp2px(28);
      stepSize = (height - 2 * trackInset) / maxLevel;
      // A software layer is used because, under hardware acceleration on older Android versions,
      // paint shadow layers are drawn only for text and not for lines or circles.
      setLayerType(View.LAYER_TYPE_SOFTWARE, null);

      whiteColor = ContextCompat.getColor(mContext, R.color.white);
      greenColor = ContextCompat.getColor(mContext, R.color.app_green);

      trackPaint = new Paint();
      trackPaint.setStyle(Paint.Style.FILL);
      trackPaint.setStrokeWidth(strokeWidth);
      // shadowRadius and shadowColor are field initializers, so they are already set when add()
      // runs, even though they are declared further down.
      trackPaint.setShadowLayer(shadowRadius, 0, 0, shadowColor);
      trackPaint.setAntiAlias(true);

      linePaint = new Paint();
      linePaint.setAntiAlias(true);

      fadePaint = new Paint();
      fadePaint.setAntiAlias(true);
      level = 50;

      // onDraw draws nothing until this flag is set, because the paints and stepSize are not ready
      // before.
      initialized = true;
      invalidate();
   }

   public void buildDrawingCache(boolean autoScale) {
      super.buildDrawingCache(autoScale);
   }

   public void buildDrawingCache() {
      super.buildDrawingCache();
   }

   private int shadowRadius = DensityUtils.dp2px(3);
   private int shadowColor = 0x4d000000;
   private boolean gifMode = false;

   @Override
   protected void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      if (!initialized) {
         return;
      }
      // Level 50, the neutral point, is drawn green; other levels are black in GIF mode and white
      // otherwise. In white mode, level 50 takes the non-neutral colour instead, with the shadow
      // removed in GIF mode and restored otherwise.
      trackPaint.setColor(level == 50 ? greenColor : gifMode ? Color.BLACK : whiteColor);
      if (level == 50 && whiteMode) {
         if (gifMode) {
            trackPaint.setColor(Color.BLACK);
            trackPaint.setShadowLayer(0, 0, 0, shadowColor);
         } else {
            trackPaint.setColor(whiteColor);
            trackPaint.setShadowLayer(shadowRadius, 0, 0, shadowColor);
         }
      }
      // Offset of the thumb from the top inset. Because trackInset equals thumbWidth / 2, the
      // thumb centre cy computed below lands at trackInset + currentStep, the same point
      // isTouchOnThumb tests.
      float currentStep = level * stepSize;

      // The upper segment runs from the top inset to currentStep and is skipped when that span
      // would be inverted.
      if (currentStep >= trackInset) {
         //上侧滑动条
         canvas.drawLine(centerX, trackInset, centerX, currentStep, trackPaint);
      }
      // The lower segment starts at the thumb centre and ends at the bottom inset. It is skipped
      // when the thumb sits too close to the bottom.
      if (height - trackInset >= trackInset + currentStep + thumbWidth / 2) {
         //下侧滑动条
         canvas.drawLine(centerX, trackInset + currentStep + thumbWidth / 2, centerX, height - trackInset, trackPaint);
      }

      //箭头
      arrowPath.reset();

      // 三角形的三个顶点
      float top = currentStep - arrowSize / 2 + trackInset;
      // The arrow is a right-pointing triangle arrowSize tall, placed arrowOffset left of the
      // thumb's edge and centred vertically on the thumb.
      float left = centerX - thumbWidth / 2 - arrowOffset;
      arrowPath.moveTo(left, top);
      arrowPath.lineTo(left, top + arrowSize);
      arrowPath.lineTo(left + arrowSize, top + arrowSize / 2);

      //轮子
      float cy = currentStep + thumbWidth / 2;
      canvas.drawCircle(centerX, cy, thumbRadius, trackPaint);

      //绘制树杈
      for (int i = 0; i < tickCount - 2; i++) {
         // Each tick is drawn straight down and then rotated about the thumb centre. save/restore
         // keeps the rotations from stacking.
         canvas.save();
         canvas.rotate(45 * i, centerX, cy);
         canvas.drawLine(centerX, cy + thumbRadius + tickGap, centerX, cy + thumbRadius + thumbRadius, trackPaint);
         canvas.restore();
      }

      canvas.drawPath(arrowPath, trackPaint);
   }

   Path arrowPath = new Path();

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      // A disabled view, or one mid-animation, still consumes the event, so touches don't fall
      // through to views beneath.
      if (!isEnabled()) return true;
      if (!touchEnabled) return true;

      switch (event.getAction()) {
         // A press records the start state and begins a fade-in from alpha 0. Clearing whiteMode
         // restores the green neutral colour while touching.
         case MotionEvent.ACTION_DOWN: {
            downLevel = level;
            touchOutsideThumb = !isTouchOnThumb(event.getX(), event.getY());
            downY = event.getY();
            fadingIn = true;
            fadeAlpha = 0;
            fadeTimer.stop();
            fadeTimer.start(0, 25);

            whiteMode = false;
         }
         break;

         case MotionEvent.ACTION_UP: {
            float y = event.getY();
            // A release within 3 dp of the press, on a gesture begun off the thumb, counts as a
            // tap, and the finger's y is mapped back to a level. For example, y = trackInset + 45
            // * stepSize gives 45, which snaps to 50, and the thumb then slides there over 300 ms.
            if (touchOutsideThumb && Math.abs(y - downY) <= DensityUtils.dp2px(3)) {
               int newLevel = clampLevel((int) ((y - trackInset) / stepSize));
               if (newLevel <= 60 && newLevel >= 40) {
                  newLevel = 50;
                  invalidate();
               }
               // The listener hears the target level at once, before the animation reaches it.
               if (level != newLevel && levelListener != null) {
                  levelListener.onLevelChanged(newLevel);
               }
               animateLevel(level, newLevel);
            }
            // Every release starts a fade-out from alpha 250.
            fadingIn = false;
            fadeAlpha = 250;
            fadeTimer.stop();
            fadeTimer.start(0, 25);
            invalidate();
         }
         break;

         case MotionEvent.ACTION_MOVE: {
            // Moves on a gesture begun off the thumb return early, which skips the finish callback
            // and the hide-timer restart below.
            if (touchOutsideThumb) return true;
            float y = event.getY();
            // The step delta is truncated toward zero, so the level changes only after a full
            // stepSize of travel. At 3.6 px per step, a 10 px drag moves 2 levels.
            int delta = (int) ((y - downY) / stepSize);
            int newLevel = clampLevel(downLevel + delta);
            if (newLevel <= 60 && newLevel >= 40) {
               newLevel = 50;
            }
            if (level != newLevel) {
               level = newLevel;
               if (levelListener != null)
                  levelListener.onLevelChanged(level);
            }
            invalidate();
         }
         break;
      }
      // Reached after every down and up, after moves on the thumb, and after any other action.
      // onLevelChangeFinished therefore fires repeatedly during a drag, and the hide timer
      // restarts each time.
      if (levelListener != null) {
         levelListener.onLevelChangeFinished(level);
      }
      hideTimer.stop();
      hideTimer.start(animDuration);
      return true;

   }

   @Override
   protected void onSizeChanged(int w, int h, int oldw, int oldh) {
      super.onSizeChanged(w, h, oldw, oldh);
      // Only the first size change runs add(). Later changes keep the original width, height,
      // centerX and stepSize.
      if (height == 0 && width == 0) {
         width = getMeasuredWidth();
         height = getMeasuredHeight();
         add();
      }
   }

   /**
    * Slides level from fromLevel to toLevel over 300 ms on an ease-in-out curve, truncating and
    * clamping each interpolated value, and blocks touches until the animation ends.
    */
   void animateLevel(final int fromLevel, final int toLevel) {
      touchEnabled = false;
      ValueAnimator anim = ValueAnimator.ofFloat(0f, 1.0f);
      anim.setTarget(this);
      anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
         @Override
         public void onAnimationUpdate(ValueAnimator animation) {
            float interpolant = (float) animation.getAnimatedValue();
            int currentLevel = clampLevel((int) (fromLevel + (toLevel - fromLevel) * interpolant));
            level = currentLevel;
            invalidate();
         }
      });
      anim.addListener(new AnimatorListenerAdapter() {
         @Override
         public void onAnimationEnd(Animator animation) {
            touchEnabled = true;
            super.onAnimationEnd(animation);
         }
      });
      anim.setDuration(slideAnimDuration);
      anim.setInterpolator(new AccelerateDecelerateInterpolator());
      anim.start();
   }

   int clampLevel(int x) {
      if (x > maxLevel) {
         return maxLevel;
      } else if (x < minLevel) {
         return minLevel;
      } else {
         return x;
      }
   }

   /**
    * Hit test against a square of side thumbWidth centred on the thumb.
    */
   boolean isTouchOnThumb(float x, float y) {
      float cy = trackInset + level * stepSize;
      if (Math.abs(y - cy) > (thumbWidth / 2)) {
         return false;
      }
      if (Math.abs(x - centerX) > (thumbWidth / 2)) {
         return false;
      }
      return true;
   }

   /**
    * Sets the level directly and notifies no listener. Animating from a level to itself clamps and
    * redraws it and blocks touch for 300 ms.
    */
   public void setFaceModelLevel(int l) {
      level = l;
      animateLevel(level, level);
   }

   public void setOnLevelChangeListener(LevelChangeListener listener) {
      levelListener = listener;
   }

   public void setIsGifMode(boolean isGifMode) {
      gifMode = isGifMode;
   }

   public void setIsWhite(boolean isWhite) {
      whiteMode = isWhite;
   }
}
