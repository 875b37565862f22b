package com.lemon.faceu.plugin.camera.toucheffect;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The gesture layer shown over a touchable sticker: besides the gestures, it hands every touch,
 * with all its pointers, to the effect engine through its multi-touch listener.
 */
public class TouchableEffectBgLayout extends GestureBgLayout {

    /**
     * One touch event: type is its masked action, and for each pointer its id, its action (the
     * event's for the pointer that acted, move for the others), its place (offset applied) and how
     * far it moved since the last event; timeDist is the time since the last event in ms.
     */
    public interface OnMultiTouchListener {
        void onMultiTouch(int type, int[] pointerIds, int[] actions, float[] x, float[] y,
                float[] xDist, float[] yDist, long timeDist);
    }

    private OnMultiTouchListener multiTouchListener;
    private int offsetX;
    private int offsetY;
    private float[] lastX = new float[0];
    private float[] lastY = new float[0];
    private int[] lastIds = new int[0];
    private long lastTime;

    public TouchableEffectBgLayout(Context context) {
        this(context, null);
    }

    public TouchableEffectBgLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchableEffectBgLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnMultiTouchListener(OnMultiTouchListener listener) {
        multiTouchListener = listener;
    }

    /** Added to every reported place: where the layer stands from the engine's sticker rect. */
    public void setTouchOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (multiTouchListener != null) {
            int type = event.getActionMasked();
            int count = event.getPointerCount();
            int[] ids = new int[count];
            int[] actions = new int[count];
            float[] x = new float[count];
            float[] y = new float[count];
            float[] xDist = new float[count];
            float[] yDist = new float[count];
            for (int i = 0; i < count; i++) {
                ids[i] = event.getPointerId(i);
                actions[i] = i == event.getActionIndex() ? type : MotionEvent.ACTION_MOVE;
                x[i] = event.getX(i) + offsetX;
                y[i] = event.getY(i) + offsetY;
                int last = type == MotionEvent.ACTION_DOWN
                        || actions[i] == MotionEvent.ACTION_POINTER_DOWN ? -1 : indexOfLastId(ids[i]);
                boolean known = last >= 0;
                xDist[i] = known ? x[i] - lastX[last] : 0;
                yDist[i] = known ? y[i] - lastY[last] : 0;
            }
            long now = SystemClock.uptimeMillis();
            long timeDist = type == MotionEvent.ACTION_DOWN ? 0 : now - lastTime;
            lastX = x;
            lastY = y;
            lastIds = ids;
            lastTime = now;
            multiTouchListener.onMultiTouch(type, ids, actions, x, y, xDist, yDist, timeDist);
        }
        return super.onTouchEvent(event);
    }

    private int indexOfLastId(int id) {
        for (int j = 0; j < lastIds.length; j++) {
            if (lastIds[j] == id) {
                return j;
            }
        }
        return -1;
    }
}
