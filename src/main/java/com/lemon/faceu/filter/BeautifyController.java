package com.lemon.faceu.filter;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.lemon.faceu.filter.data.FilterStruct;
import com.lemon.faceu.filter.data.data.FilterDataManager;
import com.lemon.faceu.filter.data.data.FilterUpdateCallback;
import com.lemon.faceu.filter.event.FilterPanelEvent;
import com.lemon.faceu.filter.view.BeautifyPanel;
import com.lemon.faceu.sdk.utils.Logger;
import com.drarerix.maker.common.account.AppConfig;
import com.drarerix.maker.common.config.CommonConfig;
import com.drarerix.maker.common.database.PreferenceStore;

/**
 * Owns one BeautifyPanel tied to either the front or the back camera. Panel setup is deferred to
 * init.
 */
public class BeautifyController {
    private BeautifyPanel panel;
    private boolean panelShown = false;

    private Handler mUiHandler = new Handler(Looper.getMainLooper());

    private boolean initialized = false;
    private boolean pendingInit = true;

    private FilterUpdateCallback<FilterStruct> filterListener;
    private int cameraRatio;

    private boolean subPanelShowing = false;
    private boolean isFrontPanel = false;
    private static boolean sDefaultApplied;

    public BeautifyController(BeautifyPanel panel, boolean isFrontCamera) {
        this.panel = panel;
        this.isFrontPanel = isFrontCamera;
    }

    /**
     * Runs once. showPanel may be called before init; the panel is then shown here. filterListener
     * is created only here, so registerFilterListener must follow init.
     */
    public void init(boolean isCameraOpen) {
        if (initialized) {
            return;
        }

        FilterRegionConfig.init(isCameraOpen);

        initialized = true;
        panel.init();
        applyInitialFeature();

        if (panelShown) {
            panel.setVisibility(View.VISIBLE);
            showPanel(true);
        } else {
            panel.setVisibility(View.GONE);
        }

        filterListener = new FilterUpdateCallback<FilterStruct>() {
            @Override
            public void onUpdate(final FilterStruct filterStruct) {
                // Content is applied on the main looper, whatever thread delivers the update.
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // only the panel matching the current camera takes the content
                        if ((!isFrontPanel || !CommonConfig.isFrontCamera()) &&
                                (isFrontPanel || CommonConfig.isFrontCamera())) {
                            return;
                        }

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
     * Only the non-animated path posts the shown event from here.
     */
    public void showPanel(boolean withAnimation) {
        panelShown = true;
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

    public void resetPanelState() {
        if (panel != null) {
            panel.resetState();
        }
    }

    public void hidePanel(boolean withAnimation) {
        changePanelVisibility(withAnimation, true);
    }

    /**
     * Always marks the panel hidden. With the first flag true, the panel hides through
     * hideWithAnimation using the second flag. Otherwise it goes GONE at once and a hidden event
     * is posted.
     */
    public void changePanelVisibility(boolean visible, boolean withAnimation) {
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

    public boolean isPanelShown() {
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
     * Runs at most once per process, because of the static flag, and only when the selected effect
     * id is -413L. The preference keys 54, 67 and 55 are first-show flags set to 1 once shown.
     * Order: beautify first, then body reshape (only when AppConfig reports unsupported), then
     * complexion, then the last selected category.
     */
    private void applyInitialFeature() {
        if (sDefaultApplied || CommonConfig.getSelectedEffectId() != -413L) {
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
                    FilterDataManager.getInstance().setSelectedCategory("beautify");
                } else {
                    panel.showCategory(FilterDataManager.getInstance().getLastSelectedCategory());
                }
            }
        }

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

    public void selectPanelCategory(String category) {
        panel.showCategory(category);
    }

    public void setPanelLocked(boolean locked) {
        panel.setLocked(locked);
    }

    public void refreshPanelContent() {
        panel.refreshContent();
    }

    public void setPanelFlags(boolean flag1, boolean flag2) {
        panel.setPrimaryEnabled(flag1);
        panel.setSecondaryEnabled(flag2);
    }

    public void resetPanelSelection() {
        panel.resetSelection();
    }

    /**
     * Only a GONE panel becomes INVISIBLE. A visible panel is left as is.
     */
    public void hidePanelTemporarily() {
        if (panel == null) {
            return;
        }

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

    public void registerFilterListener() {
        FilterDataManager.getInstance().addUpdateCallback(filterListener);
    }

    public void unregisterFilterListener() {
        FilterDataManager.getInstance().removeUpdateCallback(filterListener);
    }
}
