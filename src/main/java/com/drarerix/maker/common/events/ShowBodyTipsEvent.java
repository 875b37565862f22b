/*
 * Event marked EventType.UI that carries a tip text and whether the tip is visible, both set at
 * construction.
 */
package com.drarerix.maker.common.events;

import com.lm.components.thread.event.Event;

public class ShowBodyTipsEvent extends Event {

  public String mText;
  public boolean tipsVisible;

  public ShowBodyTipsEvent(String text, boolean tipsVisible) {
    this.dLH = EventType.UI;
    this.id = "ShowBodyTipsEvent";
    mText = text;
    this.tipsVisible = tipsVisible;
  }

}
