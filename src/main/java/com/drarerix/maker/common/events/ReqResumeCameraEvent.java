/*
 * Event carrying a resume flag that cannot change after construction; the no-argument constructor
 * delegates with false, so both forms share one id.
 */
package com.drarerix.maker.common.events;

import com.lm.components.thread.event.Event;

public class ReqResumeCameraEvent extends Event {

    public final boolean resumeFlag;

    public ReqResumeCameraEvent() {
        this(false);
    }

    public ReqResumeCameraEvent(boolean resumeFlag) {
        this.id = "ReqResumeCameraEvent";
        this.resumeFlag = resumeFlag;
    }
}
