package com.drarerix.maker.effect.gameeffect.core;

/**
 * Effect生命周期
 */
public interface EffectLifecycle {
    /**
     * 当该Effect被激活的时候回调
     */
    void onResume();

    /**
     * 当Effect被设置为不激活状态的时候回调
     */
    void onPause();
}
