/*
 * An effect that renders a view and also records through a replaceable Recorder.
 */
package com.drarerix.maker.effect.gameeffect.core;

public interface RecorderHost extends RenderableEffect, Recorder{
    void setRecorder(Recorder recorder);

    Recorder getRecorder();
}
