/*
 * Event with no payload, identified only by its fixed id string.
 */
package com.drarerix.maker.common.events;

import com.lm.components.thread.event.Event;

public class UpdateDeviceInfoEvent extends Event {
  public UpdateDeviceInfoEvent() {
    id = "UpdateDeviceInfoEvent";
  }
}
