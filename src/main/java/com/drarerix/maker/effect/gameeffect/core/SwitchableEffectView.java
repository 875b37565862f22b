package com.drarerix.maker.effect.gameeffect.core;

/**
 * 可切换的Effect View
 */
public interface SwitchableEffectView extends EffectView {
}
