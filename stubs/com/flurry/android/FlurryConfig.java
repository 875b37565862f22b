// Stand-in for the Flurry analytics SDK: no analytics; remote config comes from the replacement server.
package com.flurry.android;

import android.os.Handler;
import android.os.Looper;

import com.lemon.faceu.contants.UrlHostManagerV2;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Remote config: fetchConfig reads the JSON object at the server's /flurry/config on a background
 * thread; each top-level key is one config value (a string as is, an object or array as its JSON
 * text). activateConfig makes the fetched values the ones getString answers. Listeners hear on
 * the main thread.
 */
public class FlurryConfig {
    private static final FlurryConfig INSTANCE = new FlurryConfig();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<FlurryConfigListener> listeners = new ArrayList<>();
    private volatile Map<String, String> fetched;
    private Map<String, String> active = new HashMap<>();

    public static FlurryConfig getInstance() {
        return INSTANCE;
    }

    public void registerListener(FlurryConfigListener listener) {
        listeners.add(listener);
    }

    public void fetchConfig() {
        new Thread(() -> {
            try {
                Map<String, String> values = read(UrlHostManagerV2.apiHost + "/flurry/config");
                fetched = values;
                handler.post(() -> {
                    for (FlurryConfigListener l : new ArrayList<>(listeners)) {
                        // Every successful fetch reports success, even when the fetched values
                        // equal the active ones; this stub never calls onFetchNoChange, which
                        // Flurry calls when the config has not changed.
                        l.onFetchSuccess();
                    }
                });
            } catch (Exception e) {
                handler.post(() -> {
                    for (FlurryConfigListener l : new ArrayList<>(listeners)) {
                        l.onFetchError(false);
                    }
                });
            }
        }, "flurry-config").start();
    }

    public void activateConfig() {
        if (fetched != null) {
            active = fetched;
        }
        for (FlurryConfigListener l : new ArrayList<>(listeners)) {
            l.onActivateComplete(false);
        }
    }

    public String getString(String key, String defaultValue) {
        String value = active.get(key);
        return value != null ? value : defaultValue;
    }

    private static Map<String, String> read(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != 200) {
                throw new IllegalStateException("HTTP " + connection.getResponseCode());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            Map<String, String> values = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, String.valueOf(json.get(key)));
            }
            return values;
        } finally {
            connection.disconnect();
        }
    }
}
