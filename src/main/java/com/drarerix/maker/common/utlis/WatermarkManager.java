package com.drarerix.maker.common.utlis;

import android.content.res.Resources;
import android.util.SparseArray;

/**
 * The watermarks the editors can draw and the one that is selected. The app ships one: the app's
 * name, drawn as a plain mark (it has no image). Id 99 means no watermark.
 */
public class WatermarkManager {

    /** Id of the built-in watermark. */
    public static final int DEFAULT_WATERMARK = 100;

    /** Id of the selected watermark. */
    public static final int SELECTED_KEY = DEFAULT_WATERMARK;

    /** The selected watermark id, under the names the editors and recorders read. */
    public static int selectedIndex = DEFAULT_WATERMARK;
    public static int currentWatermarkKey = DEFAULT_WATERMARK;
    public static int watermarkId = DEFAULT_WATERMARK;
    public static int watermarkType = DEFAULT_WATERMARK;
    public static int watermarkInfo = DEFAULT_WATERMARK;
    public static int watermarkConfig = DEFAULT_WATERMARK;

    /** The place name a location watermark shows. */
    public static String currentPoiName = "";

    /** Widest text a watermark draws on one line, in pixels: half the screen width. */
    public static float maxTextWidth = Resources.getSystem().getDisplayMetrics().widthPixels / 2f;

    private static final SparseArray<WatermarkInfo> WATERMARKS = new SparseArray<>();

    static {
        WATERMARKS.put(DEFAULT_WATERMARK,
                new WatermarkInfo(DEFAULT_WATERMARK, 0, "default", 1, 0, null, true));
    }

    /** All watermarks by id. */
    public static SparseArray<WatermarkInfo> getWatermarks() {
        return WATERMARKS;
    }

    public static SparseArray<WatermarkInfo> getWatermarkList() {
        return WATERMARKS;
    }

    /** The selected watermark. */
    public static WatermarkInfo getCurrentWatermark() {
        return WATERMARKS.get(DEFAULT_WATERMARK);
    }

    public static WatermarkInfo getWatermarkEntity() {
        return getCurrentWatermark();
    }

    public static WatermarkInfo getWatermark() {
        return getCurrentWatermark();
    }

    public static WatermarkInfo getWatermarkId() {
        return getCurrentWatermark();
    }

    public static WatermarkInfo getReportValue() {
        return getCurrentWatermark();
    }

    /** Whether pictures and videos get the watermark: true unless no watermark (99) is selected. */
    public static boolean isWatermarkEnabled() {
        return selectedIndex != 99;
    }

    public static boolean isWatermarkOn() {
        return isWatermarkEnabled();
    }

    public static boolean isEnabled() {
        return isWatermarkEnabled();
    }

    public static boolean hasWatermark() {
        return isWatermarkEnabled();
    }

    public static boolean isWatermarkAvailable() {
        return isWatermarkEnabled();
    }
}
