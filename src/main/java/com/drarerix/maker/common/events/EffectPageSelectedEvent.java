/*
 * Event reporting whether an effect page is selected through a boolean set at construction, marked
 * with EventType.UI.
 */
package com.drarerix.maker.common.events;

import com.lm.components.thread.event.Event;

public class EffectPageSelectedEvent extends Event {

  public boolean pageSelected;

  public EffectPageSelectedEvent(boolean pageSelected) {
    this.id = "EffectPageSelectedEvent";
    this.pageSelected = pageSelected;
    this.dLH = EventType.UI;
  }
}
