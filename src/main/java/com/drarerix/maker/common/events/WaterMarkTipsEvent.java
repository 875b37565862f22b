/*
 * Event carrying a string resource id and a color for a watermark tip, both set at construction
 * and read through getters.
 */
package com.drarerix.maker.common.events;

import android.support.annotation.StringRes;

import com.lm.components.thread.event.Event;

public class WaterMarkTipsEvent extends Event {
  /**
   * The StringRes annotation lets lint flag values that are not string resource ids.
   */
  @StringRes private int stringResId;
  private int color;

  public WaterMarkTipsEvent(@StringRes int stringResId, int color) {
    id = "WaterMarkTipsEvent";
    this.stringResId = stringResId;
    this.color = color;
  }

  public int getColor() {
    return color;
  }

  @StringRes public int getStringResId() {
    return stringResId;
  }
}
