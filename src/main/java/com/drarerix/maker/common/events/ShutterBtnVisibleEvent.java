/*
 * Event marked EventType.UI that carries one visibility flag for the shutter button, set at
 * construction.
 */
package com.drarerix.maker.common.events;

import com.lm.components.thread.event.Event;

public class ShutterBtnVisibleEvent extends Event {

  public boolean visible;

  public ShutterBtnVisibleEvent(boolean visible) {
    this.id = "ShutterBtnVisibleEvent";
    this.visible = visible;
    this.dLH = EventType.UI;
  }
}
