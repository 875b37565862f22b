/*
 * Holds one H5 entrance: an image, the link it opens, a report name and a weight, all fixed at
 * construction. isValid decides whether the entrance can be shown, so callers should check it
 * before using the getters' values.
 */
package com.drarerix.maker.business.web.h5;

import android.text.TextUtils;

import com.lm.components.utils.UrlUtils;

public class H5EntranceInfo {
    private boolean enabled = true;
    private String imageUrl;
    private String contentUrl;
    private String reportName;
    private int weight;

    public H5EntranceInfo(boolean enabled, String imageUrl, String contentUrl, String reportName, int weight) {
        this.enabled = enabled;
        this.imageUrl = imageUrl;
        this.contentUrl = contentUrl;
        this.reportName = reportName;
        this.weight = weight;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /** The link the entrance opens (a deep link or a web page). */
    public String getContentUrl() {
        return contentUrl;
    }

    public String getReportName() {
        return reportName;
    }

    /**
     * Valid only when the entrance is enabled, the image URL is non-empty and an HTTP URL
     * according to UrlUtils, and both the content URL and the report name are non-empty.
     */
    public boolean isValid() {
        return enabled && !TextUtils.isEmpty(imageUrl) && UrlUtils.isHttpUrl(imageUrl) && !TextUtils.isEmpty(contentUrl) && !TextUtils.isEmpty(reportName);
    }

}
