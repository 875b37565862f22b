package com.lemon.faceu.plugin.camera.grid;

import com.drarerix.maker.common.display.ScreenMetrics;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * The grid modes the camera offers, by category: category 1 holds the ratio modes, category 2
 * the grid link that opens a deep link instead of switching the preview.
 */
public class GridStore {
    /** Mode of the grid link entry. */
    public static final int LINK_GRID = 20;

    /**
     * True on screens taller than 16:9, where mode 1 records the full screen instead of 9:16.
     */
    public static boolean isFullScreenEnabled() {
        int width = Math.min(ScreenMetrics.getScreenWidth(), ScreenMetrics.getScreenHeight());
        int height = Math.max(ScreenMetrics.getScreenWidth(), ScreenMetrics.getScreenHeight());
        return width > 0 && height * 9 > width * 16;
    }

    public static TreeMap<Integer, List<GridItem>> getGridMap() {
        return getGridMap(false);
    }

    /**
     * Category 1: small face, 9:16 (or full), 3:4, 1:1 and round; with withLink, category 2
     * holds the grid link.
     */
    public static TreeMap<Integer, List<GridItem>> getGridMap(boolean withLink) {
        TreeMap<Integer, List<GridItem>> map = new TreeMap<>();
        List<GridItem> ratios = new ArrayList<>();
        ratios.add(new GridItem(0, "Small"));
        ratios.add(new GridItem(1, isFullScreenEnabled() ? "Full" : "9:16"));
        ratios.add(new GridItem(2, "3:4"));
        ratios.add(new GridItem(3, "1:1"));
        ratios.add(new GridItem(4, "Round"));
        map.put(1, ratios);
        if (withLink) {
            List<GridItem> links = new ArrayList<>();
            links.add(new GridItem(LINK_GRID, "Grid"));
            map.put(2, links);
        }
        return map;
    }

    public static boolean isLinkGrid(int mode) {
        return mode == LINK_GRID;
    }

    /**
     * Mode 1 is full screen, 0 (small face) and 2 are 3:4, 3 and 4 (round) are square; unknown
     * modes fall back to mode 1.
     */
    public static GridConfig getGridConfig(int mode) {
        switch (mode) {
            case 0:
            case 2:
                return new GridConfig(mode, 1);
            case 3:
            case 4:
                return new GridConfig(mode, 2);
            default:
                return new GridConfig(1, 0);
        }
    }
}
