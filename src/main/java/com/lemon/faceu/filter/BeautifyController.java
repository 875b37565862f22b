/*
 * Drives one BeautifyPanel for either the front or the back camera: it records whether the panel
 * should be shown, opens and closes it, and forwards outside calls to it. init must run before
 * registerListeners, because init builds the FilterUpdateCallback that FilterDataManager calls.
 * Each update from that callback is posted to the main thread and dropped unless the panel's
 * camera side matches CommonConfig.isFrontCamera. On its first run in the process, init also picks
 * the category the panel opens on, guarded by the static sDefaultApplied. show and dismiss keep
 * panelShown and the static BeautifyPanel.sShowing in step, and post a FilterPanelEvent through
 * FilterRegionConfig on their non-animated paths.
 */
package com.lemon.faceu.filter;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.lemon.faceu.filter.data.FilterCategory;
import com.lemon.faceu.filter.data.FilterStruct;
import com.lemon.faceu.filter.data.data.FilterDataManager;
import com.lemon.faceu.filter.data.data.FilterUpdateCallback;
import com.lemon.faceu.filter.event.FilterPanelEvent;
import com.lemon.faceu.filter.view.BeautifyPanel;
import com.lemon.faceu.filter.view.BeautyBtnView;
import com.lemon.faceu.libfilter.R;
import com.lemon.faceu.sdk.utils.Logger;
import com.drarerix.maker.common.account.AppConfig;
import com.drarerix.maker.common.config.CommonConfig;
import com.drarerix.maker.common.database.PreferenceStore;
import com.drarerix.maker.common.effectstg.FilterInfo;
import com.drarerix.maker.common.effectstg.FilterUtil;

public class BeautifyController {
    private BeautifyPanel panel;
    /**
     * Set by show and cleared by dismiss; init reads it so that a show which came before init
     * still takes effect.
     */
    private boolean panelShown = false;

    /**
     * Bound to the main looper, so every filter update reaches the panel on the main thread
     * whatever thread onUpdate runs on.
     */
    private Handler mUiHandler = new Handler(Looper.getMainLooper());

    private boolean initialized = false;
    private boolean pendingInit = true;

    private FilterUpdateCallback<FilterStruct> filterListener;
    /**
     * Last value given to setCameraRatio; reapplied to the panel after every content update.
     */
    private int cameraRatio;

    private boolean subPanelShowing = false;
    private boolean isFrontPanel = false;
    /**
     * Static, so the initial category is chosen at most once per process, however many controllers
     * are built.
     */
    private static boolean sDefaultApplied;
    private static final String KEY_GUIDE_SHOWN = "sys_beauty_guide_shown";

    public BeautifyController(BeautifyPanel panel, boolean isFrontCamera) {
        this.panel = panel;
        this.isFrontPanel = isFrontCamera;
    }

    /**
     * Runs once. show may be called before init; the panel is then shown here. filterListener
     * is created only here, so registerListeners must follow init.
     */
    public void init(boolean isCameraOpen) {
        if (initialized) {
            return;
        }

        FilterRegionConfig.init(isCameraOpen);

        initialized = true;
        panel.init();
        applyInitialFeature();

        // panelShown is true here only if show ran before init; the panel is then shown again with
        // animation, which also marks the beauty tips as read.
        if (panelShown) {
            panel.setVisibility(View.VISIBLE);
            show(true);
        } else {
            panel.setVisibility(View.GONE);
        }

        filterListener = new FilterUpdateCallback<FilterStruct>() {
            @Override
            public void onUpdate(final FilterStruct filterStruct) {
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // only the panel matching the current camera takes the content
                        if ((!isFrontPanel || !CommonConfig.isFrontCamera()) &&
                                (isFrontPanel || CommonConfig.isFrontCamera())) {
                            // The test is true exactly when isFrontPanel and the current camera
                            // differ. For example, a front panel with the back camera gives true
                            // && true and returns, while a front panel with the front camera fails
                            // the first term and goes on.
                            return;
                        }

                        // Content first, then the stored ratio, so the ratio is reapplied after
                        // every content change.
                        panel.setUpContent(filterStruct);
                        panel.setCameraRatio(cameraRatio);
                    }
                });
            }

            @Override
            public void onError(int errorCode) {
                Logger.e("BeautifyController", "update fail by error code is " + errorCode);
            }
        };
    }

    /**
     * Only the non-animated path posts the shown event from here. Opening the panel clears the
     * beauty button's dot.
     */
    public void show(boolean withAnimation) {
        panelShown = true;
        PreferenceStore.getInstance().setInt(BeautyBtnView.KEY_BEAUTY_TIPS_READ, 1);
        if (withAnimation) {
            panel.setVisibility(View.VISIBLE);
            panel.showWithAnimation();
        } else {
            panel.setVisibility(View.VISIBLE);
            FilterPanelEvent panelEvent = new FilterPanelEvent();
            panelEvent.isShow = true;
            FilterRegionConfig.postEvent(panelEvent);
        }

        BeautifyPanel.sShowing = true;
        panel.onPanelShown();
    }

    public void resetState() {
        if (panel != null) {
            panel.resetState();
        }
    }

    public void hide(boolean withAnimation) {
        dismiss(withAnimation, true);
    }

    /**
     * The first flag picks the path. True lets the panel hide itself through hideWithAnimation,
     * passing the second flag on; false sets it GONE at once and posts a hidden FilterPanelEvent.
     * Both paths clear panelShown and sShowing first.
     */
    public void dismiss(boolean visible, boolean withAnimation) {
        panelShown = false;
        BeautifyPanel.sShowing = false;

        if (visible) {
            panel.hideWithAnimation(withAnimation);
        } else {
            panel.setVisibility(View.GONE);

            FilterPanelEvent panelEvent = new FilterPanelEvent();
            panelEvent.isShow = false;
            FilterRegionConfig.postEvent(panelEvent);
        }
    }

    public void resetPanel() {
        panel.reset();
    }

    public boolean isShowing() {
        return panelShown;
    }

    public void refreshPanel() {
        panel.refresh();
    }

    public void setCameraRatio(int ratio) {
        this.cameraRatio = ratio;
        panel.setCameraRatio(ratio);
    }

    public boolean onBackPressed() {
        return panel.onBackPressed();
    }

    /**
     * Acts only while the selected effect id equals -413L. Each step reads an int preference that
     * starts at 0 and sets it to 1 when taken, so successive processes walk a chain: beautify,
     * then body_reshape if AppConfig reports isUnsupported, then complexion, then the last
     * category chosen. Example: on a fresh install with isUnsupported true, the first process
     * opens beautify, the second body_reshape, the third complexion, and later ones the last
     * selection.
     */
    private void applyInitialFeature() {
        if (sDefaultApplied || CommonConfig.getSelectedEffectId() != -413L) {
            // Returning here leaves sDefaultApplied false, so a later init can still choose once
            // the effect id matches.
            return;
        }

        int beautifyFrontShowed = PreferenceStore.getInstance().getInt(54, 0);
        if (beautifyFrontShowed == 0) {
            panel.showCategory("beautify");
            PreferenceStore.getInstance().setInt(54, 1);
            FilterDataManager.getInstance().setSelectedCategory("beautify");
        } else {
            int bodyGear = PreferenceStore.getInstance().getInt(67, 0);
            if (bodyGear == 0 && AppConfig.getInstance().isUnsupported()) {
                panel.showCategory("body_reshape");
                PreferenceStore.getInstance().setInt(67, 1);
                sDefaultApplied = true;
                FilterDataManager.getInstance().setSelectedCategory("body_reshape");
            } else {
                int complexionShowed = PreferenceStore.getInstance().getInt(55, 0);
                if (complexionShowed == 0) {
                    panel.showCategory("complexion");
                    PreferenceStore.getInstance().setInt(55, 1);
                    FilterDataManager.getInstance().setSelectedCategory("complexion");
                } else {
                    panel.showCategory(FilterDataManager.getInstance().getLastSelectedCategory());
                }
            }
        }

        // Reached on every branch, so later controllers in this process skip the choice.
        sDefaultApplied = true;
    }

    public boolean isPanelActive() {
        return panel.isActive();
    }

    public void resumePanel() {
        panel.resume();
    }

    public void setCategoryEnabled(String category, boolean enabled) {
        panel.setCategoryEnabled(category, enabled);
    }

    /** Opens the category (group) on the panel. */
    public void selectGroup(String category, boolean withAnimation) {
        panel.showCategory(category);
    }

    /** Applies the item of the open category with this name (its name or display name). */
    public void selectItem(String name) {
        // Looks only in the category the panel has open. The first item whose name or display name
        // equals name is applied and the content refreshed. name must not be null; when nothing
        // matches, nothing changes.
        FilterCategory category = FilterDataManager.getInstance().findCategory(panel.getCurrentCategory());
        if (category == null || category.getFilterInfoList() == null) {
            return;
        }
        for (FilterInfo info : category.getFilterInfoList()) {
            if (name.equals(info.getName()) || name.equals(info.getDisplayName())) {
                FilterDataManager.getInstance().applyFilter(info, true);
                panel.refreshContent();
                return;
            }
        }
    }

    /** Closes the body or face reshape panel opened in the beauty panel. */
    public void closeSubPanel() {
        // The selection is reset only for a body reshape or beautify category; subPanelShowing is
        // cleared in every case.
        if (FilterUtil.isBodyReshapeType(panel.getCurrentCategory())
                || FilterUtil.isBeautifyType(panel.getCurrentCategory())) {
            panel.resetSelection();
        }
        subPanelShowing = false;
    }

    /** Whether the user is dragging the panel's strength slider. */
    public boolean isAdjusting() {
        return panel.isAdjusting();
    }

    /** Builds the panel ahead of its first opening. */
    public void preload() {
        init(true);
    }

    /** The preview's size: one taller than 3:4 is the full-screen one, which runs under the panel and gives it the full-screen look. */
    public void setPreviewSize(int width, int height) {
        // Long and short side make portrait and landscape sizes give the same answer. For
        // 1080x1920, 1920*3 = 5760 > 1080*4 = 4320, giving 0; for 1080x1440, 4320 is not greater
        // than 4320, so exactly 3:4 gives 1. Only the panel is set here; the cameraRatio field
        // that updates reapply keeps its value from setCameraRatio.
        int longSide = Math.max(width, height);
        int shortSide = Math.min(width, height);
        panel.setCameraRatio(longSide * 3 > shortSide * 4 ? 0 : 1);
    }

    /** Tells, once ever, how to set an item's strength. */
    public void showGuide() {
        // The flag is written before the toast is made, so the guide appears at most once.
        if (PreferenceStore.getInstance().getInt(KEY_GUIDE_SHOWN, 0) == 1) {
            return;
        }
        PreferenceStore.getInstance().setInt(KEY_GUIDE_SHOWN, 1);
        Toast.makeText(panel.getContext(), R.string.str_beauty_guide, Toast.LENGTH_SHORT).show();
    }

    public void setPanelLocked(boolean locked) {
        panel.setLocked(locked);
    }

    public void refreshPanelContent() {
        panel.refreshContent();
    }

    /** Face reshape opens only with a face on, body reshape only with a body. */
    public void updateState(boolean faceOn, boolean bodyOn) {
        panel.setPrimaryEnabled(faceOn);
        panel.setSecondaryEnabled(bodyOn);
    }

    public void resetPanelSelection() {
        panel.resetSelection();
    }

    public void hidePanelTemporarily() {
        if (panel == null) {
            return;
        }

        // Only a GONE panel is switched to INVISIBLE, which keeps its layout space while hidden; a
        // panel in any other state is left as it is.
        if (panel.getVisibility() == View.GONE) {
            panel.setVisibility(View.INVISIBLE);
            return;
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isSubPanelShowing() {
        return subPanelShowing;
    }

    public void setSubPanelShowing(boolean showing) {
        this.subPanelShowing = showing;
    }

    public void registerListeners() {
        FilterDataManager.getInstance().addUpdateCallback(filterListener);
    }

    public void unregisterListeners() {
        // Removes the same instance registerListeners added; init never replaces filterListener,
        // so the two calls stay matched.
        FilterDataManager.getInstance().removeUpdateCallback(filterListener);
    }
}
