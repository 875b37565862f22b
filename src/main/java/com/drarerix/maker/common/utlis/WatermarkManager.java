package com.drarerix.maker.common.utlis;

import android.content.res.Resources;
import android.util.SparseArray;

import com.drarerix.maker.common.R;

/**
 * The watermarks the editors can draw and the one that is selected: none (99), the plain mark, the
 * date and the location, each with a plain image. Id 99 means no watermark.
 */
public class WatermarkManager {

    /** Id of the built-in watermark. */
    public static final int DEFAULT_WATERMARK = 100;

    /** Id of the selected watermark. */
    public static int SELECTED_KEY = DEFAULT_WATERMARK;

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
        // The kinds the editors tell apart by type: 2 shows the date, 3 the location.
        WATERMARKS.put(99, new WatermarkInfo(99, 0, "none", 0, R.drawable.editor_ic_add_n, null, true));
        WATERMARKS.put(DEFAULT_WATERMARK,
                new WatermarkInfo(DEFAULT_WATERMARK, 0, "default", 1, R.drawable.watermark_default, null, true));
        WATERMARKS.put(101, new WatermarkInfo(101, 0, "date", 2, R.drawable.watermark_date, null, true));
        WATERMARKS.put(102, new WatermarkInfo(102, 0, "location", 3, R.drawable.watermark_location, null, true));
    }

    /** Selects the watermark of that id for every reader. */
    public static void select(int key) {
        selectedIndex = key;
        SELECTED_KEY = key;
        currentWatermarkKey = key;
        watermarkId = key;
        watermarkType = key;
        watermarkInfo = key;
        watermarkConfig = key;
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
        return WATERMARKS.get(selectedIndex);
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
