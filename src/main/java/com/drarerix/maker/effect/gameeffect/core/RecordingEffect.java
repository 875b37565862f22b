/*
 * Implements RecorderHost by forwarding start, stop, pause, isRecording, getStatus and reset to
 * the Recorder, and forwarding the view and lifecycle calls to a renderable effect. Lifecycle
 * calls skip a null renderable, and getView returns null for it.
 */
package com.drarerix.maker.effect.gameeffect.core;

import android.view.View;

/**
 * 带录制功能的Effect，即{@link RecorderHost}的默认实现，录制操作转发给{@link Recorder}
 */
public class RecordingEffect extends BaseEffect implements RecorderHost{

    private RenderableEffect renderable;

    private Recorder recorder;

    /**
     * Calls the final setRecorder, so no subclass override runs during construction.
     */
    public RecordingEffect(Recorder recorder) {
        this.setRecorder(recorder);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(renderable == null){
            return;
        }
        renderable.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(renderable == null){
            return;
        }
        renderable.onPause();
    }

    @Override
    public View getView() {
        if(renderable== null){
            return null;
        }
        return renderable.getView();
    }

    @Override
    final public void setRecorder(Recorder recorder) {
        this.recorder = recorder;
    }

    @Override
    final public Recorder getRecorder() {
        return recorder;
    }

    /**
     * The recording calls have no null check, so a non-null recorder must be set first.
     */
    @Override
    public void start() {
        recorder.start();
    }

    @Override
    public void stop() {
        recorder.stop();
    }

    @Override
    public void pause() {
        recorder.pause();
    }

    @Override
    public boolean isRecording() {
        return recorder.isRecording();
    }

    @Override
    public int getStatus() {
        return recorder.getStatus();
    }

    @Override
    public void reset() {
        recorder.reset();
    }
}
