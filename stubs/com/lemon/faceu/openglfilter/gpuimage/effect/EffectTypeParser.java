// Stand-in for the effect engine's type parser (com.lemon.faceu.openglfilter): reads the type from
// the effect folder's params file.
package com.lemon.faceu.openglfilter.gpuimage.effect;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Tells the engine type of an unzipped effect.
 */
public class EffectTypeParser {

    /** The "type" of the folder's params file, 0 when it has none or cannot be read. */
    public static int parseEffectType(String unzipPath, long effectId) {
        try {
            File params = new File(unzipPath, "params");
            return new JSONObject(new String(Files.readAllBytes(params.toPath()), StandardCharsets.UTF_8)).optInt("type");
        } catch (Exception e) {
            return 0;
        }
    }
}
