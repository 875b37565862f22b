/*
 * Seekbar whose touch input can be switched off and whose touch handling never throws.
 */
package com.drarerix.maker.core.av.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class VideoSeekbar extends AppCompatSeekBar {

  boolean seekable = true;

  public VideoSeekbar(Context context) {
    super(context);
  }

  public VideoSeekbar(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setSeekable(boolean seekable) {
    this.seekable = seekable;
  }

  @Override public boolean onTouchEvent(MotionEvent event) {
    if (!seekable) {
      // Returning false leaves the touch unconsumed, so the bar does not move while seeking is
      // disabled.
      return false;
    }

    try {
      return super.onTouchEvent(event);
    }catch (Exception e){
      // Any exception from the base touch handling is treated as an unhandled touch.
      return false;
    }
  }

  @Override protected synchronized void onDraw(Canvas canvas) {
    super.onDraw(canvas);
  }
}
