// Stand-in for the GL filter library (com.lemon.faceu.openglfilter, not served): reads an unzipped
// effect's type and configuration from its "params" file (JSON).
package com.lemon.faceu.openglfilter.gpuimage.base;

import android.content.res.AssetManager;

import com.lemon.faceu.openglfilter.gpuimage.dragonbone.DragonBoneConfig;
import com.lemon.faceu.openglfilter.gpuimage.effect.EffectConfig;
import com.lemon.faceu.openglfilter.gpuimage.spine.SpineConfig;
import com.lemon.faceu.openglfilter.gpuimage.swing.SwingConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Parses the files of an unzipped effect folder. A folder without a readable params file fails
 * with IOException, a malformed one with JSONException.
 */
public class EffectParser {
    private static final int DEFAULT_MAX_FACE_COUNT = 5;

    /** The engine type of the effect (params "type"). */
    public static int getEffectType(String path, long effectId) throws IOException, JSONException {
        return readJson(new File(path, "params")).optInt("type");
    }

    /** The path of the effect's extra configuration file. */
    public static String getExtraConfigPath(String path) {
        return new File(path, "exjson").getPath();
    }

    /** The configuration of an effect drawn by filters, the extra file's keys over the params'. */
    public static EffectConfig parseEffectConfig(String path, String extraPath) throws IOException, JSONException {
        JSONObject params = readJson(new File(path, "params"));
        File extra = new File(extraPath);
        if (extra.isFile()) {
            JSONObject extraParams = readJson(extra);
            for (java.util.Iterator<String> keys = extraParams.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.put(key, extraParams.get(key));
            }
        }
        return toEffectConfig(params);
    }

    /** The configuration of a plain filter effect. */
    public static EffectConfig parseNormalConfig(String path) throws IOException, JSONException {
        return toEffectConfig(readJson(new File(path, "params")));
    }

    public static DragonBoneConfig parseDragonBoneConfig(String path) throws IOException, JSONException {
        JSONObject params = readJson(new File(path, "params"));
        return new DragonBoneConfig(params.optString("filterTag"), params.optInt("maxFaceCount", DEFAULT_MAX_FACE_COUNT));
    }

    public static SpineConfig parseSpineConfig(String path) throws IOException, JSONException {
        JSONObject params = readJson(new File(path, "params"));
        return new SpineConfig(params.optString("filterTag"), params.optInt("maxFaceCount", DEFAULT_MAX_FACE_COUNT));
    }

    public static SwingConfig parseSwingConfig(String path) throws IOException, JSONException {
        JSONObject params = readJson(new File(path, "params"));
        return new SwingConfig(params.optString("filterTag"), params.optInt("maxFaceCount", DEFAULT_MAX_FACE_COUNT));
    }

    /** A filter drawn by the effect's own shaders; the stand-in's passes frames unchanged. */
    public static BaseFilter createFilter(String path, AssetManager assets) {
        return new BaseFilter();
    }

    private static EffectConfig toEffectConfig(JSONObject params) {
        EffectConfig config = new EffectConfig(params.optString("filterTag"),
                params.optInt("maxFaceCount", DEFAULT_MAX_FACE_COUNT));
        config.enabled = params.optBoolean("enabled", true);
        return config;
    }

    private static JSONObject readJson(File file) throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }
}
