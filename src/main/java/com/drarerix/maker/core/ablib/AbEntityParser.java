package com.drarerix.maker.core.ablib;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Turns server AB params into entities, keyed by abLibName to class.
 */
public interface AbEntityParser {

    List<AbEntity> parse(JSONObject json, Map<String, Class<? extends AbEntity>> mappings);
}
