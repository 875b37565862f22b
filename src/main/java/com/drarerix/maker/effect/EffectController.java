package com.drarerix.maker.effect;

import android.animation.Animator;
import android.view.View;

import com.drarerix.maker.common.database.PreferenceStore;
import com.drarerix.maker.common.effectstg.EffectConfig;
import com.drarerix.maker.common.effectstg.EffectGroupInfo;
import com.drarerix.maker.common.effectstg.EffectInfo;
import com.drarerix.maker.common.effectstg.EffectStorage;
import com.drarerix.maker.common.makeup.FilterIdResolver;
import com.drarerix.maker.effect.executor.EffectUpdateExecutor;
import com.drarerix.maker.effect.panel.ui.BaseEffectPanelView;
import com.drarerix.maker.effect.sticker.StickerEditListener;
import com.lemon.faceu.openglfilter.gpuimage.base.GpuFilterInfo;
import com.lm.components.thread.event.EventCenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The sticker panel as the camera and the gallery editor drive it: opens and closes the panel in
 * its EffectManagerLayout (posting EffectPanelStatusEvent), selects stickers and groups in it,
 * shows the applied sticker's tips and text edit button, and keeps the stored levels of style
 * stickers.
 */
public class EffectController {

    private static final long NO_EFFECT = -413L;

    /** Detail type under which a style sticker's filter level is stored (the filter type). */
    private static final int STYLE_TYPE = 5;

    private static final String KEY_TIPS_READ = "sys_effect_panel_tips_read";

    private final EffectManagerLayout layout;

    private EffectPanelCallbacks.StickerBarHost stickerBarHost;
    private StickerEditListener stickerEditListener;

    private boolean initialized;
    private boolean showing;
    private long selectedEffectId = NO_EFFECT;
    private EffectInfo effectInfo;
    private String panelTips = "";

    public EffectController(EffectManagerLayout layout) {
        this.layout = layout;
        layout.getEditView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stickerEditListener != null && effectInfo != null) {
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);
                    stickerEditListener.onEditClick(effectInfo.getEffectId(), effectInfo.getDefaultText(), location[0]);
                }
            }
        });
    }

    /** Sets the host's sticker bar and text sticker editor; camera is false on the editors. */
    public void init(boolean camera, EffectPanelCallbacks.StickerBarHost stickerBarHost, StickerEditListener stickerEditListener) {
        this.stickerBarHost = stickerBarHost;
        this.stickerEditListener = stickerEditListener;
    }

    /** Makes the panel now, so the catalogue loads before the first open. */
    public void initWithPrepare() {
        layout.getEffectView();
        initialized = true;
    }

    /** The panel is made on the first open. */
    public void initWithoutPrepare() {
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /** This panel has no level slider for style stickers, so the listener is never told. */
    public void setStyleListener(EffectListener styleListener) {
    }

    /** Opens the panel; the host hides its buttons on the status event. */
    public void showPanel(boolean animate) {
        if (showing) {
            return;
        }
        showing = true;
        layout.showPanel(animate);
        showTips();
        if (stickerBarHost != null && stickerBarHost.canShowStickerBar()) {
            start(stickerBarHost.createEnterAnimator());
        }
        EventCenter.getInstance().post(new EffectPanelStatusEvent(true));
    }

    /** Closes the panel; the host shows its buttons again on the status event. */
    public void hide(boolean animate) {
        if (!showing) {
            return;
        }
        showing = false;
        layout.hidePanel(animate);
        if (stickerBarHost != null) {
            Animator exit = stickerBarHost.createExitAnimator();
            if (exit != null) {
                start(exit);
            } else {
                stickerBarHost.resetAnimation();
            }
        }
        EventCenter.getInstance().post(new EffectPanelStatusEvent(false));
    }

    public boolean isShowing() {
        return showing;
    }

    /** Opens the panel startMs from now and closes it durationMs after that (the publish camera). */
    public void showStickerPanel(long startMs, long durationMs) {
        layout.postDelayed(new Runnable() {
            @Override
            public void run() {
                showPanel(true);
            }
        }, startMs);
        layout.postDelayed(new Runnable() {
            @Override
            public void run() {
                hide(true);
            }
        }, startMs + durationMs);
    }

    /** Closes the panel now; the publish camera calls it when no sticker time is configured. */
    public void hideStickerPanel(long durationMs) {
        hide(true);
    }

    private static void start(Animator animator) {
        if (animator != null) {
            animator.start();
        }
    }

    /** Selects and applies the sticker in its own tab; -413 takes the sticker off. */
    public void selectEffect(long effectId) {
        selectedEffectId = effectId;
        layout.getEffectView().applyEffectById(effectId);
    }

    /** Selects the tab of the group and applies the sticker in it. */
    public void selectEffectInGroup(long groupId, long effectId) {
        selectedEffectId = effectId;
        layout.getEffectView().applyEffectWithTab(groupId, effectId);
    }

    /** Opens the tab of the group. */
    public void selectGroup(long groupId) {
        layout.getEffectView().setLastTabId(groupId);
    }

    /** Takes the applied sticker off: the panel clears its selection and the camera applies none. */
    public void cancelSelectedEffect() {
        selectEffect(NO_EFFECT);
    }

    /** The selection goes back to the sticker without applying it. */
    public void resetEffect(long effectId) {
        selectedEffectId = effectId;
    }

    public void resetSelection() {
        selectedEffectId = NO_EFFECT;
    }

    public long getSelectedEffectId() {
        return selectedEffectId;
    }

    /** Reloads the catalogue when it changed since the last load. */
    public void refresh() {
        if (layout.hasEffectView()) {
            layout.getEffectView().refreshIfNeeded();
        }
    }

    /** The panel looks the same when opened for a recommendation; nothing to switch. */
    public void setRecommendMode(boolean recommendMode) {
    }

    /** Opens the panel at the recommended sticker; type is where the recommendation came from. */
    public void showRecommend(Long effectId, int type) {
        showPanel(true);
        if (effectId != null) {
            selectEffect(effectId);
        }
    }

    /** The catalogue failed; while retries are left the panel shows it is loading again. */
    public void showRetry(long retryCount, long lastErrorOffset) {
        BaseEffectPanelView stateView = layout.getLoadStateView();
        if (stateView == null) {
            return;
        }
        if (retryCount > 0) {
            stateView.showLoading();
            refresh();
        } else {
            stateView.showErrorIfTimedOut();
        }
    }

    public void showError(long retryCount) {
        BaseEffectPanelView stateView = layout.getLoadStateView();
        if (stateView != null) {
            stateView.showErrorIfTimedOut();
        }
    }

    /** The panel looks the same on every preview ratio; only its bottom height moves it. */
    public void setCameraRatio(int cameraRatio) {
    }

    /** Keeps the panel above the camera's bottom bar. */
    public void setBottomHeight(int bottomHeight) {
        layout.setBottomHeight(bottomHeight);
    }

    /** Height of the open panel, or a third of the screen before it was laid out. */
    public int getBarHeight() {
        int height = layout.getPanelHeight();
        return height > 0 ? height : layout.getResources().getDisplayMetrics().heightPixels / 3;
    }

    /** Whether the panel's first-open tip was seen. */
    public boolean isTipsRead() {
        return PreferenceStore.getInstance().getBoolean(KEY_TIPS_READ, false);
    }

    public void setTipsRead(boolean read) {
        PreferenceStore.getInstance().setBoolean(KEY_TIPS_READ, read);
    }

    /** The applied sticker's info: a text sticker gets the edit button. */
    public void updateEffectInfo(EffectInfo effectInfo) {
        this.effectInfo = effectInfo;
        boolean text = stickerEditListener != null && Boolean.TRUE.equals(effectInfo.getTextSticker());
        final View editView = layout.getEditView();
        if (text == (editView.getVisibility() == View.VISIBLE)) {
            return;
        }
        Function1<Boolean, Unit> onEnd = new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean finished) {
                return Unit.INSTANCE;
            }
        };
        Animator animator = text
                ? stickerEditListener.createShowAnimator(layout, editView, onEnd)
                : stickerEditListener == null ? null : stickerEditListener.createHideAnimator(layout, editView, onEnd);
        if (animator != null) {
            animator.start();
        } else {
            editView.setVisibility(text ? View.VISIBLE : View.GONE);
        }
    }

    /** Whether the applied sticker has a volume control, and the tips it shows in the panel. */
    public void updateVolumePanel(boolean volumeControl, String panelTips) {
        this.panelTips = panelTips == null ? "" : panelTips;
    }

    public void hideVolumePanel() {
        panelTips = "";
        layout.setTips(null);
    }

    /** A sticker was applied: its tips show in the open panel. */
    public void markEffectApplied() {
        showTips();
    }

    private void showTips() {
        layout.setTips(showing ? panelTips : null);
    }

    /** A makeup filter was chosen; the panel shows no makeup state, so nothing changes. */
    public void onMakeupChanged(long effectId) {
    }

    /** The host sets the filter's level itself (getFaceModelLevel); the panel keeps nothing. */
    public void setSupFaceModelFilter(GpuFilterInfo filter) {
    }

    /** The stored level of the face model filter under the key, 100 when none was stored. */
    public int getFaceModelLevel(String key, boolean report) {
        return FilterIdResolver.getInstance().resolveMakeupId(key, 0, 100);
    }

    /** The stored filter level of the style sticker, or Integer.MIN_VALUE when none. */
    public int getFilterLevel(long effectId, boolean report) {
        return FilterIdResolver.getInstance().resolveMakeupId(String.valueOf(effectId), STYLE_TYPE, Integer.MIN_VALUE);
    }

    /** The stored makeup level of the style sticker, or Integer.MIN_VALUE when none. */
    public int getMakeupLevel(long effectId, boolean report) {
        return FilterIdResolver.getInstance().resolveMakeupId(effectId + "_makeup", STYLE_TYPE, Integer.MIN_VALUE);
    }

    /** Position of the face model filter for reports; the panel lists none, so Integer.MIN_VALUE. */
    public int getFilterPosition(long filterId, boolean report) {
        return Integer.MIN_VALUE;
    }

    /** Position of the sticker in its group of the stored catalogue, or Integer.MIN_VALUE. */
    public int getEffectPosition(long effectId, boolean report) {
        EffectConfig config = new EffectUpdateExecutor().getLocalStruct();
        if (config != null && config.firsts != null) {
            for (EffectGroupInfo group : config.firsts) {
                List<Long> items = group.getItems();
                if (items != null && items.contains(effectId)) {
                    return items.indexOf(effectId);
                }
            }
        }
        return Integer.MIN_VALUE;
    }

    /** Position of the sticker among the collected ones (newest first), or Integer.MIN_VALUE. */
    public int getFavoritePosition(long effectId, boolean report) {
        List<EffectInfo> collected = new ArrayList<>();
        for (EffectInfo info : EffectStorage.getInstance().getAllEffects()) {
            if (info.getCollectionTime() > 0) {
                collected.add(info);
            }
        }
        Collections.sort(collected, new Comparator<EffectInfo>() {
            @Override
            public int compare(EffectInfo a, EffectInfo b) {
                return Long.compare(b.getCollectionTime(), a.getCollectionTime());
            }
        });
        for (int i = 0; i < collected.size(); i++) {
            if (collected.get(i).getEffectId() == effectId) {
                return i;
            }
        }
        return Integer.MIN_VALUE;
    }
}
