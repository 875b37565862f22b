package com.drarerix.maker.common.reddot;

import com.drarerix.maker.common.database.PreferenceStore;

/**
 * Whether the red dot on an entry (for example "KEY_CAMERA_SETTING") is still to be shown, kept
 * in the store.
 */
public final class RedDotManager {

    private static final RedDotManager INSTANCE = new RedDotManager();

    public static RedDotManager getInstance() {
        return INSTANCE;
    }

    /** Stores whether the entry's red dot shows; false once the entry has been opened. */
    public void setRedDotShown(String key, boolean shown) {
        PreferenceStore.getInstance().setBoolean("red_dot_" + key, shown);
    }
}
