/*
 * Event with no payload; its only content is its fixed id string.
 */
package com.drarerix.maker.common.events;

import com.lm.components.thread.event.Event;

public class AppLogConfigUpdateEvent extends Event {

  public AppLogConfigUpdateEvent() {
    this.id = "AppLogConfigUpdateEvent";
  }
}
