package com.drarerix.maker.effect.gameeffect.core;

/**
 * 提供视图的Effect的抽象基类
 */
public abstract class AbstractBaseEffect extends BaseEffect implements ViewProvider {
}
