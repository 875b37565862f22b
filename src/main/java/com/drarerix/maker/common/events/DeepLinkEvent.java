/*
 * Wraps a deep link Uri in a new Intent, so receivers read it from the uri_cmd_full extra.
 */
package com.drarerix.maker.common.events;

import android.content.Intent;
import android.net.Uri;

import com.lm.components.thread.event.Event;

/**
 * 处理 deeplink
 */
public class DeepLinkEvent extends Event {
  public Intent intent;
  /**
   * Shared id string that the constructor copies into id; it is static but not final.
   */
  public static String ID = "event_handle_deeplink";

  public DeepLinkEvent(Uri uri) {
    id = ID;
    intent = new Intent();
    intent.putExtra("uri_cmd_full", uri);
  }
}
