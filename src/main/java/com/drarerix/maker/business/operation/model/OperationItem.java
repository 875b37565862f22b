package com.drarerix.maker.business.operation.model;

import org.json.JSONArray;

/**
 * One operation banner of the picture editor, parsed from the served "operations" list: its
 * image, deep link, binding to stickers or filters and daily show limit.
 */
public class OperationItem {

    private final String imageUrl;
    private final String deeplink;
    private String projectName = "";

    /** 0 shows the banner for any picture; otherwise only for the bound source ids. */
    public int bindFlag;
    /** 0 binds to sticker (effect) ids, 1 to filter ids. */
    public int bindType;
    public int dailyCount;
    /** 1 saves the picture on a tap; any other value opens the deep link. */
    public int actionType;
    public String shareText;
    public int weight;
    public long[] bindSourceIds = new long[0];

    public OperationItem(String imageUrl, String deeplink) {
        this.imageUrl = imageUrl;
        this.deeplink = deeplink;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName == null ? "" : projectName;
    }

    /** The banner's key for its show counters and dismissal: its project name. */
    public String getBannerKey() {
        return projectName;
    }

    /** A missing array leaves no bound ids. */
    public void setBindSourceIds(JSONArray ids) {
        int length = ids == null ? 0 : ids.length();
        bindSourceIds = new long[length];
        for (int i = 0; i < length; i++) {
            bindSourceIds[i] = ids.optLong(i);
        }
    }
}
