package com.drarerix.maker.effect.gameeffect.core;

/**
 * 带视图的Effect，获取视图信息时，用接口{@link ViewProvider}直接访问
 */
public interface ViewBearingEffect extends ViewProvider {
}
