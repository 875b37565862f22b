/*
 * Tracks a resumed flag that onResume sets and onPause clears; subclasses should call super to
 * keep it current.
 */
package com.drarerix.maker.effect.gameeffect.core;

/**
 * 基本{@link EffectLifecycle}实现，带生命周期状态
 */
public class LifecycleStateEffect implements EffectLifecycle {
    private boolean resumed = false;

    @Override
    public void onResume() {
        this.resumed = true;
    }

    @Override
    public void onPause() {
        this.resumed = false;
    }
}
