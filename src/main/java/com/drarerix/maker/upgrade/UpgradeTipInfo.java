/*
 * Holds an upgrade tip parsed from JSON. Required keys are read with getString and throw when
 * missing, while optional keys fall back to defaults.
 */
package com.drarerix.maker.upgrade;

import org.json.JSONObject;

class UpgradeTipInfo {
    // required fields
    int tipVersionCode;

    String tipVersionName;

    String title;

    String whatsNew;

    int realVersionCode;

    String realVersionName;

    String downloadUrl;

    String md5;

    // optional fields
    boolean forceUpdate;

    boolean preDownload;

    String verboseName;

    static UpgradeTipInfo parseFromJson(JSONObject json) throws Throwable {
        UpgradeTipInfo info = new UpgradeTipInfo();
        // Version codes arrive as strings, and Integer.valueOf throws NumberFormatException on
        // non-numeric text, which the Throwable signature passes on.
        info.tipVersionCode = Integer.valueOf(json.getString("tip_version_code"));
        info.tipVersionName = json.getString("tip_version_name");
        info.title = json.getString("title");
        // Turns literal backslash-n sequences in the text into real line breaks.
        info.whatsNew = json.getString("whats_new").replaceAll("\\\\n", "\n");
        info.realVersionCode = Integer.valueOf(json.getString("real_version_code"));
        info.realVersionName = json.getString("real_version_name");
        info.verboseName = json.optString("verbose_name", "");
        info.downloadUrl = json.getString("download_url");
        // Only the exact string "1" sets the flag; a missing key, "0" or "true" all give false.
        info.forceUpdate = json.optString("force_update", "0").equals("1");
        info.preDownload = json.optString("pre_download", "0").equals("1");
        info.md5 = json.getString("md5");
        return info;
    }
}
