package com.drarerix.maker.effect.gameeffect.core;

/**
 * 可渲染视图的Effect
 */
public interface RenderableEffect extends ViewProvider {
}
