package com.drarerix.maker.decorate.tool;

import com.drarerix.maker.common.database.PreferenceStore;

/**
 * Limits how often the editors show the tip after a save: three times in all, counted in the
 * preferences.
 */
public class SaveTipLimiter {
    private static final String KEY_SHOWN_COUNT = "decorate_save_tip_shown_count";
    private static final int MAX_SHOWN = 3;

    public static boolean canShow() {
        return PreferenceStore.getInstance().getInt(KEY_SHOWN_COUNT, 0) < MAX_SHOWN;
    }

    public static void markShown() {
        PreferenceStore store = PreferenceStore.getInstance();
        store.setInt(KEY_SHOWN_COUNT, store.getInt(KEY_SHOWN_COUNT, 0) + 1);
    }
}
