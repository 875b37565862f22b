// Stand-in for the GL filter library (com.lemon.faceu.openglfilter, not served): tells which engine
// an unzipped effect is made for.
package com.lemon.faceu.openglfilter.gpuimage.base;

import com.lemon.faceu.openglfilter.gpuimage.effect.EffectTypeParser;

/**
 * The engine version of an effect: its params type, 9 for the new effect engine.
 */
public class EffectVersionHelper {

    public static int getEffectVersion(String path, long effectId) {
        return EffectTypeParser.parseEffectType(path, effectId);
    }
}
