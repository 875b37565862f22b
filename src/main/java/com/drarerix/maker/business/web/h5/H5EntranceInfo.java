package com.drarerix.maker.business.web.h5;

import android.text.TextUtils;

import com.lm.components.utils.UrlUtils;

public class H5EntranceInfo {
    private boolean enabled = true;
    private String imageUrl;
    private String title;
    private String targetUrl;
    private int weight;

    public H5EntranceInfo(boolean enabled, String imageUrl, String title, String targetUrl, int weight) {
        this.enabled = enabled;
        this.imageUrl = imageUrl;
        this.title = title;
        this.targetUrl = targetUrl;
        this.weight = weight;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public boolean isValid() {
        return enabled && !TextUtils.isEmpty(imageUrl) && UrlUtils.isHttpUrl(imageUrl) && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(targetUrl);
    }

}
