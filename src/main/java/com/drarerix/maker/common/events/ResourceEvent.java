/*
 * Event carrying only an integer resource id, set by the sender.
 */
package com.drarerix.maker.common.events;

import com.lm.components.thread.event.Event;

public class ResourceEvent extends Event {
  public int resourceId;
}
