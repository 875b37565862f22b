/*
 * Holds the user's beauty-type settings and persists them as one JSON string under the preference
 * key sys_beauty_type_use_record. loadFromPrefs starts from constructor defaults and overwrites
 * each field found in the stored JSON. saveToPrefs writes the fields back and flushes the store.
 * skinEnabled decides whether the default skin level is 70 or 0, and it is not stored.
 */
package com.lemon.faceu.filter;

import com.lemon.faceu.sdk.utils.Logger;
import com.drarerix.maker.common.database.PreferenceStore;

import org.json.JSONException;
import org.json.JSONObject;

public class BeautyTypeItemData {
    public int type;
    public long decorateId;
    public long skinId;
    public int skinLevel;
    boolean skinEnabled;
    public int faceStyleExpand;

    public BeautyTypeItemData() {
        this.decorateId = 0L;
        this.skinId = 0L;
        this.skinLevel = 70;
        this.type = 10001;
        this.skinEnabled = true;
    }

    /**
     * With skinEnabled false the level starts at 0 instead of 70, the same value that reset and
     * isDefaultLevel treat as the default.
     */
    BeautyTypeItemData(boolean skinEnabled) {
        this.decorateId = 0L;
        this.skinId = 0L;
        this.skinLevel = 70;
        this.type = 10001;
        this.skinEnabled = skinEnabled;
        this.skinLevel = skinEnabled ? 70 : 0;
        if (!skinEnabled) {
            faceStyleExpand = 0;
        }
    }

    public boolean isSkinOff() {
        return skinLevel == 0;
    }

    public void reset() {
        this.skinLevel = (skinEnabled ? 70 : 0);
        this.type = 10001;
    }

    public boolean isDefaultLevel() {
        // For example, enabled with 70 gives true, disabled with 0 gives true, and enabled with 0
        // gives false.
        return skinEnabled ? (skinLevel == 70) : (skinLevel == 0);
    }

    public static BeautyTypeItemData loadFromPrefs() {
        String jsonStr = PreferenceStore.getInstance().getString("sys_beauty_type_use_record", "");
        BeautyTypeItemData item = new BeautyTypeItemData();
        // Loaded items always count as skin-enabled, since the flag is not part of the JSON.
        item.skinEnabled = true;

        try {
            // If parsing throws, the error is logged and the item keeps its defaults; a key
            // missing from valid JSON falls back to the same default through its opt call.
            JSONObject jObj = new JSONObject(jsonStr);
            item.decorateId = jObj.optLong("decorateId", 0L);
            item.skinId = jObj.optLong("skinId", 0L);
            item.skinLevel = jObj.optInt("skinLevel", 70);
            item.type = jObj.optInt("type", 10001);
            item.faceStyleExpand = jObj.optInt("isFaceStyleExpand", 0);
        } catch (JSONException e) {
            Logger.i("BeautyTypeItemData", "get beauty type info error %s", e.getMessage());
        }

        return item;
    }

    public void saveToPrefs() {
        String saveStr = "";

        try {
            JSONObject jObj = new JSONObject();
            jObj.put("decorateId", decorateId);
            jObj.put("skinId", skinId);
            jObj.put("skinLevel", skinLevel);
            jObj.put("type", type);
            // Stored under isFaceStyleExpand, the same key loadFromPrefs reads back.
            jObj.put("isFaceStyleExpand", faceStyleExpand);
            saveStr = jObj.toString();
        } catch (JSONException e) {
            Logger.i("BeautyTypeItemData", "save beauty type info error %s", e.getMessage());
        }

        PreferenceStore.getInstance().setString("sys_beauty_type_use_record", saveStr);
        PreferenceStore.getInstance().flush();
    }
}
