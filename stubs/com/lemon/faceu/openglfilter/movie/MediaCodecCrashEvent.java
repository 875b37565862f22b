// Stand-in for the media part of the GL filter library (com.lemon.faceu.openglfilter.movie, not
// served): posted when the hardware encoder fails.
package com.lemon.faceu.openglfilter.movie;

import com.lm.components.thread.event.Event;

/**
 * Hardware encoder failures.
 */
public class MediaCodecCrashEvent {

    /** Posted (id "MediaCodecCrashEvent") with the size, stage and error of the failure. */
    public static class CrashInfo extends Event {
        public int w;
        public int h;
        public String stage;
        public String errorType;
        public String errorMessage;

        public CrashInfo() {
            this.id = "MediaCodecCrashEvent";
        }
    }
}
