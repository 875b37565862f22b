/*
 * Contract for a view-showing effect that can be attached to a container, released, checked for
 * activity and sent named events.
 */
package com.drarerix.maker.effect.gameeffect.core;

import android.view.ViewGroup;

/**
 * 可添加到容器中展示的Effect，通过{@link #getView()}获取要展示的View
 */
public interface EffectView extends ViewProvider {

    /**
     * 释放资源
     */
    void release();

    /**
     * 是否生效或者激活
     */
    boolean isActive();

    void reportEvent(String name, long cnt);

    void attachView(ViewGroup container);
}
