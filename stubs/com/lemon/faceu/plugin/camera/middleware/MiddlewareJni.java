// Stand-in for the native effect middleware (libmiddleware, not served): hands out engine handles
// and reads an effect's params file; no native engine runs here.
package com.lemon.faceu.plugin.camera.middleware;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The native side of the effect middleware: an old engine draws through an EffectTranslator, a
 * new engine over an effect engine; each is known by a handle unique in the process.
 */
public class MiddlewareJni {
    /** The order in which the engine draws effect types, as Faceu draws them. */
    public static final int FACEU_ORDER_TYPE = 1;

    private static final AtomicLong nextHandle = new AtomicLong(1);

    /** An engine that draws the old effects through the translator. */
    public static long createOldEngine(EffectTranslator translator) {
        return nextHandle.getAndIncrement();
    }

    /** A middleware engine over the effect engine at enginePtr, drawing types in the given order. */
    public static long createEngine(long enginePtr, int orderType) {
        return nextHandle.getAndIncrement();
    }

    /** Hands the engine's type order to the effect engine under it (the stand-in has one order). */
    public static void setTypeOrderToEngine(long handle) {
    }

    /** The top-level values of the params file (JSON) as strings; empty when it cannot be read. */
    public static Map<String, String> getEffectParams(long handle, String paramsPath) {
        Map<String, String> params = new HashMap<>();
        try {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(new File(paramsPath).toPath()),
                    StandardCharsets.UTF_8));
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.put(key, json.get(key).toString());
            }
        } catch (Exception e) {
            return params;
        }
        return params;
    }
}
