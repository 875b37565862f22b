/*
 * Event marked EventType.UI that carries whether to show a bar and the bar's value; the fields are
 * public and also have getters.
 */
package com.drarerix.maker.common.events;

import com.lm.components.thread.event.Event;

public class ShowAdjustBarEvent extends Event {
  public boolean isShow;
  public int barValue;

  public ShowAdjustBarEvent() {
    this.id = "ShowAdjustBarEvent";
    this.dLH = EventType.UI;
  }

  public boolean isShow() {
    return isShow;
  }

  public int getBarValue() {
    return barValue;
  }
}
