/*
 * Passes a Context to an EffectManagerItem through its setter.
 */
package com.drarerix.maker.effect.panel.item;

import android.content.Context;

/**
 * 给Item绑定context
 */
public final class ItemContextBinder {

    public static void bindContext(EffectManagerItem item, Context context) {
        item.setContext(context);
    }
}
