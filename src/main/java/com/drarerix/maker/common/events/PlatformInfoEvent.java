/*
 * Event carrying a platform name and a numeric platform id, both set by the sender.
 */
package com.drarerix.maker.common.events;

import com.lm.components.thread.event.Event;

/**
 * 发送平台信息
 */
public class PlatformInfoEvent extends Event {

  public String platform;
  public int platformId;

}
