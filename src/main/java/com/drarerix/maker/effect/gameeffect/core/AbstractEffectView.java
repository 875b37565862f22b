package com.drarerix.maker.effect.gameeffect.core;

/**
 * {@link EffectView}的抽象基类
 */
public abstract class AbstractEffectView extends AbstractBaseEffect implements EffectView {
}
