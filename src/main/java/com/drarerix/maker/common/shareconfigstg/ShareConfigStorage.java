package com.drarerix.maker.common.shareconfigstg;

import android.arch.persistence.room.Room;
import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the share configuration sent by the remote settings in the ShareConfigDatabase.
 */
public final class ShareConfigStorage {
    private static final ShareConfigStorage INSTANCE = new ShareConfigStorage();

    private volatile ShareConfigDatabase database;

    public static ShareConfigStorage getInstance() {
        return INSTANCE;
    }

    /**
     * Built once, on the application context; the callers query it from the main thread too.
     */
    ShareConfigDatabase getDatabase(Context context) {
        if (database == null) {
            synchronized (this) {
                if (database == null) {
                    database = Room.databaseBuilder(context.getApplicationContext(), ShareConfigDatabase.class,
                            "share_config_db").allowMainThreadQueries().build();
                }
            }
        }
        return database;
    }

    /**
     * config is a JSON array of {resource_id, tips, is_show_icon, topic}; it replaces every stored
     * config. A config that does not parse leaves the stored ones as they are.
     */
    public void updateConfig(String config, Context context) {
        List<ShareConfig> configs = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(config);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                configs.add(new ShareConfig(item.optLong("resource_id"), item.optString("tips"),
                        item.optBoolean("is_show_icon"), item.optString("topic")));
            }
        } catch (JSONException e) {
            return;
        }
        ShareConfigDatabase db = getDatabase(context);
        db.beginTransaction();
        try {
            db.getShareConfigDao().deleteAll();
            db.getShareConfigDao().insertAll(configs);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
