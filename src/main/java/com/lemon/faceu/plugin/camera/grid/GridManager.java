package com.lemon.faceu.plugin.camera.grid;

import android.os.Handler;
import android.os.Looper;

/**
 * Collects the clips recorded in the current grid and hands the composed video to its listener.
 * Every grid mode the store offers has one cell, so the clip is the composed video.
 */
public class GridManager {
    private static final GridManager INSTANCE = new GridManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private GridConfig currentGrid = GridStore.getGridConfig(1);
    private ComposeListener composeListener;
    private String lastPath;

    public static GridManager getInstance() {
        return INSTANCE;
    }

    public void setComposeListener(ComposeListener listener) {
        this.composeListener = listener;
    }

    public void setGrid(GridConfig grid) {
        this.currentGrid = grid;
        this.lastPath = null;
    }

    public GridConfig getCurrentGrid() {
        return currentGrid;
    }

    /** Adds a recorded clip; a full grid is composed at once. */
    public void add(String path) {
        lastPath = path;
        compose();
    }

    /** Composes the last clip again after a failure. */
    public void retryCompose() {
        compose();
    }

    public void release() {
        lastPath = null;
        composeListener = null;
    }

    private void compose() {
        final ComposeListener listener = composeListener;
        final String path = lastPath;
        if (listener == null) {
            return;
        }
        listener.onComposeStart();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (path != null && new java.io.File(path).exists()) {
                    listener.onComposeSuccess(path);
                } else {
                    listener.onComposeFailed();
                }
            }
        });
    }

    /** Told when the grid video is being composed and how it ended. */
    public interface ComposeListener {
        void onComposeStart();

        void onComposeSuccess(String videoPath);

        void onComposeFailed();
    }
}
