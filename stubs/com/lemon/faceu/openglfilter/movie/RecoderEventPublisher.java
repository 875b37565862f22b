// Stand-in for the media part of the GL filter library (com.lemon.faceu.openglfilter.movie, not
// served): the events a recorder posts when its encoder is ready and when a recording ends.
package com.lemon.faceu.openglfilter.movie;

import com.lm.components.thread.event.Event;
import com.lm.components.thread.event.EventCenter;

/**
 * Recording events and the kinds of recording.
 */
public class RecoderEventPublisher {

    /** Why a recording was made. */
    public enum RecordType {
        VIDEO_MAIN_PAGE, VIDEO_CHAT_SEND, RE_RECODE
    }

    /** Tells that a recorder's encoder surface exists: posts "EncoderReadyEvent", which the camera listens to. */
    public static void onSurfaceCreated(Object surface) {
        Event event = new Event();
        event.id = "EncoderReadyEvent";
        EventCenter.getInstance().post(event);
    }

    /** Posts a RecordEvent for a recording that ended with its file written. */
    public static void onRecordFinished(RecordType recordType) {
        EventCenter.getInstance().post(new RecordEvent(recordType));
    }

    /** Posted (id "EncoderStopEvent", which the camera listens to) when a recording ends. */
    public static class RecordEvent extends Event {
        public RecordType recordType;

        public RecordEvent(RecordType recordType) {
            this.id = "EncoderStopEvent";
            this.recordType = recordType;
        }
    }
}
