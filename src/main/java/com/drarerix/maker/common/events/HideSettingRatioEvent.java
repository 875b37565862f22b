/*
 * Event with no payload, with a fixed id string and marked EventType.UI.
 */
package com.drarerix.maker.common.events;

import com.lm.components.thread.event.Event;

public class HideSettingRatioEvent extends Event {

  public HideSettingRatioEvent() {
    this.id = "HideSettingRatioEvent";
    this.dLH = EventType.UI;
  }
}
