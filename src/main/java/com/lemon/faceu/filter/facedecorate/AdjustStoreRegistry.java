package com.lemon.faceu.filter.facedecorate;

import com.lemon.faceu.filter.data.data.FilterDataManager;

/**
 * The face reshape values of one data mode: the camera's are those saved in the preferences, the
 * editors' stay in memory.
 */
public final class AdjustStoreRegistry {

    /** The values of one mode. */
    public static class AdjustStore {
        private final DataMode mode;

        AdjustStore(DataMode mode) {
            this.mode = mode;
        }

        /** Whether the saved values already hold this one; the editors' keep none. */
        public boolean hasValue(int type, int value) {
            return mode == DataMode.PERSISTENT && FaceAdjustStore.getInstance().load().getValue(type) == value;
        }

        /** Every type back to its default; the camera's are saved. */
        public void reset() {
            FaceAdjustData data = FilterDataManager.getInstance().getFaceAdjustData();
            data.reset();
            if (mode == DataMode.PERSISTENT) {
                FaceAdjustStore.getInstance().save(data);
            }
        }
    }

    private static final AdjustStore PERSISTENT = new AdjustStore(DataMode.PERSISTENT);
    private static final AdjustStore MEMORY = new AdjustStore(DataMode.MEMORY);

    private AdjustStoreRegistry() {
    }

    public static AdjustStore getStore(DataMode mode) {
        return mode == DataMode.PERSISTENT ? PERSISTENT : MEMORY;
    }
}
