package com.drarerix.maker.common.effectstg;

import com.lemon.faceu.filter.db.room.entity.FilterInfo2;

import org.json.JSONObject;

/**
 * One filter, beauty or makeup item as the app uses it: a filterV2 row under the names the filter
 * code reads (resource id, detail type, download status, unzip path).
 */
public class FilterInfo extends FilterInfo2 {
    /** Every column of the row; a new info is saved whole. */
    private static final long ALL_BITS = (1L << 27) - 1;

    private long bitMask;

    public long getResourceId() {
        return getId();
    }

    public void setResourceId(long resourceId) {
        setId(resourceId);
    }

    public int getDetailType() {
        return getType();
    }

    public void setDetailType(int detailType) {
        setType(detailType);
    }

    /** 3 when the zip is downloaded and unzipped, 4 when its url changed and it must be fetched again. */
    public int getDownloadStatus() {
        return getDownloaded();
    }

    public void setDownloadStatus(int status) {
        setDownloaded(status);
    }

    public String getUnzipPath() {
        return getUnzipUrl();
    }

    public boolean isNone() {
        return getIsNone();
    }

    /** The comma-separated slider names kept in extra under "slider_config", or "". */
    public String getSliderConfig() {
        try {
            return new JSONObject(getExtra()).optString("slider_config", "");
        } catch (Exception e) {
            return "";
        }
    }

    public void setBitMask(long bitMask) {
        this.bitMask = bitMask;
    }

    public long getAllBitMask() {
        return ALL_BITS;
    }

    @Override
    public String toString() {
        return "FilterInfo{" + getResourceId() + ", " + getCategory() + ", " + getUnzipPath() + "}";
    }
}
