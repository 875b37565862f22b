package com.lemon.faceu.uimodule;

import android.content.Context;

import com.drarerix.maker.core.LocaleManager;

/**
 * Wraps a screen's base context in the language the user chose in the settings.
 */
public final class BaseContextWrapper {

    private BaseContextWrapper() {
    }

    public static Context wrap(Context base) {
        return LocaleManager.wrapContextWithLocale(base);
    }
}
