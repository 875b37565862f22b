package com.drarerix.maker.effect.gameeffect.core;

/**
 * 录制片段抽象
 */
public interface Recorder extends EffectAttachable{

    /**
     * 开始录制
     */
    void start();

    /**
     * 停止录制
     */
    void stop();

    /**
     * 暂停录制
     */
    void pause();

    /**
     * 是否正在录制中
     */
    boolean isRecording();

    /**
     * 获取录制状态
     */
    int getStatus();

    /**
     * 重置录制状态
     */
    void reset();
}
