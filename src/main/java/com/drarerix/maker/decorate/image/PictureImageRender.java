package com.drarerix.maker.decorate.image;

import android.graphics.Bitmap;

import com.lemon.pieffect.EffectEngineWrapper;

import java.util.concurrent.Callable;

import io.reactivex.Observable;

/**
 * The picture editor's renderer: draws the picture its FrameProvider gives (once, when no frame is
 * drawn) with the effects applied, and gives the drawn picture as a bitmap. Filters pass the
 * picture unchanged here.
 */
public class PictureImageRender extends BufferEffectRenderer implements BitmapSource {
    private final FrameProvider frameProvider;
    private final Object imageEditing;

    /** imageEditing is the page's image-editing layer. */
    public PictureImageRender(EffectEngineWrapper engine, long engineHandle, FrameProvider frameProvider,
            Object imageEditing) {
        super(engine, engineHandle);
        this.frameProvider = frameProvider;
        this.imageEditing = imageEditing;
        startRender();
    }

    /** Draws the picture if it is not drawn yet. */
    public void requestRender() {
        if (frame != null) {
            return;
        }
        FrameProvider.Frame picture = frameProvider.getFrame();
        if (picture != null) {
            picture.data.position(0);
            renderFrame(picture.data.array(), picture.width * picture.height * 4, picture.width, picture.height, false);
        }
    }

    /** Lets the GL go when the surface detaches, then wakes the thread waiting on the handle. */
    public void releaseWithLock(Long handle) {
        requestDetach(handle);
    }

    /** The drawn picture, drawing it first if needed. */
    @Override
    public Observable<Bitmap> getBitmapStream() {
        return Observable.fromCallable(new Callable<Bitmap>() {
            @Override
            public Bitmap call() {
                startRender();
                requestRender();
                return frame.copy(Bitmap.Config.ARGB_8888, true);
            }
        });
    }
}
