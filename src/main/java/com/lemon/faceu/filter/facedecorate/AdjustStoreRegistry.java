package com.lemon.faceu.filter.facedecorate;

import android.util.SparseIntArray;

import com.lemon.faceu.filter.data.FilterIds;
import com.lemon.faceu.filter.data.data.FilterDataManager;

import org.json.JSONException;
import org.json.JSONObject;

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

        /** Puts the adjusted types' values into the JSON under their report ids. */
        public void writeTo(JSONObject json) throws JSONException {
            FaceAdjustData data = mode == DataMode.PERSISTENT ? FaceAdjustStore.getInstance().load()
                    : FilterDataManager.getInstance().getFaceAdjustData();
            SparseIntArray values = data.getValues();
            for (int i = 0; i < values.size(); i++) {
                json.put(FilterIds.getFilterId(values.keyAt(i)), values.valueAt(i));
            }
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
