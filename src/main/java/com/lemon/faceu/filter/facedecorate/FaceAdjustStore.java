package com.lemon.faceu.filter.facedecorate;

import android.util.SparseIntArray;

import com.drarerix.maker.common.database.PreferenceStore;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Keeps the camera's face reshape values in the preferences as JSON.
 */
public class FaceAdjustStore {
    private static final String KEY = "sys_face_adjust_values";
    private static final FaceAdjustStore INSTANCE = new FaceAdjustStore();

    public static FaceAdjustStore getInstance() {
        return INSTANCE;
    }

    public void save(FaceAdjustData data) {
        JSONObject json = new JSONObject();
        SparseIntArray values = data.getValues();
        try {
            for (int i = 0; i < values.size(); i++) {
                json.put(String.valueOf(values.keyAt(i)), values.valueAt(i));
            }
            json.put("enabled", data.isEnabled());
        } catch (JSONException e) {
            return;
        }
        PreferenceStore.getInstance().setString(KEY, json.toString());
    }

    /** The values of the face reshape set with this id; the camera keeps one saved set, which every id gives. */
    public FaceAdjustData getData(long decorateId) {
        return load();
    }

    /** The saved values, or the defaults. */
    public FaceAdjustData load() {
        FaceAdjustData data = new FaceAdjustData();
        try {
            JSONObject json = new JSONObject(PreferenceStore.getInstance().getString(KEY, ""));
            data.setEnabled(json.optBoolean("enabled", true));
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (!"enabled".equals(key)) {
                    data.setValue(Integer.parseInt(key), json.getInt(key));
                }
            }
        } catch (JSONException e) {
            // nothing saved yet
        }
        return data;
    }
}
