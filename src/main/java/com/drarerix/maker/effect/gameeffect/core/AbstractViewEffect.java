package com.drarerix.maker.effect.gameeffect.core;

/**
 * {@link RenderEffect}的抽象基类
 */
public abstract class AbstractViewEffect extends AbstractBaseEffect implements RenderEffect {
}
