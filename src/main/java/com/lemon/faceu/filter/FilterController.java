package com.lemon.faceu.filter;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.lemon.faceu.filter.data.FilterCategory;
import com.lemon.faceu.filter.data.FilterStruct;
import com.lemon.faceu.filter.data.data.FilterDataManager;
import com.lemon.faceu.filter.data.data.FilterUpdateCallback;
import com.lemon.faceu.filter.db.FilterDatabase;
import com.lemon.faceu.filter.db.room.entity.FilterLabelInfo;
import com.lemon.faceu.filter.event.FilterPanelEvent;
import com.lemon.faceu.filter.event.FilterSwitchEvent;
import com.lemon.faceu.filter.event.SubFilterPanelStatusEvent;
import com.lemon.faceu.filter.view.FilterBtnView;
import com.lemon.faceu.filter.view.FilterPanel;
import com.lemon.faceu.libfilter.R;
import com.lemon.faceu.sdk.utils.Logger;
import com.lemon.faceu.uimodule.view.AdjustPercentBar;
import com.lm.components.thread.event.EventCenter;
import com.drarerix.maker.common.database.PreferenceStore;
import com.drarerix.maker.common.effectstg.FilterInfo;
import com.drarerix.maker.common.effectstg.FilterUtil;
import com.drarerix.maker.common.events.ApplyFilterEvent;
import com.drarerix.maker.common.makeup.FilterIdResolver;

/**
 * Drives the filter panel of the camera and the editors: shows and hides it, applies the filter
 * picked (telling the preview's name view) and its strength slider. Built without a panel it only
 * refreshes the filter data, or (ChooseBeautifyLayout's) shows and hides a slider.
 */
public class FilterController {
    private static final String KEY_GUIDE_SHOWN = "sys_filter_guide_shown";
    private static final long BAR_ALONE_TIME = 3000L;
    /** The download's scene in its report: a tap in the panel. */
    private static final int SCENE_PANEL = 1;

    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private FilterPanel panel;
    private AdjustPercentBar adjustBar;
    private Fragment host;
    private boolean showing;

    private final FilterUpdateCallback<FilterStruct> updateCallback = new FilterUpdateCallback<FilterStruct>() {
        @Override
        public void onUpdate(final FilterStruct filterStruct) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (host == null || host.isAdded()) {
                        setContent();
                    }
                }
            });
        }

        @Override
        public void onError(int errorCode) {
            Logger.e("FilterController", "filter update failed, error code " + errorCode);
        }
    };

    private final AdjustPercentBar.LevelChangeListener levelListener = new AdjustPercentBar.LevelChangeListener() {
        @Override
        public void onLevelChangeStart() {
            uiHandler.removeCallbacks(hideBarTask);
        }

        @Override
        public void onLevelChanging(int level) {
            FilterIdResolver.getInstance().changeLevel(level);
        }

        @Override
        public void onLevelChangeEnd(int level) {
            FilterIdResolver.getInstance().saveLevel(level);
            if (!showing) {
                uiHandler.postDelayed(hideBarTask, BAR_ALONE_TIME);
            }
        }
    };

    private final Runnable hideBarTask = new Runnable() {
        @Override
        public void run() {
            hideAdjustBar(true);
        }
    };

    public FilterController() {
    }

    public FilterController(AdjustPercentBar adjustBar) {
        this.adjustBar = adjustBar;
    }

    public FilterController(FilterPanel panel) {
        this.panel = panel;
    }

    public void refresh() {
        FilterDataManager.getInstance().reload();
    }

    /** Shows the slider, then runs the task. */
    public void showAdjustBar(Runnable task) {
        adjustBar.setVisibility(View.VISIBLE);
        task.run();
    }

    /** Hides the slider (keeping its space), then runs the task if any. */
    public void hideAdjustBar(Runnable task) {
        adjustBar.setVisibility(View.INVISIBLE);
        if (task != null) {
            task.run();
        }
    }

    /** Builds the panel for its screen (the camera: inCamera true); runs once. */
    public void attach(Fragment host, boolean inCamera) {
        this.host = host;
        FilterRegionConfig.init(inCamera);
        panel.init(new FilterPanel.OnFilterClickListener() {
            @Override
            public void onFilterClick(FilterInfo info) {
                applyFilter(info);
            }
        });
        adjustBar = panel.getAdjustBar();
        adjustBar.setOnLevelChangeListener(levelListener);
        setContent();
    }

    public void registerListeners() {
        FilterDataManager.getInstance().addUpdateCallback(updateCallback);
    }

    public void unregisterListeners() {
        FilterDataManager.getInstance().removeUpdateCallback(updateCallback);
    }

    /** Stops listening to the filter data; the editor calls it as it closes. */
    public void release() {
        unregisterListeners();
        uiHandler.removeCallbacksAndMessages(null);
        host = null;
    }

    public boolean isShowing() {
        return showing;
    }

    /** Opens the panel (sliding up with anim) with the current filter's slider. */
    public void show(boolean anim) {
        showing = true;
        uiHandler.removeCallbacks(hideBarTask);
        panel.setItemsVisible(true);
        panel.setVisibility(View.VISIBLE);
        if (anim) {
            panel.setTranslationY(panel.getHeight());
            panel.animate().translationY(0).setDuration(200).start();
        }
        FilterInfo current = getCurrentFilter();
        if (current != null) {
            panel.showGroup(current.getLabelId() == null ? -1 : current.getLabelId());
        }
        showBarFor(current);
        postStatus(true);
    }

    /** Closes the panel (sliding down with anim) and its slider. */
    public void hide(boolean anim) {
        if (!showing) {
            return;
        }
        hideAdjustBar(false);
        showing = false;
        if (anim) {
            panel.animate().translationY(panel.getHeight()).setDuration(200).withEndAction(new Runnable() {
                @Override
                public void run() {
                    if (!showing) {
                        panel.setVisibility(View.GONE);
                    }
                    panel.setTranslationY(0);
                }
            }).start();
        } else {
            panel.setVisibility(View.GONE);
        }
        postStatus(false);
    }

    /** The preview's size: one taller than 3:4 is the full-screen one, which runs under the panel and gives it the full-screen look. */
    public void setPreviewSize(int width, int height) {
        int longSide = Math.max(width, height);
        int shortSide = Math.min(width, height);
        panel.setFullScreen(longSide * 3 > shortSide * 4);
    }

    /** 0 is the full-screen ratio. */
    public void setCameraRatio(int ratio) {
        panel.setFullScreen(ratio == 0);
    }

    public boolean isAdjustBarShowing() {
        return adjustBar != null && adjustBar.getVisibility() == View.VISIBLE;
    }

    /** Whether the current filter has a strength to set (a filter other than "none" is on). */
    public boolean hasAdjustBar() {
        FilterInfo current = getCurrentFilter();
        return current != null && current.getResourceId() != FilterUtil.getEffectId("filter");
    }

    /** Hides the slider; a slider shown on its own (showBar) takes the panel with it. */
    public void hideAdjustBar(boolean anim) {
        if (!isAdjustBarShowing()) {
            return;
        }
        if (anim) {
            adjustBar.animate().alpha(0f).setDuration(200).withEndAction(new Runnable() {
                @Override
                public void run() {
                    onAdjustBarHidden();
                    adjustBar.setAlpha(1f);
                }
            }).start();
        } else {
            onAdjustBarHidden();
        }
    }

    private void onAdjustBarHidden() {
        adjustBar.setVisibility(View.INVISIBLE);
        if (!showing) {
            panel.setVisibility(View.GONE);
        }
    }

    /** Shows the current filter's slider on its own for a moment (the panel stays closed); "none" has none. */
    public void showBar() {
        if (!hasAdjustBar()) {
            return;
        }
        if (!showing) {
            panel.setItemsVisible(false);
            panel.setVisibility(View.VISIBLE);
        }
        showBarFor(getCurrentFilter());
        uiHandler.removeCallbacks(hideBarTask);
        uiHandler.postDelayed(hideBarTask, BAR_ALONE_TIME);
    }

    /** Shows the filters under the slider again. */
    public void expandBar() {
        panel.setItemsVisible(true);
    }

    /** Folds the panel to its slider. */
    public void collapseBar() {
        panel.setItemsVisible(false);
    }

    /** Applies the filter with this id (a deep link's), when it is known. */
    public void selectFilter(long filterId) {
        FilterInfo info = FilterDataManager.getInstance().getFilterInfoArray().get(filterId);
        if (info == null) {
            info = FilterDatabase.getInstance().getFilterInfo(filterId);
        }
        if (info != null) {
            applyFilter(info);
        }
    }

    public void applyFilter(ApplyFilterEvent event) {
        selectFilter(event.filterId);
    }

    /** Lists the filters of the group. */
    public void showGroup(long groupId) {
        panel.showGroup(groupId);
    }

    /** The group (label) of the current filter, or null. */
    public FilterLabelInfo getCurrentGroupInfo() {
        FilterInfo current = getCurrentFilter();
        return current == null ? null : FilterDataManager.getInstance().getLabel(current.getLabelId());
    }

    /**
     * The current filter's strength: with makeup, its makeup slider's (null when it has none),
     * else its own as stored. Null without a current filter.
     */
    public Integer getCurrentLevel(boolean makeup) {
        FilterInfo current = getCurrentFilter();
        if (current == null) {
            return null;
        }
        FilterIdResolver resolver = FilterIdResolver.getInstance();
        int defaultLevel = resolver.getDefaultLevel(current.getCategory());
        if (makeup) {
            return FilterUtil.getMakeupLevel(current, defaultLevel);
        }
        return resolver.resolveMakeupId(String.valueOf(current.getResourceId()), current.getDetailType(), defaultLevel);
    }

    /** Whether the filter button's dot was cleared (the panel opened once). */
    public boolean isTipsRead() {
        return PreferenceStore.getInstance().getInt(FilterBtnView.KEY_FILTER_TIPS_READ, 0) == 1;
    }

    public void setTipsRead(boolean read) {
        PreferenceStore.getInstance().setInt(FilterBtnView.KEY_FILTER_TIPS_READ, read ? 1 : 0);
    }

    /** Tells, once ever, that a swipe on the preview changes the filter. */
    public void showGuide() {
        if (PreferenceStore.getInstance().getInt(KEY_GUIDE_SHOWN, 0) == 1) {
            return;
        }
        PreferenceStore.getInstance().setInt(KEY_GUIDE_SHOWN, 1);
        Toast.makeText(panel.getContext(), R.string.str_filter_guide, Toast.LENGTH_SHORT).show();
    }

    /**
     * Applies the filter, shows its slider and tells the preview's name view; a filter not yet
     * downloaded is downloaded first and applied with its unzipped files.
     */
    private void applyFilter(FilterInfo info) {
        if (info.getDownloadStatus() != 3) {
            new FilterDownloader(new FilterDownloader.Callback() {
                @Override
                public void onSuccess(FilterInfo downloaded) {
                    applyFilter(downloaded);
                }

                @Override
                public void onFailed(long filterId) {
                }
            }).download(FilterDataManager.getInstance().getPrefix(), info, SCENE_PANEL);
            return;
        }
        FilterDataManager.getInstance().applyFilter(info, true);
        FilterDataManager.getInstance().markFilterApplied(info.getResourceId());
        panel.refreshItems();
        if (showing) {
            showBarFor(info);
        }
        FilterSwitchEvent event = new FilterSwitchEvent();
        FilterLabelInfo label = FilterDataManager.getInstance().getLabel(info.getLabelId());
        event.labelName = label == null ? null : label.getDisplayName();
        event.filterName = info.getDisplayName();
        event.filterSubtitle = info.getFilterSubTitle();
        EventCenter.getInstance().post(event);
    }

    /** The slider shows the filter's stored strength; "none" has no slider. */
    private void showBarFor(FilterInfo info) {
        if (info == null || info.getResourceId() == FilterUtil.getEffectId("filter")) {
            hideAdjustBar(false);
            return;
        }
        FilterIdResolver resolver = FilterIdResolver.getInstance();
        resolver.setCategory(info.getCategory());
        adjustBar.setRange(100, 0, resolver.getDefaultLevel(info.getCategory()), true);
        adjustBar.setPercent(resolver.get(String.valueOf(info.getResourceId()), info.getDetailType()));
        adjustBar.setVisibility(View.VISIBLE);
    }

    private FilterInfo getCurrentFilter() {
        long id = FilterDataManager.getInstance().getCurrentFilterId();
        if (id < 0) {
            return null;
        }
        FilterInfo info = FilterDataManager.getInstance().getFilterInfoArray().get(id);
        return info != null ? info : FilterDatabase.getInstance().getFilterInfo(id);
    }

    private void setContent() {
        FilterCategory category = FilterDataManager.getInstance().findCategory("filter");
        if (category != null) {
            panel.setContent(category);
        }
    }

    private void postStatus(boolean show) {
        SubFilterPanelStatusEvent statusEvent = new SubFilterPanelStatusEvent();
        statusEvent.isShow = show;
        EventCenter.getInstance().post(statusEvent);
        FilterPanelEvent panelEvent = new FilterPanelEvent();
        panelEvent.isShow = show;
        FilterRegionConfig.postEvent(panelEvent);
    }
}
