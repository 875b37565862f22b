/*
 * Keeps the ratio and grid picker's settings in a GridState and builds a CameraRatioLayout from
 * layout_multi_grid on each showRatioLayout, replaying the cached state onto it. Setters update
 * the cache and push to the live layout only while it is inflated, so changes made while hidden
 * apply at the next show. A selection in the layout is written into selectedRatio, passed to
 * RatioSelectCallback and reported as an analytics event. hideRatioLayout clears the inflated flag
 * as soon as the hide starts.
 */
package com.drarerix.maker.core.camera.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lemon.faceu.datareport.manager.DataReportManager;
import com.lemon.faceu.datareport.manager.StatsPltf;
import com.lemon.faceu.facade.R;
import com.lemon.faceu.plugin.camera.grid.GridItem;
import com.lemon.faceu.plugin.camera.grid.GridStore;
import com.lemon.faceu.uimodule.view.EffectsButton;
import com.lm.components.utils.DensityUtils;
import com.lm.components.utils.ScreenUtils;

import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GridSettingController {

    private Context mContext;
    private CameraRatioLayout ratioLayout;
    /**
     * Called without a null check on each grid selection, so it must be set before the layout is
     * shown.
     */
    private RatioSelectCallback ratioCallback;
    private GridState gridState = new GridState();

    public GridSettingController(Context context) {
        this.mContext = context;
    }

    public void setRatioCallback(RatioSelectCallback ratioCallback) {
        this.ratioCallback = ratioCallback;
    }

    /**
     * Modes 0 to 4 pick an icon, using the _b variant when selected and the _w variant otherwise;
     * mode 1 depends on the full-screen flag. Any other mode leaves resId at 0, and the button
     * keeps its current background.
     */
    public void setRatioButtonBackground(boolean selected, int mode, EffectsButton button) {
        int resId = 0;
        switch (mode) {
            case 0:
                resId = selected ? R.drawable.camera_ic_small_b : R.drawable.camera_ic_small_w;
                break;
            case 1:
                if (GridStore.isFullScreenEnabled()) {
                    resId = selected ? R.drawable.camera_ic_full_b : R.drawable.camera_ic_full_w;
                } else {
                    resId = selected ? R.drawable.camera_ic_9_16_b : R.drawable.camera_ic_9_16_w;
                }
                break;
            case 2:
                resId = selected ? R.drawable.camera_ic_3_4_b : R.drawable.camera_ic_3_4_w;
                break;
            case 3:
                resId = selected ? R.drawable.camera_ic_1_1_b : R.drawable.camera_ic_1_1_w;
                break;
            case 4:
                resId = selected ? R.drawable.camera_ic_round_b : R.drawable.camera_ic_round_w;
                break;
        }
        if (resId > 0) {
            button.setBackgroundResource(resId);
        }
    }

    public void showRatioLayout(ViewGroup parent, View anchor, boolean animate, boolean canClick) {
        this.gridState.inflated = true;
        // Each call inflates a fresh layout and replaces the ratioLayout reference.
        ratioLayout = (CameraRatioLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_multi_grid, parent, false);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) ratioLayout.getLayoutParams();
        int statusBarHeight = ScreenUtils.getStatusBarHeight(parent.getContext());
        // The top margin is the inflated margin plus the status bar height, plus 15.5dp more when
        // canClick is true. For example, a 20px margin with a 72px status bar becomes 92px before
        // the extra offset.
        lp.topMargin += statusBarHeight;
        if (canClick) {
            lp.topMargin += DensityUtils.dpToPx(15.5f);
        }

        ratioLayout.setLayoutParams(lp);
        parent.addView(ratioLayout);

        ratioLayout.show(anchor, animate);
        ratioLayout.setRatioLock(gridState.ratioLocked);

        // Disables the grid on the layout only, leaving the cached state untouched; the replay below keeps it unclickable.
        if (gridState.lockedByCapture ||gridState.lockedByRecording) {
            ratioLayout.setMultiGridClickAble(false);
        }

        ratioLayout.setMultiGridSelectCallback(new CameraRatioLayout.MultiGridSelectCallback() {
            @Override
            public void onMultiGridSelected(int ratio, int mode) {
                // selectedRatio holds {ratio, mode} and is changed in place. The callback gets
                // that same array, so it sees later selections if it keeps the reference.
                GridSettingController.this.gridState.selectedRatio[0] = ratio;
                GridSettingController.this.gridState.selectedRatio[1] = mode;
                GridSettingController.this.ratioCallback.onRatioSelected(GridSettingController.this.gridState.selectedRatio);
                reportModeChange(mode);
            }
        });
        // gridMap is still null here if setGridMap was never called.
        ratioLayout.setGridMap(gridState.gridMap, 1, true);
        ratioLayout.setUpClickAble(gridState.upClickable);
        // Clickability folds in both locks, so the grid stays disabled while capture or recording
        // holds it, whatever multiGridClickable says.
        ratioLayout.setMultiGridClickAble(gridState.multiGridClickable && !gridState.lockedByCapture && !gridState.lockedByRecording);
        ratioLayout.setSelectedMode(gridState.selectedRatio[1]);
        ratioLayout.setPositionLayoutParams(gridState.positionParams);

    }

    private void reportModeChange(int mode) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("click", getModeName(mode));
            DataReportManager.getInstance().reportEvent("click_setting_mode_change", jsonObject, StatsPltf.TOUTIAO, StatsPltf.UM);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mode 20 maps to "grid", and any unlisted mode falls back to "9:16".
     */
    private String getModeName(int mode) {
        switch (mode) {
            case 20:
                return "grid";
            case 0:
                return "Small";
            case 1:
                if (GridStore.isFullScreenEnabled()) {
                    return "FULL";
                }
                return "9:16";
            case 2:
                return "3:4";
            case 3:
                return "1:1";
            case 4:
                return "Round";
            default:
                return "9:16";
        }
    }

    public void hideRatioLayout(boolean animate, final CameraRatioLayout.RatioDismissListener listener) {
        // Does nothing unless the layout is currently shown, so a second hide before another show
        // is ignored.
        if (!this.gridState.inflated) {
            return;
        }
        ratioLayout.hide(animate, new CameraRatioLayout.RatioDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        // The flag drops before the animation ends, so setters called during the hide only update
        // the cache.
        this.gridState.inflated = false;
    }

    /**
     * Only the cache changes here; the lock reaches the layout at the next showRatioLayout.
     */
    public void setLockedByCapture(boolean locked) {
        this.gridState.lockedByCapture = locked;
    }


    public void setLockedByRecording(boolean locked) {
        gridState.lockedByRecording = locked;
    }

    public void setUpClickable(boolean enable) {
        this.gridState.upClickable = enable;
        if (this.gridState.inflated) {
            ratioLayout.setUpClickAble(this.gridState.upClickable);
        }
    }

    /**
     * Pushes the flag as given to a live layout, whereas showRatioLayout also folds in the capture
     * and recording locks.
     */
    public void setMultiGridClickable(boolean enable) {
        this.gridState.multiGridClickable = enable;
        if (this.gridState.inflated) {
            ratioLayout.setMultiGridClickAble(this.gridState.multiGridClickable);
        }
    }

    /** The grid can be picked only while both the GIF and the video side allow it. */
    public void setGifGridEnable(boolean enable) {
        this.gridState.gifGridEnabled = enable;
        setMultiGridClickable(this.gridState.gifGridEnabled && this.gridState.videoGridEnabled);
    }

    /**
     * Recomputes clickability from both sides, like setGifGridEnable.
     */
    public void setVideoGridEnable(boolean enable) {
        this.gridState.videoGridEnabled = enable;
        setMultiGridClickable(this.gridState.gifGridEnabled && this.gridState.videoGridEnabled);
    }

    public void setGridMap(TreeMap<Integer, List<GridItem>> gridMap) {
        this.gridState.gridMap = gridMap;
        if (this.gridState.inflated) {
            ratioLayout.setGridMap(gridMap, 1, true);
        }
    }

    /**
     * Stores the caller's array itself, which must have at least two elements since index 1 is
     * read. Later selections overwrite it in place.
     */
    public void setSelectedRatio(int[] selectedRatio) {
        this.gridState.selectedRatio = selectedRatio;
        if (this.gridState.inflated) {
            ratioLayout.setSelectedMode(selectedRatio[1]);
        }
    }

    public void setPositionLayoutParams(RelativeLayout.LayoutParams layoutParams) {
        this.gridState.positionParams = layoutParams;
        if (this.gridState.inflated) {
            this.ratioLayout.setPositionLayoutParams(layoutParams);
        }
    }

    /**
     * The lock is only cached and is applied to the layout at the next showRatioLayout.
     */
    public void enableRatioLock() {
        this.gridState.ratioLocked = true;
    }

    public void disableRatioLock() {
        this.gridState.ratioLocked = false;
    }

    /**
     * Modes 1, 2 and 3 count as ratio modes; 0, 4 and all other values return false.
     */
    public static boolean isRatioMode(int type) {
        return type == 1 || type == 2 || type == 3;
    }

    private static class GridState {
        private TreeMap<Integer, List<GridItem>> gridMap;
        public RelativeLayout.LayoutParams positionParams;
        private boolean upClickable = true;
        private boolean multiGridClickable = true;
        private boolean gifGridEnabled = true;
        private boolean videoGridEnabled = true;
        /**
         * Starts as ratio 0 and mode 1, so a first show selects mode 1.
         */
        private int[] selectedRatio = new int[]{0, 1};
        private boolean lockedByCapture = false;
        private boolean lockedByRecording = false;
        private boolean ratioLocked = false;
        private boolean inflated = false;

        private GridState() {
        }
    }

    public interface RatioSelectCallback {
        void onRatioSelected(int[] ints);
    }

}
