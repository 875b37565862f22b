package com.lemon.faceu.filter.facedecorate;

import android.util.SparseIntArray;

/**
 * The strength of each face reshape type (1..15 and the face style 10001), and whether face
 * reshape is on.
 */
public class FaceAdjustData {
    private final long id = System.currentTimeMillis();
    private final SparseIntArray values = new SparseIntArray();
    private boolean enabled = true;

    public long getId() {
        return id;
    }

    /** The type's value, or its default. */
    public int getValue(int type) {
        return values.get(type, FaceAdjustRules.instance.getDefaultValue(type));
    }

    public void setValue(int type, int value) {
        values.put(type, value);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Every type back to its default. */
    public void reset() {
        values.clear();
    }

    /** True when no type differs from its default. */
    public boolean isDefault() {
        for (int i = 0; i < values.size(); i++) {
            if (values.valueAt(i) != FaceAdjustRules.instance.getDefaultValue(values.keyAt(i))) {
                return false;
            }
        }
        return true;
    }

    SparseIntArray getValues() {
        return values;
    }
}
