/*
 * A render effect that also wraps another render effect, given through setRenderEffect.
 */
package com.drarerix.maker.effect.gameeffect.core;

/**
 * 持有{@link RenderEffect}的Effect抽象
 */
public interface EffectHolder extends RenderEffect {
    void setRenderEffect(RenderEffect effect);
}
