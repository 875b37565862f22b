package com.drarerix.maker.effect.gameeffect.core;

/**
 * 渲染Effect相关的Effect
 */
public interface RenderEffect extends ViewProvider {
}
