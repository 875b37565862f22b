package com.drarerix.maker.effect.gameeffect.core;

import android.util.Log;

/**
 * 基本Recorder实现，不涉及实际录制逻辑，只实现逻辑上的开始、暂停、停止等
 */
public class BaseRecorder extends BaseEffect implements Recorder {

    private boolean recording = false;
    // 录制状态：0 初始或录制中，1 暂停，2 停止
    private int status = 0;

    /**
     * Id returned by startRecording while a segment is open; -1 means none. start is ignored while
     * an id is held, and stop and pause are ignored without one unless recording is set.
     */
    private long pendingStart = -1;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 开始录制，默认实现直接返回-1
     */
    public long startRecording(){
        // A repeated start only logs; the state is still set to recording.
        if(recording){
            Log.e("BaseRecorder", "recorder has been started");
        }
        this.recording = true;
        this.status = 0;
        // With this default, pendingStart stays -1. So start() can run again, logging "already
        // started", and stop()/pause() rely on the recording flag instead.
        return -1;
    }

    public void stopRecording(long videoId){
        if(!recording){
            Log.e("BaseRecorder", "recorder has not been started");
        }
        this.recording = false;
        this.status = 2;
    }

    public void pauseRecording(long videoId){
        if(!recording){
            Log.e("BaseRecorder", "recorder has not been started");
        }
        this.recording = false;
        this.status = 1;
    }

    /**
     * Told how far the recording is, in ms; the default does nothing.
     */
    public void onProgress(long progress) {
    }

    /**
     * Told that the recording stopped at this progress, in ms; the default does nothing.
     */
    public void onStop(long progress) {
    }

    @Override
    public void start() {
        if(pendingStart >= 0){
            return;
        }
        pendingStart = startRecording();
    }

    @Override
    public void stop() {
        if(pendingStart < 0 && !recording){
            return;
        }
        stopRecording(pendingStart);
        pendingStart = -1;
    }

    @Override
    public void pause() {
        if(pendingStart < 0 && !recording){
            return;
        }
        pauseRecording(pendingStart);
        // Pause also drops the id, so continuing needs a new start.
        pendingStart = -1;
    }

    @Override
    public boolean isRecording() {
        return recording;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public void reset() {
        // Only status is reset; recording and pendingStart keep their values.
        status = 0;
    }
}
