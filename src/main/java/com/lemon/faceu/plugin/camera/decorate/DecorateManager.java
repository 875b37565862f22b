package com.lemon.faceu.plugin.camera.decorate;

import android.graphics.Bitmap;

/**
 * Holds the picture being decorated (with the orientation it was taken in) for the screens and
 * page bridges that read it back.
 */
public class DecorateManager {
    private static final DecorateManager INSTANCE = new DecorateManager();

    private Bitmap decorateBitmap;
    private int decorateOrientation;

    public static DecorateManager getInstance() {
        return INSTANCE;
    }

    /** Keeps the decorated picture and the device orientation (degrees) it was taken in. */
    public synchronized void setDecorateBitmap(Bitmap bitmap, int orientation) {
        decorateBitmap = bitmap;
        decorateOrientation = orientation;
    }

    /** The decorated picture, or null when none is held. */
    public synchronized Bitmap getDecorateBitmap() {
        return decorateBitmap;
    }

    /** The orientation (degrees) the decorated picture was taken in. */
    public synchronized int getDecorateOrientation() {
        return decorateOrientation;
    }

    /** The picture shown as the decorate preview: the decorated picture itself. */
    public synchronized Bitmap getPreviewBitmap() {
        return decorateBitmap;
    }

    /** Drops the held picture. */
    public synchronized void release() {
        decorateBitmap = null;
        decorateOrientation = 0;
    }
}
