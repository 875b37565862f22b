/*
 * Holds one version record read from JSON. parse takes a string and fills the fields through
 * readFromJson, while empty input or bad JSON leaves every field unchanged.
 */
package com.drarerix.maker.upgrade;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AppVersionInfo {
    public String content;
    public String downloadUrl;
    public String name;
    public String title;
    public String version;
    public int warnType;
    public String md5Apk;

    public void parse(final String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }

        try {
            final JSONObject obj = new JSONObject(json);
            readFromJson(obj);
        } catch (final JSONException e) {
            e.printStackTrace();
        }

    }

    public void readFromJson(final JSONObject obj) {
        content = obj.optString("content");
        downloadUrl = obj.optString("downloadurl");
        name = obj.optString("name");
        title = obj.optString("title");
        version = obj.optString("version");
        // optInt gives 0 when warntype is missing, and AppUpgradeUtils treats 0 as an upgrade to
        // ignore.
        warnType = obj.optInt("warntype");
        md5Apk = obj.optString("md5apk");
    }
}
