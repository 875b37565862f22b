/*
 * Event marked EventType.UI that carries tip text, an x and y position and a length.
 */
package com.drarerix.maker.common.events;

import com.lm.components.thread.event.Event;

public class ShowTipsEvent extends Event {

  public String mText;
  public int tipsX;

  public int tipsY;

  public int mLength;

  /**
   * The parameter order is text, x, length, y, so length comes between the two coordinates.
   */
  public ShowTipsEvent(String text, int tipsX, int length, int tipsY) {
    this.id = "ShowTipsEvent";
    mText = text;
    this.tipsX = tipsX;
    mLength = length;
    this.tipsY = tipsY;
    this.dLH = EventType.UI;
  }
}
