/*
 * Event carrying a bar visibility flag and an integer show type.
 */
package com.drarerix.maker.common.events;

import com.lm.components.thread.event.Event;

public class EffectOrFilterBarShowEvent extends Event {
  /**
   * Static defaults shared by all instances and set by neither constructor: defaultShowType starts
   * at 0 and defaultBarType at 1.
   */
  public static int defaultShowType;
  public static int defaultBarType = 1;

  public boolean barVisible;

  public int showType;

  /**
   * This form leaves barVisible false and showType 0, and does not set EventType.UI.
   */
  public EffectOrFilterBarShowEvent() {
    this.id = "EffectOrFilterBarShowEvent";
  }

  public EffectOrFilterBarShowEvent(boolean barVisible, int type) {
    this.barVisible = barVisible;
    this.showType = type;
    id = "EffectOrFilterBarShowEvent";
    this.dLH = EventType.UI;
  }
}
