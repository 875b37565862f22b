/*
 * A RelativeLayout holding the beauty panel's category type bar, item bar, clear-makeup button and
 * load-error view, plus a strength slider handed in through setUpControls. Category changes go
 * through setCurrentCategory, which sets item-bar and clear-button visibility and, for filter
 * categories, loads the slider's range and level from FilterIdResolver. Slider drags write levels
 * back to FilterIdResolver. FilterController, LevelController and DecorateController are built in
 * setUpControls, so slider, level and selection methods must wait until it has run. While
 * attached, the view follows FilterDataManager data changes and panel-status events.
 */
package com.lemon.faceu.filter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lemon.faceu.datareport.manager.DataReportManager;
import com.lemon.faceu.datareport.manager.StatsPltf;
import com.lemon.faceu.filter.beauty.BeautyItemAdapter;
import com.lemon.faceu.filter.beauty.ChooseBeautyBar;
import com.lemon.faceu.filter.data.FilterCategory;
import com.lemon.faceu.filter.data.FilterStruct;
import com.lemon.faceu.filter.data.data.FilterDataManager;
import com.lemon.faceu.filter.db.FilterDatabase;
import com.lemon.faceu.filter.event.FilterPanelEvent;
import com.lemon.faceu.filter.filterpanel.FilterPanelListener;
import com.lemon.faceu.filter.report.FilterStats;
import com.lemon.faceu.filter.view.ChooseTypeBar;
import com.lemon.faceu.filter.view.DecorateController;
import com.lemon.faceu.filter.view.FilterLoadContract;
import com.lemon.faceu.filter.view.FilterLoadErrorView;
import com.lemon.faceu.filter.view.typebar.TypeBarCallback;
import com.lemon.faceu.libfilter.R;
import com.lemon.faceu.sdk.utils.Logger;
import com.lemon.faceu.uimodule.controller.LevelController;
import com.lemon.faceu.uimodule.view.AdjustPercentBar;
import com.lemon.faceu.uimodule.view.UnsavedExitDialog;
import com.lm.components.thread.event.Event;
import com.lm.components.thread.event.EventCenter;
import com.lm.components.thread.event.EventListener;
import com.drarerix.maker.common.config.CommonConfig;
import com.drarerix.maker.common.effectstg.FilterInfo;
import com.drarerix.maker.common.effectstg.FilterUtil;
import com.drarerix.maker.common.makeup.FilterIdResolver;
import com.drarerix.maker.common.utlis.ViewLabelHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseBeautifyLayout extends RelativeLayout implements FilterLoadContract.ReloadListener {
    Context mContext;
    Handler mUiHandler;
    FilterLoadErrorView loadErrorView;
    ChooseTypeBar typeBar;
    public ChooseBeautyBar beautyBar;
    AdjustPercentBar adjustBar;
    private RelativeLayout containerLayout;
    private LinearLayout clearBeautyLayout;
    private TextView resetMakeupText;
    private ImageView resetMakeupIcon;
    private FilterController filterController = null;
    private LevelController levelController = null;
    private DecorateController decorateController = null;
    private FilterInfo currentFilter = null;
    /**
     * Category shown now; it starts as filter and changes only through setCurrentCategory.
     */
    String currentCategory = "filter";
    private boolean showClearMakeUp;
    private UnsavedExitDialog clearDialog;
    /**
     * When true, the clear button stays hidden even in the complexion category.
     */
    private boolean subFilterShow;
    private View typeLineView;
    /**
     * While true, the clear button is disabled and the item bar shows the complexion selection.
     */
    private boolean complexionActive;
    /** True while the slider is dragged. */
    private boolean adjusting;

    private OnClickListener clearClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            FilterStats.reportClearClick();
            showClearDialog();
        }
    };

    /**
     * Runs no code; it is passed where showAdjustBar or hideAdjustBar take a task.
     */
    private Runnable emptyTask = new Runnable() {
        public void run() {
        }
    };

    private Runnable emptyResetTask = new Runnable() {
        public void run() {
        }
    };

    /**
     * Called by levelController to show or hide the slider through filterController; both
     * controllers exist only after setUpControls.
     */
    LevelController.LevelListener levelListener = new LevelController.LevelListener() {
        @Override
        public void onShowAdjustBar() {
            filterController.showAdjustBar(emptyTask);
        }

        @Override
        public void onHideAdjustBar() {
            filterController.hideAdjustBar(null);
        }
    };

    DecorateController.DecorateListener decorateListener = new DecorateController.DecorateListener() {
        @Override
        public void onDecorateSelected() {
            filterController.showAdjustBar(emptyTask);
        }
    };

    AdjustPercentBar.LevelChangeListener adjustBarListener = new AdjustPercentBar.LevelChangeListener() {
        @Override
        public void onLevelChanging(int value) {
            // Each move changes the live level through FilterIdResolver and calls
            // levelController.hold. Only onLevelChangeEnd saves the value, so a drag that never
            // ends leaves the last saved level in storage.
            adjusting = true;
            FilterIdResolver.getInstance().changeLevel(value);
            levelController.hold();
        }

        @Override
        public void onLevelChangeEnd(int value) {
            adjusting = false;
            FilterIdResolver.getInstance().saveLevel(value);
        }

        @Override
        public void onLevelChangeStart() {
            adjusting = true;
        }
    };

    private FilterPanelListener filterChangeListener = new FilterPanelListener() {
        @Override
        public void onFilterSelected(FilterInfo filter, long id, boolean isDefault) {
        }

        @Override
        public void onDataChanged() {
            // Guarded because this listener is registered on attach, which can happen before
            // setUpControls creates levelController.
            if (levelController != null) {
                levelController.setAdjustMode(FilterDataManager.getInstance().getAdjustMode(showClearMakeUp));
            }
        }
    };

    private TypeBarCallback typeBarListener = new TypeBarCallback() {
        @Override
        public void onTypeSelected(String filterType, boolean used, int selectedIndex) {

        }
    };

    private EventListener panelStatusListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            // The cast requires every event on this channel to be a FilterPanelEvent. A hide event
            // cancels any open clear dialog so that it does not stay over a closed panel.
            if (!((FilterPanelEvent) event).isShow) {
                if (clearDialog != null) {
                    clearDialog.cancel();
                }
            }
        }
    };

    public ChooseBeautifyLayout(Context context) {
        this(context, null);
    }

    public ChooseBeautifyLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChooseBeautifyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The panel listener and the event listener are registered in onAttachedToWindow.
     * onDetachedFromWindow removes them.
     */
    private void init(Context context) {
        this.mContext = context;
        mUiHandler = new Handler(Looper.getMainLooper());

        LayoutInflater.from(mContext).inflate(R.layout.layout_choose_filter, this);
        containerLayout = (RelativeLayout) findViewById(R.id.rl_choose_filter_layout);

        loadErrorView = (FilterLoadErrorView) findViewById(R.id.filter_load_error_tip_view);
        // The error view's reload action calls back resetBeautyData on this layout.
        loadErrorView.setReloadListener(this);

        typeBar = (ChooseTypeBar) findViewById(R.id.recyclerview_choose_type_bar);
        beautyBar = (ChooseBeautyBar) findViewById(R.id.recyclerview_choose_filter);
        clearBeautyLayout = (LinearLayout) findViewById(R.id.ll_clear_beauty);
        resetMakeupText = (TextView) findViewById(R.id.tv_reset_makeup);
        resetMakeupIcon = (ImageView) findViewById(R.id.iv_reset_makeup);
        clearBeautyLayout.setOnClickListener(clearClickListener);

        ViewLabelHelper.setLabel(clearBeautyLayout, "beauty decorate clear");

        typeLineView = findViewById(R.id.type_line);
    }

    public void onLayoutReady() {
    }

    /**
     * Must run before any slider or level call, since it stores adjustBar and builds the three
     * controllers those calls use. showClearMakeUp also picks the adjust mode later asked of
     * FilterDataManager.
     */
    public void setUpControls(TypeBarCallback typeAdapter, BeautyItemAdapter.BeautyAdapter beautyAdapter,
                              AdjustPercentBar adjustBar, boolean showClearMakeUp) {
        typeBar.setUpAdapter(typeAdapter);
        typeBar.setTypeCallback(typeBarListener);
        beautyBar.setUpAdapter(beautyAdapter);

        this.adjustBar = adjustBar;
        // Initial range; each filter selection later replaces the third value with that category's
        // default level from FilterIdResolver.
        this.adjustBar.setRange(100, 0, 100, true);
        this.adjustBar.setOnLevelChangeListener(adjustBarListener);

        this.filterController = new FilterController(this.adjustBar);
        this.levelController = new LevelController(levelListener);
        this.decorateController = new DecorateController(decorateListener);
        this.showClearMakeUp = showClearMakeUp;
        if (!this.showClearMakeUp) {
            clearBeautyLayout.setVisibility(View.GONE);
        }

        refreshCategories();
        updateContainerBackground();

        ViewLabelHelper.setLabel(this.adjustBar, "filter adjust bar");
    }

    public void setIsSubFilterShow(boolean isSubFilterShow) {
        this.subFilterShow = isSubFilterShow;
    }

    private void showClearDialog() {
        // An earlier dialog is cancelled so only one is open, and clearDialog always points at the
        // newest.
        if (clearDialog != null) {
            clearDialog.cancel();
        }

        clearDialog = new UnsavedExitDialog(mContext);
        clearDialog.setCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FilterStats.reportClearConfirm(false);
                clearDialog.cancel();
            }
        });
        clearDialog.setConfirmListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming clears all makeup, redraws the item list and then recomputes the
                // clear button's state.
                FilterStats.reportClearConfirm(true);
                FilterDataManager.getInstance().clearMakeup();
                beautyBar.notifyDataSetChanged();
                clearDialog.cancel();
                updateClearButton();
            }
        });

        clearDialog.setCanceledOnTouchOutside(false);
        clearDialog.show();
        clearDialog.setContent(mContext.getString(R.string.str_clear_makeup));
        clearDialog.setConfirmText(mContext.getString(R.string.str_clear));

        clearDialog.applyLayout();
    }

    public void onFilterChanged(String category) {
        beautyBar.notifyDataSetChanged();

        updateClearButton();
        updateContainerBackground();
    }

    public void setFullScreenRatio(boolean isFullScreen) {
        resetMakeupText.setTextColor(isFullScreen ? Color.WHITE : Color.BLACK);
        resetMakeupIcon.setBackgroundResource(isFullScreen ? R.drawable.panel_ic_reset_w : R.drawable.panel_ic_reset_b);
        loadErrorView.setFullScreenRatio(isFullScreen);
        typeBar.setFullScreenRatio(isFullScreen);
        beautyBar.setFullScreenRatio(isFullScreen);
        typeLineView.setBackgroundColor(isFullScreen ? 0x33FFFFFF : 0x1A303333);
    }

    /**
     * Sets up the type bar first, then the complexion item bar, then switches the category and
     * returns the error view to normal.
     */
    public void applyFilter(FilterStruct filterList, String id, String category, boolean categoryChanged) {
        typeBar.setUpTypes(filterList, category, categoryChanged);
        // drop an empty complexion category from the list and rebuild the data
        FilterCategory complexionCategory = FilterDataManager.getInstance().findCategory("complexion");
        // Taken only when the complexion category exists, the shared category list has more than
        // two entries, and complexion has no items. The entry at index 2 of that shared list is
        // then removed and the categories rebuilt, which changes the data for every
        // FilterDataManager reader. For example, a list of 3 becomes 2, and complexion is looked
        // up again.
        if (complexionCategory != null && FilterDataManager.getInstance().getFilterStruct() != null && FilterDataManager.getInstance().getFilterStruct().getFilterCategoryList() != null && FilterDataManager.getInstance().getFilterStruct().getFilterCategoryList().size() > 2 &&
                (complexionCategory.getFilterInfoList() == null || complexionCategory.getFilterInfoList().isEmpty())) {
            FilterDataManager.getInstance().getFilterStruct().getFilterCategoryList().remove(2);
            FilterDataManager.getInstance().rebuildCategories();
            complexionCategory = FilterDataManager.getInstance().findCategory("complexion");
            Logger.i("lol", "force import");
        }
        // The item bar is set up only while a complexion category still exists.
        if (complexionCategory != null) {
            beautyBar.setUpCategory(id, complexionCategory);
        }

        setCurrentCategory(category);
        loadErrorView.showNormal();
    }

    void setCurrentCategory(String category) {
        // Assigned first because updateClearButton and applyCurrentFilterAdjust both read
        // currentCategory.
        currentCategory = category;
        beautyBar.setVisibility(FilterUtil.isComplexionType(category) ? View.VISIBLE : View.GONE);
        updateClearButton();
        applyCurrentFilterAdjust();
    }

    private void updateClearButton() {
        // Shown only in the complexion category with no sub filter open. Enabled only when some
        // makeup category holds an effect that isAllMakeUpUnset counts as set, and complexion mode
        // is off.
        clearBeautyLayout.setVisibility(
                (FilterUtil.isComplexionType(currentCategory) && !subFilterShow) ?
                        View.VISIBLE : View.GONE);
        //添加一个是否全部使用出厂值的判断，如果全部为出厂值那么重置按钮显示灰色。
        if (FilterDataManager.getInstance().isFilterEnabled()) {
            setClearMakeUpEnable(isAllMakeUpUnset() || complexionActive ? false : true);
        } else {
            setClearMakeUpEnable(isAllMakeUpUnset() || complexionActive ? false : true);
        }
    }

    public void setClearMakeUpEnable(boolean enable) {
        clearBeautyLayout.setEnabled(enable);
        // A disabled button stays visible but is dimmed to 30% opacity.
        clearBeautyLayout.setAlpha(enable ? 1f : 0.3f);
    }

    public void refreshCategories() {
        updateLoadState(FilterDataManager.getInstance().getLoadState());
    }

    public void applyFilterLevel(String category) {
        HashMap<String, Long> storedFilters = FilterDataManager.getInstance().getSelectedIds();
        // Acts only when filters are on and an id above 0 is stored under filter, and the
        // first-use default applies only in the filter category. levelController is used unguarded
        // here, so setUpControls must have run.
        if (FilterDataManager.getInstance().isFilterEnabled() && storedFilters.containsKey("filter")) {
            long filterId = storedFilters.get("filter");
            if (filterId > 0) {
                levelController.restoreLevel(filterId, FilterDataManager.getInstance().getAdjustMode(showClearMakeUp));
                if ("filter".equals(category)) {
                    setFirstUseDefault();
                }
            }
        }
    }

    public void finishLevelAdjust() {
        if (levelController != null) {
            levelController.finish();
        }
    }

    public void setFilterBarClickAble(boolean bClickAble) {
        if (typeBar != null) {
            typeBar.setClickAble(bClickAble);
        }
    }

    public void setContentVisibility(boolean visible) {
        // INVISIBLE keeps both bars' space in the layout; the item bar shows only when visible is
        // true and the category is complexion.
        typeBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        beautyBar.setVisibility(visible && FilterUtil.isComplexionType(currentCategory) ?
                View.VISIBLE : View.INVISIBLE);
    }

    public void selectCategory(FilterCategory category) {
        String categoryId = category.getCategory();
        // A complexion category only updates the item bar's complexion selection. Any other
        // category refreshes the list and button through onFilterChanged before the group and
        // current category are switched.
        if (category.isComplexionType()) {
            beautyBar.setComplexionSelected(complexionActive);
        } else {
            onFilterChanged(categoryId);
        }
        typeBar.setSelectedGroup(categoryId);
        setCurrentCategory(categoryId);
    }

    public void refreshTypeBar() {
        typeBar.refresh();
    }

    @Override
    public int computeHorizontalScrollOffset() {
        return beautyBar.computeHorizontalScrollOffset();
    }

    @Override
    public void resetBeautyData() {
        FilterDataManager.getInstance().reload();
    }

    public void updateLoadState(int state) {
        // Loaded categories win over the state: if any are present, the error view is hidden
        // whatever the state says. Otherwise 1 shows loading, 3 shows the error, and any other
        // value hides it; for example, state 3 with an empty array shows the error.
        FilterCategory[] categories = FilterDataManager.getInstance().getCategories();
        if (categories != null && categories.length > 0) {
            hideLoadErrorView();
            return;
        }

        switch (state) {
            case 1:
                showLoadingView();
                break;
            case 2:
                hideLoadErrorView();
                break;
            case 3:
                showLoadErrorView();
                break;
            default:
                hideLoadErrorView();
                break;
        }
    }

    private void hideLoadErrorView() {
        // Also returned to its normal content while hidden.
        loadErrorView.setVisibility(View.GONE);
        loadErrorView.showNormal();
    }

    private void showLoadErrorView() {
        loadErrorView.setVisibility(View.VISIBLE);
        loadErrorView.showError();
    }

    private void showLoadingView() {
        loadErrorView.setVisibility(View.VISIBLE);
        loadErrorView.showLoading();
    }

    public void setClearTextView(int visibility) {
        // Ignored outside the complexion category.
        if (clearBeautyLayout != null && FilterUtil.isComplexionType(currentCategory)) {
            clearBeautyLayout.setVisibility(visibility);
        }
    }

    public void updateContainerBackground() {
        if (containerLayout == null) {
            return;
        }

        // The shadow background is used only with the AI filter on and the front camera; resource
        // 0 clears the background.
        boolean isAIFilterOpen = CommonConfig.isAiFilterEnabled() && CommonConfig.isFrontCamera();

        containerLayout.setBackgroundResource(isAIFilterOpen ? R.drawable.beauty_panel_shadow : 0);
    }

    public void setComplexionMode(boolean isComplexionMode) {
        // Returning early on no change means the bar and button refresh only when the mode
        // actually flips.
        if (this.complexionActive == isComplexionMode) {
            return;
        }
        this.complexionActive = isComplexionMode;
        if (beautyBar != null) {
            beautyBar.setComplexionSelected(complexionActive);
        }
        updateClearButton();
    }

    private boolean isAllMakeUpUnset() {
        // True only when each of the eight listed makeup categories counts as unset.
        if (!isCategoryUnset("blusher") || !isCategoryUnset("lipstick") || !isCategoryUnset("eyebrows") || !isCategoryUnset("shadow")
                || !isCategoryUnset("eye shadow") || !isCategoryUnset("eyeliner") || !isCategoryUnset("contacts") || !isCategoryUnset("hair coloring")) {
            return false;
        }
        return true;
    }

    private boolean isCategoryUnset(String category) {
        HashMap<String, Long> storedFilters = FilterDataManager.getInstance().getSelectedIds();
        // A category counts as unset when no id is stored for it, or when
        // FilterUtil.isMakeupEffectId is true for the stored id.
        if (storedFilters.get(category) != null) {
            return FilterUtil.isMakeupEffectId(storedFilters.get(category));
        } else {
            return true;
        }
    }

    public void setFirstUseDefault() {
        FilterIdResolver resolver = FilterIdResolver.getInstance();
        // Only on the resolver's first use: selects the filter category and puts the slider at
        // 100.
        if (resolver.isFirst()) {
            resolver.setCategory("filter");
            adjustBar.setPercent(100);
        }
    }

    public void applyCurrentFilterAdjust() {
        // Does nothing outside filter categories. If the current filter id has no database entry,
        // the level controller is asked to hide after 10000; otherwise the slider is loaded, the
        // filter selected in levelController and marked applied.
        if (!FilterUtil.isFilterType(currentCategory)) {
            return;
        }

        long filterId = FilterDataManager.getInstance().getCurrentFilterId();
        FilterInfo info = FilterDatabase.getInstance().getFilterInfo(filterId);
        if (info == null) {
            levelController.hideDelayed(10000L);
            return;
        }

        setupAdjustBarForFilter(info);
        levelController.selectFilter(filterId);
        FilterDataManager.getInstance().markFilterApplied(filterId);
    }

    private void setupAdjustBarForFilter(FilterInfo info) {
        // The resolver's category is set before reading from it. The slider's upper value is the
        // category default, and its position is the level stored for this resource id and detail
        // type.
        FilterIdResolver resolver = FilterIdResolver.getInstance();
        String category = info.getCategory();
        resolver.setCategory(category);

        int maxLevel = resolver.getDefaultLevel(category);
        adjustBar.setRange(100, 0, maxLevel, true);

        int storedLevel = resolver.get(String.valueOf(info.getResourceId()), info.getDetailType());
        adjustBar.setPercent(storedLevel);
    }

    public void selectBeautyCategory(String category) {
        // skin is ignored. For other categories, the default filter is applied if one exists. The
        // slider then shows the stored level unless the selected id is a makeup effect id, in
        // which case the level controller hides after 10000.
        if ("skin".equals(category)) {
            return;
        }

        FilterIdResolver resolver = FilterIdResolver.getInstance();
        resolver.setCategory(category);

        if (FilterDataManager.getInstance().getDefaultFilters().get(category) != null) {
            FilterDataManager.getInstance().applyFilter(FilterDataManager.getInstance().getDefaultFilters().get(category), false);
        }

        Long filterId = FilterDataManager.getInstance().getSelectedIds().get(category);
        if (!FilterUtil.isMakeupEffectId(filterId)) {
            int level = resolver.getLevel(category);
            decorateController.requestAdjustBar();
            adjustBar.setRange(100, 0, resolver.getDefaultLevel(category), true);
            adjustBar.setPercent(level);
        } else {
            levelController.hideDelayed(10000L);
        }
    }

    private void reportAdjustRate() {
        // Any non-zero status is sent as 1, so the report carries only 0 or 1; for example, 3
        // becomes 1.
        int status = levelController.getStatus();
        if (status != 0) {
            status = 1;
        }

        JSONObject obj = new JSONObject();
        try {
            obj.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DataReportManager.getInstance().report("adjust_filter_rate_slider", obj, StatsPltf.TOUTIAO, StatsPltf.UM);
    }

    public void selectFilterItem(FilterInfo filter, int position) {
        // Needs setUpControls first; items outside filter and color makeup categories are ignored.
        if (adjustBar == null) {
            return;
        }

        if (!FilterUtil.isFilterType(filter.getCategory()) && !FilterUtil.isColorMakeupType(filter.getCategory())) {
            return;
        }

        setupAdjustBarForFilter(filter);

        FilterIdResolver resolver = FilterIdResolver.getInstance();
        resolver.setCategory(filter.getCategory());
        int level = resolver.get(String.valueOf(filter.getResourceId()), filter.getDetailType());

        adjustBar.setRange(100, 0, resolver.getDefaultLevel(filter.getCategory()), true);
        adjustBar.setPercent(level);

        currentFilter = filter;

        // For color makeup, complexion items and makeup effect ids hide the slider, while other
        // items ask decorateController for it. Plain filters go to levelController with their list
        // position, and the slider status is reported.
        if (FilterUtil.isColorMakeupType(filter.getCategory())) {
            if (FilterUtil.isComplexionType(filter.getCategory()) || FilterUtil.isMakeupEffectId(filter.getResourceId())) {
                filterController.hideAdjustBar(emptyResetTask);
            } else {
                decorateController.requestAdjustBar();
            }
        } else {
            levelController.onFilterClicked(filter.getResourceId(), position);
            reportAdjustRate();
        }
    }

    public boolean isAdjusting() {
        return adjusting;
    }

    public void hideAdjustBar() {
        // Hides the slider without animation and ends the level controller's adjustment.
        if (adjustBar != null) {
            adjustBar.setVisibility(INVISIBLE);
            finishLevelAdjust();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        FilterDataManager.getInstance().addPanelListener(filterChangeListener);
        // The event name must match the one passed to unregister in onDetachedFromWindow.
        EventCenter.getInstance().register("FilterPanelStatusEvent", panelStatusListener);
    }

    /**
     * Removes both listeners added in onAttachedToWindow.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        FilterDataManager.getInstance().removePanelListener(filterChangeListener);
        EventCenter.getInstance().unregister("FilterPanelStatusEvent", panelStatusListener);
    }
}
