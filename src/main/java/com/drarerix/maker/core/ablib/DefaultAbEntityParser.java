/*
 * Builds entities from a response's parameter object. For each mapped name it reads the value
 * there and deserializes it with Gson into the mapped class.
 */
package com.drarerix.maker.core.ablib;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultAbEntityParser implements AbEntityParser {
    @Override
    public List<AbEntity> parse(JSONObject abParams, Map<String, Class<? extends AbEntity>> mappings) {
        List<AbEntity> entityList = new ArrayList<>();
        Set<Map.Entry<String, Class<? extends AbEntity>>> entries = mappings.entrySet();
        // Returns null when there are no mappings, but an empty list when no names match;
        // AbLibManager handles both alike.
        if (entries.isEmpty()) {
            return null;
        }

        for (Map.Entry<String, Class<? extends AbEntity>> entry : entries) {
            String key = entry.getKey();
            try {
                // org.json throws JSONException for an absent key. That exception is caught below,
                // so the name is skipped and the remaining names are still parsed.
                Object jsonObject = abParams.get(key);
                if (jsonObject != null) {
                    // toString gives the JSON text of the nested value, which Gson then parses
                    // into the mapped class.
                    AbEntity abEntity = AbLibUtils.parseEntity(entry.getValue(), jsonObject.toString());
                    entityList.add(abEntity);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return entityList;
    }
}
