package com.drarerix.maker.effect.gameeffect.core;

/**
 * 可与{@link GameEffect}绑定
 */
public interface EffectAttachable extends EffectLifecycle {

    /**
     * 设置所属的{@link GameEffect}
     */
    void setGameEffect(GameEffect gameEffect);
}
