package com.lemon.faceu.filter.body;

import com.lm.fucv.FuCvDetector;
import com.drarerix.maker.common.database.PreferenceStore;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The strength of each body reshape item (0 golden ratio .. 8), kept in the preferences. Items 7
 * and 8 go both ways (-50..50); the others 0..100.
 */
public class BodyAdjustState {
    private static final String KEY_VALUES = "sys_body_adjust_values";
    private static final String[] KEYS = {"body_golden_ratio", "body_long_leg", "body_slim", "body_slim_leg",
            "body_slim_waist", "body_small_head", "body_swan_neck", "body_shoulder", "body_hip"};
    private static final int[] DEFAULTS = {50, 0, 0, 0, 0, 0, 0, 0, 0};

    private final int[] values = new int[KEYS.length];
    private final long id = System.currentTimeMillis();

    public static BodyAdjustState load() {
        BodyAdjustState state = new BodyAdjustState();
        state.resetHighEnd();
        String saved = PreferenceStore.getInstance().getString(KEY_VALUES, "");
        try {
            JSONArray array = new JSONArray(saved);
            for (int i = 0; i < array.length() && i < KEYS.length; i++) {
                state.values[i] = array.getInt(i);
            }
        } catch (JSONException e) {
            // nothing saved yet: the defaults stay
        }
        return state;
    }

    public void save() {
        JSONArray array = new JSONArray();
        for (int value : values) {
            array.put(value);
        }
        PreferenceStore.getInstance().setString(KEY_VALUES, array.toString());
    }

    /** The item's default: the golden ratio starts at 50, the others at 0. */
    public static int getDefaultValue(int index) {
        return DEFAULTS[index];
    }

    public boolean isReversed(int index) {
        return index == 7 || index == 8;
    }

    public int getValue(int index) {
        return values[index];
    }

    public void setValue(int index, int value) {
        values[index] = value;
    }

    /** The engine's name of the item. */
    public String getKey(int index) {
        return KEYS[index];
    }

    /** The id of this set of values, under which adjusted items are noted. */
    public long getId() {
        return id;
    }

    /** Whether the body skeleton is detected, so the values act on a body. */
    public boolean isSkeletonReady() {
        return FuCvDetector.getInstance().isSkeletonForceDetect();
    }

    /** A high-end device resets to the defaults (golden ratio on). */
    public void resetHighEnd() {
        System.arraycopy(DEFAULTS, 0, values, 0, values.length);
    }

    /** A low-end device resets every item to 0. */
    public void resetLowEnd() {
        for (int i = 0; i < values.length; i++) {
            values[i] = 0;
        }
    }

    /** True when the values are those a high-end reset gives (nothing to reset). */
    public boolean hasHighEndValue() {
        for (int i = 0; i < values.length; i++) {
            if (values[i] != DEFAULTS[i]) {
                return false;
            }
        }
        return true;
    }

    /** True when every value is 0 (nothing to reset on a low-end device). */
    public boolean hasLowEndValue() {
        for (int value : values) {
            if (value != 0) {
                return false;
            }
        }
        return true;
    }
}
