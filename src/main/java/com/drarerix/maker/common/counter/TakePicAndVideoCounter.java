/*
 * Keeps per-path photo and video counts in one JSON string under preference key 20147, shaped as
 * {path: {"picCount": n, "videoCount": m}}. Each increment reads the whole string, parses it,
 * bumps one count and writes the whole map back through saveCountData.
 */
package com.drarerix.maker.common.counter;

import android.text.TextUtils;

import com.lemon.faceu.sdk.utils.Logger;
import com.drarerix.maker.common.database.PreferenceStore;

import org.json.JSONException;
import org.json.JSONObject;

public class TakePicAndVideoCounter {

    public static CountData getCountData(String path){
        String dataJson = PreferenceStore.getInstance().getString(20147, "");
        CountData countData = new CountData();

        // An empty path yields zero counts without parsing the stored JSON.
        if (TextUtils.isEmpty(path)){
            return countData;
        }
        try {
            // An empty stored string does not parse as a JSON object, so before anything is saved
            // the exception is logged and zero counts are returned.
            JSONObject originObject = new JSONObject(dataJson);
            JSONObject pathObject = originObject.optJSONObject(path);
            if (pathObject != null){
                countData.picCount = pathObject.optInt("picCount", 0);
                countData.videoCount = pathObject.optInt("videoCount", 0);
            }
        }catch (JSONException e){
            Logger.i("TakePicAndVideoCountData", "get take pic and video count error %s", e.getMessage());
        }
        return countData;
    }

    public static void incrementPicCount(String path){
        if (TextUtils.isEmpty(path)){
            return;
        }
        // Example: with {"a":{"picCount":2,"videoCount":1}} stored, incrementPicCount("a") reads 2
        // and 1, then saves 3 and 1 under "a" and leaves other paths as they were.
        CountData countData = getCountData(path);
        countData.picCount += 1;
        saveCountData(path, countData);
    }

    public static void incrementVideoCount(String path){
        if (TextUtils.isEmpty(path)){
            return;
        }
        CountData countData = getCountData(path);
        countData.videoCount += 1;
        saveCountData(path, countData);
    }

    public static void saveCountData(String path, CountData countData){
        if (TextUtils.isEmpty(path) || countData == null){
            return;
        }

        String originDataJson = PreferenceStore.getInstance().getString(20147, "");
        // If parsing or building the JSON fails, this stays empty and the empty string is what
        // gets stored.
        String newDataJson = "";
        try {
            JSONObject originObject;
            if (TextUtils.isEmpty(originDataJson)){
                originObject = new JSONObject();
            } else {
                originObject = new JSONObject(originDataJson);
            }

            JSONObject newObject = new JSONObject();
            newObject.put("picCount", countData.picCount);
            newObject.put("videoCount", countData.videoCount);

            // put replaces any earlier entry for this path.
            originObject.put(path, newObject);
            newDataJson = originObject.toString();
        } catch (JSONException e){
            Logger.i("TakePicAndVideoCountData", "save decorate level error %s", e.getMessage());
        }
        PreferenceStore.getInstance().setString(20147, newDataJson);
    }

    public static class CountData{
        public int picCount = 0;
        public int videoCount = 0;
    }

}
