package com.lemon.faceu.plugin.camera.capture;

import android.graphics.Bitmap;

/**
 * The picture the camera took last (the base of the picture editor's saves) and, apart from it, the
 * image to share (set by the editors, read by the gallery editor and the share module), with where
 * the camera was entered from.
 */
public class CameraPreviewCapture {
    private static final CameraPreviewCapture INSTANCE = new CameraPreviewCapture();

    private int enterFrom;
    private Bitmap picture;
    private Bitmap bitmap;

    public static CameraPreviewCapture getInstance() {
        return INSTANCE;
    }

    /** Records where the camera is entered from (e.g. an H5 page opened from a banner). */
    public void setEnterFrom(int from) {
        enterFrom = from;
    }

    /** Keeps the picture the camera took; a share image set later does not replace it. */
    public void setPicture(Bitmap picture) {
        this.picture = picture;
    }

    public Bitmap getPicture() {
        return picture;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** Captures the preview held now: the capture handed on becomes a copy of its own. */
    public void capture() {
        if (bitmap != null) {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        }
    }

    /** The editor shows its picture: the preview no longer counts as entered from anywhere. */
    public void resetPreview() {
        enterFrom = 0;
    }

    /** The taken picture stands in for a picture that has no file to load from. */
    public Bitmap getPlaceholderBitmap() {
        return picture;
    }

    /** The editor is gone: drops the taken picture and the share image. */
    public void release() {
        picture = null;
        bitmap = null;
    }
}
