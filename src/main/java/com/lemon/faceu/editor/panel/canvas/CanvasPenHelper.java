package com.lemon.faceu.editor.panel.canvas;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.drarerix.maker.common.display.ScreenMetrics;
import com.lemon.faceu.libdecorate.R;

/**
 * Opens and closes the brush of the editors: the pen panel (inflated from its stub on first use)
 * and drawing on the canvas layer.
 */
public class CanvasPenHelper {

    /** Told when the brush opens (true) or closes (false). */
    public interface CanvasStateListener {
        void onCanvasShown(boolean fromCanvas);
    }

    private final ViewStub penStub;
    private final FuCanvasView canvasView;
    private final CanvasStateListener listener;
    private View penPanel;
    private boolean shown;
    private boolean topOffsetEnabled;

    public CanvasPenHelper(ViewStub penStub, FuCanvasView canvasView, CanvasStateListener listener) {
        this.penStub = penStub;
        this.canvasView = canvasView;
        this.listener = listener;
    }

    public void show() {
        if (penPanel == null) {
            penPanel = penStub.inflate();
            penPanel.findViewById(R.id.btn_canvas_pen_done).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hide();
                }
            });
        }
        applyTopOffset();
        penPanel.setVisibility(View.VISIBLE);
        canvasView.setDrawEnabled(true);
        shown = true;
        listener.onCanvasShown(true);
    }

    /** Moves the pen panel below the top bar when enabled. */
    public void setTopOffsetEnabled(boolean enabled) {
        topOffsetEnabled = enabled;
        applyTopOffset();
    }

    /** Closes the brush if it is open; returns whether it was. */
    public boolean onBackPressed() {
        if (!shown) {
            return false;
        }
        hide();
        return true;
    }

    public boolean hasDrawing() {
        return canvasView.hasDrawing();
    }

    private void hide() {
        penPanel.setVisibility(View.GONE);
        canvasView.setDrawEnabled(false);
        shown = false;
        listener.onCanvasShown(false);
    }

    private void applyTopOffset() {
        if (penPanel != null) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) penPanel.getLayoutParams();
            lp.topMargin = topOffsetEnabled ? ScreenMetrics.getTopBarHeight() : 0;
            penPanel.setLayoutParams(lp);
        }
    }
}
