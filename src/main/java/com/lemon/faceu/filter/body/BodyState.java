package com.lemon.faceu.filter.body;

import com.drarerix.maker.common.database.PreferenceStore;

/**
 * The body reshape panel's selected item and whether its slider got its first default, as
 * last saved.
 */
public class BodyState {
    private static final String KEY_INDEX = "sys_body_selected_index";
    private static final String KEY_INITIALIZED = "sys_body_adjust_initialized";

    public int selectedIndex;
    public boolean adjustInitialized;

    public static BodyState load() {
        BodyState state = new BodyState();
        state.selectedIndex = PreferenceStore.getInstance().getInt(KEY_INDEX, 0);
        state.adjustInitialized = PreferenceStore.getInstance().getInt(KEY_INITIALIZED, 0) == 1;
        return state;
    }

    public void save() {
        PreferenceStore.getInstance().setInt(KEY_INDEX, selectedIndex);
    }

    /** Stores that the slider already animated to its default once. */
    public void markAdjustInitialized() {
        adjustInitialized = true;
        PreferenceStore.getInstance().setInt(KEY_INITIALIZED, adjustInitialized ? 1 : 0);
    }

    /** Back to the first item. */
    public void reset() {
        selectedIndex = 0;
    }
}
