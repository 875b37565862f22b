/*
 * Shows a body-reshape panel with a horizontal item list, a percent bar for the selected item, a
 * compare button, a reset tool and a tip about a conflicting effect. Item taps go through
 * selectCategory, which records the selection and refreshes the bar. Bar movements go through
 * saveAdjustValue, which writes into the shared body state and the filter. The selected index,
 * per-item values and skeleton readiness live in FilterDataManager's BodyState and
 * BodyAdjustState, which this view reads again on each refresh. createAdapter must run before
 * showBodyPanel, and showBodyPanel sets the initialized flag that gates effect-state and
 * visibility updates; while attached, the view also listens for FilterPanelStatusEvent.
 */
package com.lemon.faceu.filter.body;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lemon.faceu.contants.Constants;
import com.lemon.faceu.datareport.manager.DataReportManager;
import com.lemon.faceu.datareport.manager.StatsPltf;
import com.lemon.faceu.filter.event.FilterPanelEvent;
import com.lemon.faceu.filter.report.FilterStats;
import com.lemon.faceu.filter.report.FilterReporter;
import com.lemon.faceu.filter.data.FilterCategory;
import com.lemon.faceu.filter.data.data.FilterDataManager;
import com.lemon.faceu.filter.facedecorate.CenterLayoutManager;
import com.lemon.faceu.filter.view.BeautifyPanel;
import com.lemon.faceu.libfilter.R;
import com.lemon.faceu.uimodule.view.AdjustPercentBar;
import com.lemon.faceu.uimodule.view.UnsavedExitDialog;
import com.lm.components.thread.event.Event;
import com.lm.components.thread.event.EventCenter;
import com.lm.components.thread.event.EventListener;
import com.lm.fucv.FuCvDetector;
import com.drarerix.maker.common.account.AppConfig;
import com.drarerix.maker.common.database.PreferenceStore;
import com.drarerix.maker.common.effectstg.FilterInfo;
import com.drarerix.maker.common.effectstg.FilterUtil;
import com.drarerix.maker.common.events.EffectChangeEvent;
import com.drarerix.maker.common.config.CommonConfig;
import com.drarerix.maker.common.display.ScreenMetrics;
import com.drarerix.maker.common.makeup.FilterIdResolver;
import com.drarerix.maker.common.utlis.ViewLabelHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class BodyLayout extends RelativeLayout {

    private final Context mContext;
    /**
     * Main-thread handler used only for the conflict tip's hide timer; the other posts in this
     * class create their own main-looper handlers, so removeCallbacks on this one cancels just
     * that timer.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final CenterLayoutManager layoutManager;
    private final RecyclerView itemsList;
    private final RelativeLayout adjustBarLayout;
    private final AdjustPercentBar adjustPercentBar;
    private final TextView adjustTypeName;
    private final RelativeLayout compareLayout;
    private final ImageView compareIcon;
    private final LinearLayout bottomTool;
    private final TextView resetText;
    private final ImageView resetIcon;
    private final FrameLayout conflictCancelLayout;
    private final int colorWhite;
    private final int colorBlack;
    private final int colorBlackHalf;
    private final int colorTransparent;
    /**
     * Hides the conflict tip. It is posted with a one-day delay and cancelled on detach or
     * whenever the tip is shown or hidden again.
     */
    private final Runnable hideConflictTask;
    private BodyAdapter adapter;
    /**
     * Id of the last item passed to selectCategory; used for ReshapeStore entries, reports and the
     * reversed check in saveAdjustValue.
     */
    private int selectedId;
    /**
     * 美体面板内容是否已初始化
     */
    private boolean initialized;
    /**
     * 当前是否存在与美体冲突的特效
     */
    private boolean bodyEffectApplied;
    /**
     * The open reset confirmation, kept so that a new dialog or a hidden filter panel cancels it
     * first.
     */
    private UnsavedExitDialog resetDialog;
    /**
     * Chooses the light or dark style of the reset icon and text; applied in the constructor and
     * passed to the adapter once it exists.
     */
    private boolean fullScreenRatio = CommonConfig.isFullScreen();
    // 对比时临时关闭的特效路径
    private final ArrayList<String> unzipPaths = new ArrayList<>();
    /**
     * Closes the reset dialog when the filter panel reports it is hidden, and re-checks skeleton
     * detection on every panel status change; registered only while attached.
     */
    private EventListener filterPanelListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            FilterPanelEvent panelEvent = (FilterPanelEvent) event;
            if (!panelEvent.isShow && resetDialog != null) {
                resetDialog.cancel();
            }
            updateSkeletonDetect();
        }
    };

    public BodyLayout(Context context) {
        this(context, null);
    }

    public BodyLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BodyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        colorWhite = ContextCompat.getColor(context, R.color.white);
        colorBlack = ContextCompat.getColor(context, R.color.black);
        colorBlackHalf = ContextCompat.getColor(context, R.color.black_fifty_percent);
        colorTransparent = ContextCompat.getColor(context, R.color.transparent);

        LayoutInflater.from(context).inflate(R.layout.layout_body, this);

        layoutManager = new CenterLayoutManager(context, RecyclerView.HORIZONTAL, false);
        itemsList = findViewById(R.id.rv_body_items_list);
        itemsList.setLayoutManager(layoutManager);
        // Gives the first item a 14dp left inset and every other edge getSpace(), so each gap
        // between two items is twice getSpace() wide.
        itemsList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int space = getSpace();
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = ScreenMetrics.dp(14);
                    outRect.right = space;
                } else {
                    outRect.left = space;
                    outRect.right = space;
                }
            }
        });

        adjustBarLayout = findViewById(R.id.rl_adjust_bar);
        adjustPercentBar = findViewById(R.id.view_adjust_percent_bar);
        adjustPercentBar.setOnLevelChangeListener(new LevelChangeListener());

        adjustTypeName = findViewById(R.id.tv_adjust_type_name);

        compareLayout = findViewById(R.id.rl_adjust_compare);
        compareIcon = findViewById(R.id.iv_adjust_compare);
        compareLayout.setOnTouchListener(new CompareTouchListener());

        bottomTool = findViewById(R.id.rl_body_bottom_tool);
        resetText = findViewById(R.id.tv_reset_body_adjust);
        resetIcon = findViewById(R.id.iv_body_adjust_reset);
        bottomTool.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showResetDialog();
            }
        });
        // Outside camera mode the reset tool is hidden but keeps its space, and its click listener
        // is dropped so it cannot open the dialog.
        if (!CommonConfig.isCameraMode()) {
            bottomTool.setVisibility(INVISIBLE);
            bottomTool.setOnClickListener(null);
        }

        conflictCancelLayout = findViewById(R.id.fl_conflict_cancel);
        TextView conflictTextView = findViewById(R.id.tv_conflict_cancel);
        String beautyConfilctTip = context.getResources().getString(R.string.str_body_confilct_with_effect);
        // In non-Chinese locales a newline splits the tip from the cancel text, so the span start
        // shifts by one; e.g. a 10-character tip gives a span start of 11 instead of 10.
        boolean isNotChinese = !isChineseLocale();

        SpannableStringBuilder spannableString = new SpannableStringBuilder((isNotChinese ? beautyConfilctTip + "\n" : beautyConfilctTip)
                + context.getResources().getString(R.string.str_tip_cancel_effect));

        // The colour and click spans cover only the appended cancel text, from the end of the tip
        // (plus the newline) to the end of the string.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#3FC7AA")), isNotChinese ? beautyConfilctTip.length() + 1 : beautyConfilctTip.length(), spannableString.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ConflictCancelSpan(),
                isNotChinese ? beautyConfilctTip.length() + 1 : beautyConfilctTip.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        conflictTextView.setText(spannableString);
        // LinkMovementMethod lets the ClickableSpan receive taps.
        conflictTextView.setMovementMethod(LinkMovementMethod.getInstance());
        hideConflictTask = new Runnable() {
            @Override
            public void run() {
                conflictCancelLayout.setVisibility(GONE);
            }
        };
        // Runs after every view field is assigned, because these calls touch resetIcon, resetText,
        // adjustBarLayout and conflictCancelLayout; adapter is still null here, so the adapter
        // step is skipped.
        setFullScreenRatio(fullScreenRatio);
        updateLayoutMargins();
        ViewLabelHelper.setLabel(adjustPercentBar, "face adjust bar");
        ViewLabelHelper.setLabel(bottomTool, "face decorate reset");
    }

    @Override
    protected void onDetachedFromWindow() {
        // This removes the listener added in onAttachedToWindow, so the event center stops calling
        // a detached view.
        EventCenter.getInstance().unregister("FilterPanelStatusEvent", filterPanelListener);
        mHandler.removeCallbacks(hideConflictTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventCenter.getInstance().register("FilterPanelStatusEvent", filterPanelListener);
        // onDetachedFromWindow removes the hide timer, so a tip still visible on reattach gets a
        // fresh one-day timer (24*60*60*1000 = 86,400,000 ms) from that moment.
        if (conflictCancelLayout.getVisibility() == VISIBLE) {
            mHandler.removeCallbacks(hideConflictTask);
            mHandler.postDelayed(hideConflictTask, 24 * 60 * 60 * 1000L);
        }
    }

    private int getSpace() {
        // Splits the width left after 14dp insets on both sides, five 50dp items and half of 36dp
        // into 11 gaps; e.g. if dp gives 42, 150, 108 and 1 on a 1080 px screen,
        // (1080-84-750-54-1)/11 = 191/11 = 17 by integer division.
        return (ScreenMetrics.getScreenWidth() - ScreenMetrics.dp(14) * 2 - ScreenMetrics.dp(50) * 5 - ScreenMetrics.dp(36) / 2 - ScreenMetrics.dp(0.5f)) / 11;
    }


    @Override
    public void setVisibility(int visibility) {
        // Every call also re-syncs the effect state, posts a scroll to the saved index and
        // re-checks skeleton detection, while the bar is refreshed only when the panel becomes
        // visible. The posted scroll reads adapter when it runs, so createAdapter must have been
        // called by then.
        super.setVisibility(visibility);
        updateEffectState();
        scrollToCategory(FilterDataManager.getInstance().getBodyState().selectedIndex);
        if (visibility == VISIBLE) {
            refreshAdjustBar();
        }
        updateSkeletonDetect();
    }

    /**
     * 底部栏间距，当间距足够大时，UI为空心，否则为实心
     */
    public void updateLayoutMargins() {
        int barHeight = (int) AppConfig.getInstance().getContext().getResources().getDimension(R.dimen.height_filter_bar);
        int smallMargin = ScreenMetrics.dp(8);
        int textTopBarMargin = ScreenMetrics.dp(40);
        // Picks the camera or edit bar top by mode; the gap between it and the filter bar decides
        // the style.
        int screenBottom = CommonConfig.isCameraMode() ? CommonConfig.getCameraBarTop() : CommonConfig.getEditBarTop();
        int layoutBottomMargin;

        // Hollow style when the gap exceeds 8dp*2+40dp = 56dp; e.g. at density 3, a value of 600
        // px and a 300 px bar leave 300 > 168, so the bottom margin is 300+24 = 324 px.
        if (screenBottom - barHeight > smallMargin * 2 + textTopBarMargin) {
            // 空心
            layoutBottomMargin = barHeight + smallMargin;
            applyUiColor(true);
        } else {
            // 实心
            layoutBottomMargin = Math.max(screenBottom, barHeight) + smallMargin;
            applyUiColor(false);
        }
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) adjustBarLayout.getLayoutParams();
        layoutParams.bottomMargin = layoutBottomMargin;
        adjustBarLayout.setLayoutParams(layoutParams);
        // The conflict tip gets the same bottom margin, so it appears where the adjust bar is.
        RelativeLayout.LayoutParams couflctLayoutParams = (LayoutParams) conflictCancelLayout.getLayoutParams();
        couflctLayoutParams.bottomMargin = layoutBottomMargin;
        conflictCancelLayout.setLayoutParams(couflctLayoutParams);
    }

    public void refreshUiColor() {
        // Hollow only in camera mode with beauty enabled; this test differs from the space test in
        // updateLayoutMargins, and whichever of the two runs last sets the colours.
        boolean useHollowUi = FilterDataManager.getInstance().isCameraMode() && CommonConfig.isBeautyEnabled();
        applyUiColor(useHollowUi);
    }

    /**
     * 空心与实心的相关UI样式
     */
    private void applyUiColor(boolean hollow) {
        adjustPercentBar.setUpUiColor(hollow);
        adjustTypeName.setTextColor(hollow ? colorBlack : colorWhite);
        compareIcon.setImageResource(hollow ? R.drawable.panel_ic_contrast_b_n : R.drawable.panel_ic_contrast_w_n);
        // Solid style adds a 2dp half-black shadow behind the white name; hollow style removes it
        // with zero radius and a transparent colour.
        adjustTypeName.setShadowLayer(ScreenMetrics.dp(hollow ? 0 : 2), 0, 0, hollow ? colorTransparent : colorBlackHalf);
    }

    private void showConflictTip(boolean shouldShow) {
        // Any pending hide timer is cleared first. Showing arms a one-day auto-hide, and hiding
        // while the resolver's selected id is body_reshape sets BeautifyPanel.reshapeTipDismissed.
        mHandler.removeCallbacks(hideConflictTask);
        if (shouldShow) {
            conflictCancelLayout.setVisibility(VISIBLE);
            mHandler.postDelayed(hideConflictTask, 24 * 60 * 60 * 1000L);
        } else {
            conflictCancelLayout.setVisibility(GONE);
            if ("body_reshape".equals(FilterIdResolver.getInstance().getSelectedId())) {
                BeautifyPanel.reshapeTipDismissed = true;
            }
        }
    }

    public void createAdapter() {
        // Must run before showBodyPanel, which uses adapter without a null check; item taps route
        // to selectCategory, and the adapter can raise the conflict tip and read the item spacing
        // through this listener.
        adapter = new BodyAdapter(mContext, new BodyAdapter.OnItemActionListener() {
            @Override
            public void onItemClick(int position, FilterInfo info, int id, String name) {
                selectCategory(id, name, position);
            }

            @Override
            public void showConflictTip() {
                BodyLayout.this.showConflictTip(true);
            }

            @Override
            public int getSpace() {
                return BodyLayout.this.getSpace();
            }
        });
    }

    /**
     * 初始化美体面板内容与选中项
     */
    public void showBodyPanel() {
        // Binds the body_reshape category to the adapter and attaches it, then restores the saved
        // selection. refreshState runs before initialized is set, so its updateEffectState call
        // returns at once; the effect state is synced later by setVisibility or a direct
        // updateEffectState call.
        FilterCategory category = FilterDataManager.getInstance().findCategory("body_reshape");
        adapter.setCategory(category);
        itemsList.setAdapter(adapter);
        refreshState();
        initialized = true;
        // 恢复上次保存的选中项
        BodyState state = FilterDataManager.getInstance().getBodyState();
        int defaultIndex = state.selectedIndex;
        adapter.setSelectedIndex(defaultIndex);
        // The saved index is passed as both the id and the position, with the adapter's item name
        // at that index.
        selectCategory(state.selectedIndex, adapter.getItemName(defaultIndex), defaultIndex);
    }

    /**
     * 根据当前特效状态，切换对比按钮与冲突提示的显示
     */
    public void updateEffectState() {
        if (!initialized) {
            return;
        }
        // A body effect counts as applied when the current mode's duration is positive. The UI is
        // touched only when this differs from the last value, so repeated calls with no change do
        // nothing.
        boolean currentBodyEffectApplied = (CommonConfig.isCameraMode() ? CommonConfig.getCameraDuration() : CommonConfig.getEditDuration()) > 0;
        if (bodyEffectApplied == currentBodyEffectApplied) {
            return;
        }
        bodyEffectApplied = currentBodyEffectApplied;
        if (adapter != null) {
            adapter.setCompareMode(bodyEffectApplied);
        }
        // While an effect applies, compare is hidden, the adapter is in compare mode, the conflict
        // tip shows and the bar is hidden; all of this reverses when the effect clears.
        compareLayout.setVisibility(bodyEffectApplied ? GONE : VISIBLE);
        showConflictTip(bodyEffectApplied);
        updateAdjustVisibility();
    }

    public void setFullScreenRatio(boolean fullScreen) {
        fullScreenRatio = fullScreen;
        resetIcon.setBackgroundResource(fullScreen ? R.drawable.panel_ic_reset_w : R.drawable.panel_ic_reset_b);
        resetText.setTextColor(fullScreen ? Color.WHITE : Color.BLACK);
        if (adapter != null) {
            adapter.setFullScreenRatio(fullScreen);
        }
    }

    private void updateAdjustVisibility() {
        if (!initialized) {
            return;
        }
        if (bodyEffectApplied) {
            setAdjustVisible(false);
        } else {
            setAdjustVisible(true);
        }
        // The reset tool's enabled state also depends on bodyEffectApplied, so it is refreshed
        // here.
        updateBottomToolEnabled();
    }

    private void setAdjustVisible(boolean visibility) {
        adjustTypeName.setVisibility(visibility ? VISIBLE : GONE);
        adjustPercentBar.setVisibility(visibility ? VISIBLE : GONE);
    }

    private void refreshState() {
        updateEffectState();
        refreshAdjustBar();
    }

    /**
     * Writes one slider value to the per-index store every time, to the persisted copy only on
     * confirm in camera mode, and then to the filter. For a reversed item the bar runs -50..50, so
     * 50 is added to reach 0..100; e.g. -20 becomes 30.
     */
    private void saveAdjustValue(int percent, boolean isConfirm) {
        BodyState state = FilterDataManager.getInstance().getBodyState();
        BodyAdjustState adjustStore = FilterDataManager.getInstance().getBodyAdjustState();
        //更新当前
        adjustStore.setValue(state.selectedIndex, percent);
        if (isConfirm && FilterDataManager.getInstance().isCameraMode()) {
            FilterDataManager.getInstance().saveBodyAdjust(adjustStore);
        }
        int value = percent;
        if (adjustStore.isReversed(selectedId)) {
            value += 50;
        }
        String key = adjustStore.getKey(state.selectedIndex);
        FilterDataManager.getInstance().setBodyValue(key, value);
        // If skeleton points are not ready, forces skeleton detection and asks for a refresh, as
        // updateSkeletonDetect does.
        if (!adjustStore.isSkeletonReady()) {
            FuCvDetector.getInstance().setSkeletonForceDetect(true);
            FilterDataManager.getInstance().refreshSkeleton();
        }
    }

    /**
     * 将所有美体项的值应用到滤镜
     */
    private void applyAllSavedValues(BodyAdjustState state) {
        // Pushes every body category's stored value to the filter, shifted by 50 for reversed
        // ones, so the filter matches the store after a reset.
        int[] categories = Constants.getBodyCategories();
        for (int category : categories) {
            int value = state.getValue(category);
            if (state.isReversed(category)) {
                value += 50;
            }
            String key = state.getKey(category);
            FilterDataManager.getInstance().setBodyValue(key, value);
        }
    }

    /**
     * 选中某个美体项，并刷新调节条
     */
    private void selectCategory(int id, String name, int index) {
        // Visibility and the reset icon are updated before the selection changes; the bar, the
        // scroll position, the reset tool and the name margin then follow the new item.
        updateAdjustVisibility();
        resetIcon.setVisibility(VISIBLE);
        selectedId = id;
        FilterDataManager.getInstance().setSelectedCategory(selectedId);
        adjustTypeName.setText(name);
        refreshAdjustBar();
        scrollToCategory(index);
        updateBottomToolEnabled();
        updateTypeNameMargin(name);
    }

    private void updateTypeNameMargin(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        MarginLayoutParams layoutParams = (MarginLayoutParams) adjustPercentBar.getLayoutParams();

        int leftMargin = 0;

        // Names of two characters or fewer get no margin; otherwise the margin is the measured
        // width times (length-2)/length, e.g. a 4-character name 80 px wide gives (int)(80*2/4) =
        // 40.
        int nameLength = name.length();
        if (nameLength - 2 > 0) {
            float pxLength = adjustTypeName.getPaint().measureText(name);
            leftMargin = (int) (pxLength * (nameLength - 2) / nameLength);
        }
        layoutParams.leftMargin = leftMargin;
        adjustPercentBar.setLayoutParams(layoutParams);
    }

    /**
     * 按当前选中项刷新调节条的范围与数值
     */
    public void refreshAdjustBar() {
        BodyState state = FilterDataManager.getInstance().getBodyState();
        BodyAdjustState adjustStore = FilterDataManager.getInstance().getBodyAdjustState();
        int index = state.selectedIndex;
        updateAdjustVisibility();
        boolean reversed = adjustStore.isReversed(index);
        // Reversed items get a symmetric -50..50 range; all others get 0..100.
        int max = reversed ? 50 : 100;
        int min = reversed ? -50 : 0;
        int def = BodyAdjustState.getDefaultValue(index);

        /*
         * 黄金比例参数显示在滚动条上
         */
        String levelText = null;
        // Only index 0 shows a label on the bar, taken from str_golden_radio.
        if (index == 0) {
            levelText = getResources().getString(R.string.str_golden_radio);
        }
        adjustPercentBar.setRange(max, min, def, levelText, !reversed);
        // Three cases: once the bar has been initialized, the stored value is shown; the first
        // time the panel is on screen, the default is shown (animated when non-zero); otherwise
        // the bar reads 0 until a later refresh.
        if (state.adjustInitialized) {
            int value = adjustStore.getValue(index);
            adjustPercentBar.setPercent(value);
        } else if (isShownInWindow(this)) {
            // Both the field and markAdjustInitialized are set, so this first-time branch runs
            // once.
            state.adjustInitialized = true;
            state.markAdjustInitialized();
            if (def == 0) {
                adjustPercentBar.setPercent(0);
            } else {
                // The end callback saves the final percent as a confirmed value and redraws the
                // list, so the default reaches the store and filter only after the animation
                // completes.
                adjustPercentBar.animatePercent(def, "", false, new Runnable() {
                    @Override
                    public void run() {
                        saveAdjustValue(adjustPercentBar.getPercent(), true);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        } else {
            adjustPercentBar.setPercent(0);
        }
    }

    /**
     * 检测当前控件是否在Window中，并每层获取的View都可见
     */
    private boolean isShownInWindow(View view) {
        // Walks up the parents: any ancestor that is not VISIBLE gives false, and the walk ends
        // with true at the first parent that is not a View, which includes a null parent.
        if (view.getVisibility() != VISIBLE) {
            return false;
        }
        ViewParent parent = view.getParent();
        return !(parent instanceof View) || isShownInWindow((View) parent);
    }

    /**
     * 对比时暂时关闭当前特效（滤镜与肤色除外）
     */
    private void disableEffectsForCompare() {
        // Rebuilds unzipPaths on each press, so restoreEffectsForCompare re-enables exactly the
        // effects this call turned off.
        unzipPaths.clear();
        LongSparseArray<FilterInfo> filterInfoArray = FilterDataManager.getInstance().getFilterInfoArray();
        if (filterInfoArray == null || filterInfoArray.size() == 0) {
            return;
        }
        FilterInfo info;
        for (int i = 0; i < filterInfoArray.size(); i++) {
            info = filterInfoArray.valueAt(i);
            // 仅收集滤镜和肤色以外的特效
            if (info != null && !FilterUtil.isFilterType(info.getCategory()) && !FilterUtil.isSkinType(info.getCategory())) {
                unzipPaths.add(info.getUnzipPath());
            }
        }
        if (FilterDataManager.getInstance().isCameraMode()) {
            CommonConfig.getCameraDuration();
        } else {
            CommonConfig.getEditDuration();
        }

        // false turns the collected effects off; restoreEffectsForCompare passes true with the
        // same list.
        FilterDataManager.getInstance().applyEffectFiles(unzipPaths, false);
    }

    private void restoreEffectsForCompare() {
        FilterDataManager.getInstance().applyEffectFiles(unzipPaths, true);
    }

    private void showResetDialog() {
        // Any earlier dialog is cancelled first so that only one is open. Touches outside do not
        // dismiss it, so cancel or confirm must be picked, and each choice is reported before
        // closing.
        if (resetDialog != null) {
            resetDialog.cancel();
        }
        FilterStats.reportClick("click_special_effect_body_restore");
        resetDialog = new UnsavedExitDialog(mContext);
        resetDialog.setTitleText(mContext.getString(R.string.str_conform_face_adjust_reset_title));
        resetDialog.setContent(mContext.getString(R.string.str_conform_recover_normal));
        resetDialog.setCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                reportResetResult(false);
                resetDialog.cancel();
            }
        });
        resetDialog.setConfirmListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                reportResetResult(true);
                resetAdjustValues();
                resetDialog.cancel();
            }
        });
        resetDialog.setCanceledOnTouchOutside(false);
        resetDialog.show();
    }

    private void reportResetResult(boolean result) {
        FilterStats.reportReset(result);
    }

    private void resetAdjustValues() {
        // Order of steps: reset and persist the selection state, reset and persist the values for
        // the device tier, scroll the list to the start, redraw the list 100 ms later, refresh the
        // bar, push all values to the filter, and finally select item 0.
        if (adapter == null) {
            return;
        }
        BodyState state = FilterDataManager.getInstance().getBodyState();
        state.reset();
        FilterDataManager.getInstance().saveBodyState(state);

        BodyAdjustState adjustStore = FilterDataManager.getInstance().getBodyAdjustState();
        if (AppConfig.getInstance().isHighEnd()) {
            adjustStore.resetHighEnd();
        } else {
            adjustStore.resetLowEnd();
        }
        //保存数据
        FilterDataManager.getInstance().saveBodyAdjust(adjustStore);
        if (layoutManager.findFirstVisibleItemPosition() > 0) {
            itemsList.scrollToPosition(0);
        }
        // The redraw runs 100 ms after this method returns, on its own main-looper handler.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }, 100);
        refreshAdjustBar();
        applyAllSavedValues(adjustStore);
        adapter.setSelectedIndex(0);
        // The reset state's selectedIndex is passed as the id, with the name and position of item
        // 0.
        selectCategory(state.selectedIndex, adapter.getItemName(0), 0);
    }

    private void scrollToCategory(final int index) {
        // Both branches post to the main looper, so the work runs after the current call returns;
        // index 0 only marks the selection, and other indexes also smooth-scroll to it.
        if (index == 0) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    adapter.setSelectedPosition(index);
                }
            });
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    itemsList.smoothScrollToPosition(index);
                    adapter.setSelectedPosition(index);
                }
            });
        }
    }

    // 根据当前状态启用或禁用重置按钮
    private void updateBottomToolEnabled() {
        BodyAdjustState resetState = FilterDataManager.getInstance().getBodyAdjustState();
        // Enabled only when no conflicting effect applies and the tier's value check (high or low
        // end) returns false; when disabled it is drawn at 30% alpha.
        boolean hasResetValue = AppConfig.getInstance().isHighEnd() ? !resetState.hasHighEndValue() : !resetState.hasLowEndValue();
        boolean canClick = !bodyEffectApplied && hasResetValue;
        if (bottomTool != null) {
            bottomTool.setEnabled(canClick);
            bottomTool.setAlpha(canClick ? 1.0f : 0.3f);
        }

    }

    private class LevelChangeListener implements AdjustPercentBar.LevelChangeListener {

        @Override
        public void onLevelChangeStart() {
        }

        @Override
        public void onLevelChanging(int level) {
            // Called repeatedly while dragging: adds selectedId to ReshapeStore under the state's
            // id once, reports the selection, and applies the value without persisting it.
            BodyAdjustState bodyAdjustState = FilterDataManager.getInstance().getBodyAdjustState();
            if (!ReshapeStore.getInstance().contains(bodyAdjustState.getId(), selectedId)) {
                ReshapeStore.getInstance().add(bodyAdjustState.getId(), selectedId);
            }

            FilterReporter.reportSelected(String.valueOf(selectedId));
            saveAdjustValue(level, false);
        }

        @Override
        public void onLevelChangeEnd(final int level) {
            // The final value is confirmed and the reset tool re-checked; each drag end also
            // stores a new random uuid with the source reshape_option in preferences.
            saveAdjustValue(level, true);
            updateBottomToolEnabled();
            PreferenceStore.getInstance().setString("sys_decorate_face_uuid", UUID.randomUUID().toString());
            PreferenceStore.getInstance().setString("sys_decorate_face_uuid_from", "reshape_option");
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                // Reports the selected item's name together with the final level.
                AdjustReporter.report(adapter.getItemName(adapter.selectedPosition), level);
            }
        }
    }

    private class CompareTouchListener implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // A press dims the button and turns off the other effects; release or cancel restores
            // them. Returning true keeps the gesture, so the matching UP or CANCEL arrives here.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                Map<String, String> reportMap = new HashMap<>();
                reportMap.put("enter_from", CommonConfig.isCameraMode() ? "camera" : "edit_page");
                if (!CommonConfig.isCameraMode()) {
                    // Outside camera mode the type comes from comparing the media type with 1001;
                    // camera mode always reports unknown.
                    reportMap.put("type", CommonConfig.getMediaType() == 1001 ? "pic" : "video");
                } else {
                    reportMap.put("type", "unknown");
                }
                DataReportManager.getInstance().report("click_special_effect_body_contrast", reportMap, new StatsPltf[]{StatsPltf.TOUTIAO});
                compareLayout.setAlpha(0.5f);
                disableEffectsForCompare();
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                restoreEffectsForCompare();
                compareLayout.setAlpha(1.0f);
            }
            return true;
        }
    }

    private class ConflictCancelSpan extends ClickableSpan {
        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(@NonNull View widget) {
            // Hides the tip and posts an effect change with id -413 and needResetEffect set, then
            // re-checks the effect state on a later main-thread pass, after the event has been
            // posted.
            showConflictTip(false);
            EffectChangeEvent effectChangeEvent = new EffectChangeEvent();
            effectChangeEvent.mEffectId = -413L;
            effectChangeEvent.needResetEffect = true;
            EventCenter.getInstance().post(effectChangeEvent);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    updateEffectState();
                }
            });
        }
    }

    public boolean isChineseLocale() {
        // Only language zh with country CN or TW (compared in lower case) returns true; e.g. zh
        // with HK stays "zh" and returns false.
        Locale locale = Locale.getDefault();
        String languages = locale.getLanguage();
        String extra = locale.getCountry();
        extra = extra.toLowerCase();
        if ("zh".equals(languages)) {
            if ("cn".equals(extra)) {
                languages = "zh-CN";
            } else if ("tw".equals(extra)) {
                languages = "zh-TW";
            }
        } else if ("pt".equals(languages)) {
            if ("br".equals(extra)) {
                languages = "pt-BR";
            } else if ("pt".equals(extra)) {
                languages = "pt-PT";
            }
        }
        return languages != null && (languages.trim().equals("zh-CN") || languages.trim().equals("zh-TW"));
    }

    public void refresh() {
        // Re-reads the bar for the current selection and re-checks skeleton detection.
        refreshAdjustBar();
        updateSkeletonDetect();
    }

    /**
     * 面板可见且骨骼点未就绪时，强制开启骨骼检测
     */
    private void updateSkeletonDetect() {
        // Forces detection only while this panel and all its ancestors are visible and skeleton
        // points are not ready; the panel-status listener, setVisibility and refresh all call
        // this.
        BodyAdjustState bodyAdjustState = FilterDataManager.getInstance().getBodyAdjustState();
        if (isShownInWindow(this) && !bodyAdjustState.isSkeletonReady()) {
            FuCvDetector.getInstance().setSkeletonForceDetect(true);
            FilterDataManager.getInstance().refreshSkeleton();
        }
    }
}
