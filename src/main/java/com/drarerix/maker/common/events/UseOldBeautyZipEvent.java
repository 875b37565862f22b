/*
 * Event marked EventType.UI that carries two flags, useOldBeauty and useOldBeautyFallback, both
 * false until a sender sets them.
 */
package com.drarerix.maker.common.events;

import com.lm.components.thread.event.Event;

/**
 * 使用原来的 '美颜版本'
 */
public class UseOldBeautyZipEvent extends Event {

  public boolean useOldBeauty;
  public boolean useOldBeautyFallback;

  public UseOldBeautyZipEvent() {
    this.id = "UseOldBeautyZipEvent";
    this.dLH = EventType.UI;
  }
}
