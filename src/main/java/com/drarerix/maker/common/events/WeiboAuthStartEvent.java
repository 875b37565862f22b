/*
 * Event carrying a request code and the Activity to start authorization from, both set by the
 * sender.
 */
package com.drarerix.maker.common.events;

import android.app.Activity;

import com.lm.components.thread.event.Event;

public class WeiboAuthStartEvent extends Event {

  public int requestCode;
  public Activity activity;

  public WeiboAuthStartEvent() {
    this.id = "WeiboAuthStartEvent";
  }

}
