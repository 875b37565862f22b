/*
 * Event carrying an authorization result string set by the sender.
 */
package com.drarerix.maker.common.events;

import com.lm.components.thread.event.Event;

public class WeiboAuthResultEvent extends Event {

  public String authResult;

  public WeiboAuthResultEvent() {
    this.id = "WeiboAuthResultEvent";
  }

}
