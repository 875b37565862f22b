package com.lemon.faceu.plugin.camera.grid;

/**
 * One entry of the grid and ratio picker: the mode it selects and the label it shows.
 */
public class GridItem {
    public final int mode;
    public final String label;

    public GridItem(int mode, String label) {
        this.mode = mode;
        this.label = label;
    }
}
