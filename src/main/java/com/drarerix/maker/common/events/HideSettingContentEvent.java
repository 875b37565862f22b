/*
 * Event with no payload, with a fixed id string and marked with EventType.UI.
 */
package com.drarerix.maker.common.events;

import com.lm.components.thread.event.Event;

public class HideSettingContentEvent extends Event {

  public HideSettingContentEvent() {
    this.id = "HideSettingContentEvent";
    this.dLH = EventType.UI;
  }
}
