/*
 * Gives the process one EffectGroupStorage, built lazily on the first getInstance call with
 * double-checked locking; the volatile field lets other threads see the store only once it is
 * fully built.
 */
package com.drarerix.maker.common.effectstg;

import com.drarerix.maker.common.account.AppConfig;

/**
 * The process-wide store of sticker groups.
 */
public class EffectGroupStorage extends BaseEffectGroupStorage {
    private static volatile EffectGroupStorage instance;

    public static EffectGroupStorage getInstance() {
        if (instance == null) {
            synchronized (EffectGroupStorage.class) {
                if (instance == null) {
                    instance = new EffectGroupStorage();
                }
            }
        }
        return instance;
    }

    private EffectGroupStorage() {
        // AppConfig must already hold its context on the first getInstance call; the store then
        // keeps the application context for as long as the process lives.
        super(AppConfig.getInstance().getContext().getApplicationContext());
    }
}
