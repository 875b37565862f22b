package com.drarerix.maker.business.guide;

import android.content.Context;

import com.drarerix.maker.common.database.PreferenceStore;

/**
 * Counts the pictures saved from the camera's editor (all saves, and those saved on their own
 * when the editor opened), kept in the preference store for the guides.
 */
public class GuideStats {

    static final String KEY_SAVE_COUNT = "sys_guide_picture_save_count";
    static final String KEY_AUTO_SAVE_COUNT = "sys_guide_picture_auto_save_count";

    /** The context is not kept; the counts live in the preference store. */
    public GuideStats(Context context) {
    }

    public void recordSave() {
        increment(KEY_SAVE_COUNT);
    }

    public void recordAutoSave() {
        increment(KEY_AUTO_SAVE_COUNT);
    }

    private void increment(String key) {
        PreferenceStore store = PreferenceStore.getInstance();
        store.setInt(key, store.getInt(key, 0) + 1);
    }
}
