/*
 * An attachable effect that can hand out a View for display.
 */
package com.drarerix.maker.effect.gameeffect.core;

import android.view.View;

/**
 * 可提供视图的"Effect"
 */
public interface ViewProvider extends EffectAttachable{
    View getView();
}
