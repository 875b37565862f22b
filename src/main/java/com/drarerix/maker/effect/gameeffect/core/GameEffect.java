package com.drarerix.maker.effect.gameeffect.core;

import android.view.KeyEvent;

/**
 * Effect的抽象，包含录制和视图
 */
public interface GameEffect extends EffectLifecycle{
    /**
     * Either may be null; EffectGroup returns whatever parts it was given.
     */
    RecorderHost getRecorderHost();

    SwitchableEffectView getViewDelegate();

    /**
     * The effect's tip, which replaces the camera's light tip while enabled.
     */
    TipController getTipController();

    /**
     * 按键事件
     */
    boolean onKeyDown(int keyCode, KeyEvent event);
}
