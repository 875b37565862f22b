package com.drarerix.maker.effect.gameeffect.core;

/**
 * 次级Effect
 */
public interface SecondaryEffect extends ViewBearingEffect {
}
