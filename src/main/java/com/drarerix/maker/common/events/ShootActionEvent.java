/*
 * Event describing a shooting action; until set, the action type is -1, shooting is enabled and
 * the timestamp is -1.
 */
package com.drarerix.maker.common.events;

import com.lm.components.thread.event.Event;

/**
 * 拍摄相关操作
 */

public class ShootActionEvent extends Event {
  public int actionType = -1;
  public boolean shootEnabled = true;
  public long shootTimestamp = -1L;


  public ShootActionEvent() {
    this.id = "ShootActionEvent";
  }
}
