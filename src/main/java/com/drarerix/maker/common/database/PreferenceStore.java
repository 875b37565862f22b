package com.drarerix.maker.common.database;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's key-value settings store, backed by the "preference_store" SharedPreferences of the
 * application context. Writes are kept in memory and reach the SharedPreferences on flush.
 * Keys are numbers or names; a number key is stored under its decimal text.
 */
public final class PreferenceStore {
    private static PreferenceStore instance;

    private final SharedPreferences prefs;
    private final Map<String, Object> pending = new HashMap<>();

    private PreferenceStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("preference_store", Context.MODE_PRIVATE);
    }

    /**
     * Opens the store on the application context; each call replaces the instance.
     */
    public static synchronized void init(Context context) {
        instance = new PreferenceStore(context);
    }

    /**
     * Returns null until init has run.
     */
    public static synchronized PreferenceStore getInstance() {
        return instance;
    }

    public int getInt(int key, int defValue) {
        return getInt(String.valueOf(key), defValue);
    }

    /**
     * A number stored under another type (long) is read as an int.
     */
    public int getInt(String key, int defValue) {
        Object value = read(key);
        return value instanceof Number ? ((Number) value).intValue() : defValue;
    }

    public void setInt(int key, int value) {
        write(String.valueOf(key), value);
    }

    public void setInt(String key, int value) {
        write(key, value);
    }

    public long getLong(int key, long defValue) {
        return getLong(String.valueOf(key), defValue);
    }

    public long getLong(String key, long defValue) {
        Object value = read(key);
        return value instanceof Number ? ((Number) value).longValue() : defValue;
    }

    public void setLong(int key, long value) {
        write(String.valueOf(key), value);
    }

    public void setLong(String key, long value) {
        write(key, value);
    }

    /**
     * Returns null when nothing is stored.
     */
    public String getString(int key) {
        return getString(String.valueOf(key), null);
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(int key, String defValue) {
        return getString(String.valueOf(key), defValue);
    }

    public String getString(String key, String defValue) {
        Object value = read(key);
        return value instanceof String ? (String) value : defValue;
    }

    public void setString(int key, String value) {
        write(String.valueOf(key), value);
    }

    public void setString(String key, String value) {
        write(key, value);
    }

    public boolean getBoolean(String key, boolean defValue) {
        Object value = read(key);
        return value instanceof Boolean ? (Boolean) value : defValue;
    }

    public void setBoolean(String key, boolean value) {
        write(key, value);
    }

    /**
     * Writes the pending values to the SharedPreferences and waits until they are on disk.
     */
    public synchronized void flush() {
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, Object> entry : pending.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Integer) {
                editor.putInt(entry.getKey(), (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(entry.getKey(), (Long) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(entry.getKey(), (Boolean) value);
            } else {
                editor.putString(entry.getKey(), (String) value);
            }
        }
        editor.commit();
        pending.clear();
    }

    private synchronized Object read(String key) {
        return pending.containsKey(key) ? pending.get(key) : prefs.getAll().get(key);
    }

    private synchronized void write(String key, Object value) {
        pending.put(key, value);
    }
}
