package com.android.maya_faceu_android.record.record;

import com.android.maya_faceu_android.record.model.BusinessSource;

/**
 * How a recording session is opened: its source, the conversation it publishes to, the camera and
 * the ratio it starts with (0 for the saved one).
 */
public class RecordConfig {
    public final BusinessSource source;
    public final String conversationId;
    public final FrontOrBackCamera camera;
    public final float ratio;

    public RecordConfig(BusinessSource source, String conversationId, FrontOrBackCamera camera, float ratio) {
        this.source = source;
        this.conversationId = conversationId;
        this.camera = camera;
        this.ratio = ratio;
    }
}
