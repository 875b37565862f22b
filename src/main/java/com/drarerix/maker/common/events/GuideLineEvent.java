/*
 * Event carrying an on/off flag that cannot change after construction, marked EventType.UI.
 */
package com.drarerix.maker.common.events;

import com.lm.components.thread.event.Event;

public class GuideLineEvent extends Event {

  private boolean isOpen;

  public GuideLineEvent(boolean isOpen) {
    this.isOpen = isOpen;
    this.dLH = EventType.UI;
  }

  public boolean isOpen() {
    return isOpen;
  }

  /**
   * The id comes from this override rather than from the id field, which the constructor never
   * sets.
   */
  @Override
  public String getId() {
    return "GuideLineEvent";
  }

}
