// Stand-in for the media part of the GL filter library (com.lemon.faceu.openglfilter.movie, not
// served): the event a recorder posts when a recording ends.
package com.lemon.faceu.openglfilter.movie;

import com.lm.components.thread.event.Event;

/**
 * Recording events and the kinds of recording.
 */
public class RecoderEventPublisher {

    /** Why a recording was made. */
    public enum RecordType {
        VIDEO_MAIN_PAGE, VIDEO_CHAT_SEND, RE_RECODE
    }

    /** Posted (id "RecordEvent") when a recording ends. */
    public static class RecordEvent extends Event {
        public RecordType recordType;

        public RecordEvent(RecordType recordType) {
            this.id = "RecordEvent";
            this.recordType = recordType;
        }
    }
}
