/*
 * Final event carrying an encode's output path and its start and end times, marked EventType.UI;
 * the sender fills in all three.
 */
package com.drarerix.maker.common.events;

import com.lm.components.thread.event.Event;

/**
 * 视频编码结束
 */
public final class FFmpegEncodeCompletedEvent extends Event {

  public String encodedPath;
  public long encodeEndTime;
  public long encodeStartTime;

  public FFmpegEncodeCompletedEvent() {
    this.id = "FFmpegEncodeCompletedEvent";
    this.dLH = EventType.UI;
  }
}
