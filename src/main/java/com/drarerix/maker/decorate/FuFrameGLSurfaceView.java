/*
 * GL surface view that notifies a listener when it is detached from the window, before the base
 * class handles the detachment.
 */
package com.drarerix.maker.decorate;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class FuFrameGLSurfaceView extends GLSurfaceView{

    private OnDetachedListener detachedListener;

    public FuFrameGLSurfaceView(Context context) {
        super(context);
    }

    public FuFrameGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        // There is no null check, so a listener must be set before the view is detached; it is
        // called before super runs.
        detachedListener.onDetached();
        super.onDetachedFromWindow();
    }

    public void setOnDetachedListener(OnDetachedListener listener){
        this.detachedListener = listener;
    }

    public interface OnDetachedListener{
        void onDetached();
    }
}
