/*
 * Saves the catalogue's categories as one JSON array string in the preference store. Reading them
 * back gives fresh FilterCategory objects that carry only the name, default item id and item-id
 * order; items and labels are not kept. Reading falls back to an empty list when nothing is stored
 * or any entry is malformed.
 */
package com.lemon.faceu.filter.data;

import com.drarerix.maker.common.database.PreferenceStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The categories of the last catalogue (name, default item, item order), kept so the filters can
 * be rebuilt from the database without the server.
 */
public class FilterCategoryConfig {
    private static final String KEY = "sys_filter_category_config";
    private static final FilterCategoryConfig INSTANCE = new FilterCategoryConfig();

    public static FilterCategoryConfig getInstance() {
        return INSTANCE;
    }

    /** New category objects, without items, each call. */
    public List<FilterCategory> getFilterCategoryList() {
        List<FilterCategory> list = new ArrayList<>();
        try {
            // When nothing is stored, the default "[]" yields an empty list.
            JSONArray array = new JSONArray(PreferenceStore.getInstance().getString(KEY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                FilterCategory category = new FilterCategory();
                category.setCategory(item.getString("category"));
                // optLong gives 0 when the key is missing, while getString and getJSONArray throw,
                // which ends the whole read.
                category.setDefaultSelectId(item.optLong("default_select_id"));
                List<Long> order = new ArrayList<>();
                JSONArray ids = item.getJSONArray("order");
                for (int j = 0; j < ids.length(); j++) {
                    order.add(ids.getLong(j));
                }
                category.setFilterInfoOrderList(order);
                list.add(category);
            }
        } catch (JSONException e) {
            // One bad entry discards every category read so far, so callers get all categories or
            // none.
            list.clear();
        }
        return list;
    }

    public void save(List<FilterCategory> categories) {
        JSONArray array = new JSONArray();
        try {
            for (FilterCategory category : categories) {
                JSONObject item = new JSONObject();
                item.put("category", category.getCategory());
                item.put("default_select_id", category.getDefaultSelectId());
                // getFilterInfoOrderList derives the order from the items when none was set, so
                // ids are saved even for a category that only had items.
                item.put("order", new JSONArray(category.getFilterInfoOrderList()));
                array.put(item);
            }
        } catch (JSONException e) {
            // If any category fails to serialize, nothing is written and the previously saved
            // value stays.
            return;
        }
        PreferenceStore.getInstance().setString(KEY, array.toString());
    }
}
