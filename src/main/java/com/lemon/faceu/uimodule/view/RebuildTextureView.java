package com.lemon.faceu.uimodule.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

/**
 * A TextureView for video playback that a player can be attached to again after it is re-added.
 * In a window drawn without hardware a TextureView gets no surface and draws nothing; there this
 * view makes the surface itself when it is attached and draws the frames its player shows.
 */
public class RebuildTextureView extends TextureView {

    /** The view that made the last software surface: the player opened on it shows its frames here. */
    private static RebuildTextureView softwareView;

    private SurfaceTexture softwareTexture;
    private Bitmap frame;
    private final Rect bounds = new Rect();

    public RebuildTextureView(Context context) {
        super(context);
        // TextureView's draw is final; a view that does not draw itself is drawn through
        // dispatchDraw, which hands hardware canvases on to it.
        setWillNotDraw(true);
        setOpaque(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        SurfaceTextureListener listener = getSurfaceTextureListener();
        if (softwareTexture != null) {
            if (listener != null) {
                listener.onSurfaceTextureDestroyed(softwareTexture);
            }
            softwareTexture.release();
            softwareTexture = null;
            frame = null;
            if (softwareView == this) {
                softwareView = null;
            }
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean isAvailable() {
        return super.isAvailable() || softwareTexture != null;
    }

    /** Hands the listener a surface as TextureView does once it has its layer. */
    private void openSoftwareSurface() {
        SurfaceTextureListener listener = getSurfaceTextureListener();
        if (listener == null || softwareTexture != null) {
            return;
        }
        softwareTexture = new SurfaceTexture(0);
        softwareView = this;
        listener.onSurfaceTextureAvailable(softwareTexture, getWidth(), getHeight());
    }

    /** Shows the frame in the view of the software surface in use, if there is one. */
    public static void showSoftwareFrame(final Bitmap frame) {
        final RebuildTextureView view = softwareView;
        if (view != null) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.frame = frame;
                    view.invalidate();
                }
            });
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (canvas.isHardwareAccelerated()) {
            draw(canvas);
        }
        // Drawn, but TextureView made no surface: the window draws without hardware.
        if (!super.isAvailable()) {
            openSoftwareSurface();
        }
        if (frame != null) {
            bounds.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(frame, null, bounds, null);
        }
    }
}
