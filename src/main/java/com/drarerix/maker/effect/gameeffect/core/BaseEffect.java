/*
 * Base for effects: stores the GameEffect passed to setGameEffect and gives onResume and onPause
 * empty bodies for subclasses to override.
 */
package com.drarerix.maker.effect.gameeffect.core;

/**
 * 基本Effect实现类，提供设置所属{@link GameEffect}和{@link #onResume()}、{@link #onPause()}默认空实现
 */
public class BaseEffect implements EffectAttachable{
    private GameEffect gameEffect;
    @Override
    public void setGameEffect(GameEffect gameEffect) {
        this.gameEffect = gameEffect;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }
}
