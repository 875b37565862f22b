package com.drarerix.maker.business.snapshot;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lm.fucamera.display.CapturedFrame;
import com.drarerix.maker.common.database.PreferenceStore;

/**
 * Snapshot mode of the camera: instead of the full capture pipeline, the shot keeps the captured
 * frame and shows it at once in a sheet over the camera; a tap closes the sheet and gives the
 * camera back. The mode is on when the stored switch "sys_camera_snapshot_mode" is 1.
 */
public class SnapshotManager {
    /** Told when the snapshot sheet is closed; the camera overrides it to take shots again. */
    public interface SnapshotListener {
        default void onSnapshotDismissed() {
        }
    }

    private final boolean enabled;
    private Bitmap snapshot;
    private SnapshotListener listener;
    private ImageView sheet;

    public SnapshotManager() {
        enabled = PreferenceStore.getInstance().getInt("sys_camera_snapshot_mode", 0) == 1;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** Forgets the previous snapshot before a new shot. */
    public void prepare() {
        snapshot = null;
    }

    /** Keeps the shot's frame; called on the capture thread. */
    public void onFrameCaptured(CapturedFrame frame) {
        snapshot = frame.getBitmap();
    }

    public void setListener(SnapshotListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the kept snapshot over parent, on a light background when the camera uses dark icons.
     * The frame is shown as captured, so the shot's effect, direction and degrees change nothing.
     */
    public void show(final ViewGroup parent, long effectId, int phoneDirection, int origDegrees, boolean darkIcons) {
        if (parent == null || snapshot == null || isShowing()) {
            return;
        }
        sheet = new ImageView(parent.getContext());
        sheet.setImageBitmap(snapshot);
        sheet.setScaleType(ImageView.ScaleType.FIT_CENTER);
        sheet.setBackgroundColor(darkIcons ? Color.WHITE : Color.BLACK);
        sheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parent.removeView(sheet);
                sheet = null;
                if (listener != null) {
                    listener.onSnapshotDismissed();
                }
            }
        });
        parent.addView(sheet, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public boolean isShowing() {
        return sheet != null && sheet.getParent() != null;
    }
}
