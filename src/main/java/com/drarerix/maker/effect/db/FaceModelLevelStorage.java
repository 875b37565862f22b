/*
 * Looks up a face model's reshape level, trying a SharedPreferences entry first, then the
 * BaseStorage cache, then the face_model_level_v2 table, and falling back to the caller's default.
 * Rows read from the table are cached, and the single instance is built by a holder class on the
 * first getInstance call.
 */
package com.drarerix.maker.effect.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lemon.faceu.sdk.utils.Logger;
import com.drarerix.maker.common.account.AppConfig;
import com.drarerix.maker.common.database.BaseStorage;

public class FaceModelLevelStorage extends BaseStorage {

    private EffectDbHelper dbHelper;

    public FaceModelLevelStorage() {
        dbHelper = new EffectDbHelper(AppConfig.getInstance().getContext(), "db_res");
    }

    public static FaceModelLevelStorage getInstance() {
        return FaceModelLevelStorage.InstanceHolder.instance;
    }

    protected FaceModelLevel cloneModel(FaceModelLevel in) {
        return new FaceModelLevel(in);
    }

    @Override
    protected Object cloneObject(Object o) {
        // This overrides a BaseStorage hook and answers it with a copy made by FaceModelLevel's
        // copy constructor.
        return cloneModel((FaceModelLevel) o);
    }

    public int getReshapeValue(String faceModelName, int defaultVale) {
        if (TextUtils.isEmpty(faceModelName)) {
            return defaultVale;
        }
        // Integer.MIN_VALUE marks "no value stored in preferences"
        int level = AppConfig.getInstance().getContext().getSharedPreferences("FaceModelReshape", Context.MODE_PRIVATE).getInt(faceModelName, Integer.MIN_VALUE);
        // A saved preference takes priority over both the cache and the database.
        if (level != Integer.MIN_VALUE) {
            return level;
        }
        FaceModelLevel model = (FaceModelLevel) getCached(faceModelName);
        if (model != null) {
            return model.getLevel();
        }
        model = queryFromDb(faceModelName);
        if (model != null) {
            return model.getLevel();
        } else {
            return defaultVale;
        }
    }

    /**
     * Starts from the cached model, then replaces and caches it if a row matches; when no row
     * matches, it returns the cached model or null. On a query or conversion error it returns
     * null, and only the first matching row is read.
     */
    private FaceModelLevel queryFromDb(String faceModelName) {
        FaceModelLevel model = (FaceModelLevel) getCached(faceModelName);
        FaceModelLevel infoCopy = null;
        Cursor cursor = null;

        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            try {
                cursor = db.query("face_model_level_v2", null, "face_model_name=?", new String[]{faceModelName}, null, null, null, null);
                if (cursor.moveToFirst()) {
                    model = new FaceModelLevel();
                    model.convertFrom(cursor);
                    cacheModel(faceModelName, model);
                }
                infoCopy = model;
            } catch (Exception e) {
                Logger.e("Defor11LevelStorage", "getMsgInfoByLocalId failed, " + e.getMessage());
            }

        } finally {
            // Closing the cursor in finally releases it whether or not the read succeeded.
            if (cursor != null) {
                cursor.close();
            }
        }

        return infoCopy;
    }

    private static class InstanceHolder {
        private static FaceModelLevelStorage instance = new FaceModelLevelStorage();
    }
}
