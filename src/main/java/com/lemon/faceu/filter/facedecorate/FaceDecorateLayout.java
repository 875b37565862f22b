/*
 * A custom RelativeLayout that runs a face-adjustment panel made of a horizontal list of
 * adjustment items, a percent bar with a title, a press-and-hold compare button and a reset tool.
 * Picking an item through the adapter listener calls selectFilter, which records the type in
 * FilterDataManager, re-ranges the bar through refreshAdjustBar and scrolls the list. Dragging the
 * bar goes through applyAdjustValue, which writes the value into the shared beauty type or face
 * adjust data and pushes a render value under a key from FaceAdjustRules. refreshVisibility and
 * setDecorateSelected return early until initAdapter sets initialized. Event listeners are
 * registered on attach and removed on detach.
 */
package com.lemon.faceu.filter.facedecorate;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lemon.faceu.datareport.manager.DataReportManager;
import com.lemon.faceu.datareport.manager.StatsPltf;
import com.lemon.faceu.filter.BeautyTypeItemData;
import com.lemon.faceu.filter.event.FilterPanelEvent;
import com.lemon.faceu.filter.report.FilterStats;
import com.lemon.faceu.filter.data.FilterIds;
import com.lemon.faceu.filter.data.data.FilterDataManager;
import com.lemon.faceu.libfilter.R;
import com.lemon.faceu.uimodule.view.AdjustPercentBar;
import com.lemon.faceu.uimodule.view.UnsavedExitDialog;
import com.lm.components.thread.event.EventCenter;
import com.lm.components.thread.event.EventListener;
import com.lm.components.thread.event.Event;
import com.lm.components.utils.DensityUtils;
import com.drarerix.maker.common.account.AppConfig;
import com.drarerix.maker.common.database.PreferenceStore;
import com.drarerix.maker.common.effectstg.EffectInfo;
import com.drarerix.maker.common.effectstg.EffectStorage;
import com.drarerix.maker.common.effectstg.FilterInfo;
import com.drarerix.maker.common.effectstg.FilterUtil;
import com.drarerix.maker.common.events.ShowTipsEvent;
import com.drarerix.maker.common.events.UseOldBeautyZipEvent;
import com.drarerix.maker.common.config.CommonConfig;
import com.drarerix.maker.common.utlis.ViewLabelHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class FaceDecorateLayout extends RelativeLayout {
	RecyclerView itemsRecyclerView;

	AdjustPercentBar adjustBar;
	RelativeLayout compareLayout;
	RelativeLayout adjustBarContainer;

	LinearLayout bottomTool;
	ImageView compareImage;
	ImageView resetImage;

	TextView adjustTypeName;

	/**
	 * Filled by initAdapter with the type codes in list order; applyAllValues walks this list on
	 * reset to push a value for every type.
	 */
	List<Integer> filterTypes = new ArrayList<>();

	CenterLayoutManager layoutManager;
	/**
	 * Changed only through setDecorateSelected; isAdjustActive combines it with isDisabled.
	 */
	boolean isSelected;
	/**
	 * Set by the adapter's onFaceVisibleChanged; while the beauty type is 10001 and this is false,
	 * refreshVisibility hides the bar.
	 */
	boolean faceVisible;
	boolean isDisabled;

	/**
	 * Set by selectFilter and selectFilterWithOffset; the +50 offset and FaceDecorateConfig
	 * tracking read this field, while stored values and render keys use the beauty type's type.
	 */
	int currentFilterType;
	int translucentBlackColor;
	int blackColor;
	int transparentColor;
	int whiteColor;
	int scrollPosition;

	FaceDecorateAdapter adapter;

	Context mContext;

	/**
	 * Captured once in initView; refreshBottomTool does nothing once CommonConfig's mode differs
	 * from it, and getDataMode picks the adjust store from it.
	 */
	boolean isCameraMode;

	private boolean isFullScreen;
	private boolean initialized;		// 控件是否初始化
	/**
	 * Set on detach so the delayed adapter reset posted by resetAdjust does not touch the adapter
	 * after the view has left the window.
	 */
	private boolean isDetached = false;
	private TextView resetText;			// "重置" 字样
	/**
	 * Filled by collectUnzipPaths on compare press and reused unchanged by applyEffects on
	 * release, so the two calls come in pairs.
	 */
	private ArrayList<String> unzipPaths = new ArrayList<>();	// 滤镜 & 效果 资源文件 path list
	private UnsavedExitDialog resetDialog;		// 重置弹窗

	public FaceDecorateLayout(final Context context) {
		this(context, null);
	}

	public FaceDecorateLayout(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FaceDecorateLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Read before initView because initView picks the reset icon and text color from it.
		isFullScreen = CommonConfig.isFullScreenRatio();
		initView(context, attrs, defStyleAttr);
	}


	private void initView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
		mContext = context;
		LayoutInflater.from(mContext).inflate(R.layout.layout_face_decorate, this);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.FaceDecorateLayout, defStyleAttr, 0);

		a.recycle();

		itemsRecyclerView = (RecyclerView) findViewById(R.id.rv_face_decorate_items_list);
		layoutManager = new CenterLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
		itemsRecyclerView.setLayoutManager(layoutManager);

		adjustBar = (AdjustPercentBar) findViewById(R.id.view_adjust_percent_bar);
		adjustBar.setOnLevelChangeListener(adjustBarListener);

		adjustTypeName = (TextView) findViewById(R.id.tv_adjust_type_name);

		compareLayout = (RelativeLayout) findViewById(R.id.rl_adjust_compare);
		compareImage = (ImageView) findViewById(R.id.iv_adjust_compare);
		compareLayout.setOnTouchListener(compareTouchListener);

		bottomTool = (LinearLayout) findViewById(R.id.rl_face_decorate_bottom_tool);
		resetText = (TextView) findViewById(R.id.tv_reset_face_adjust);
		resetImage = (ImageView) findViewById(R.id.iv_face_adjust_reset);
		resetImage.setBackgroundResource(isFullScreen ? R.drawable.panel_ic_reset_w : R.drawable.panel_ic_reset_b);
		resetText.setTextColor(isFullScreen ? Color.WHITE : Color.BLACK);
		bottomTool.setOnClickListener(bottomClickListener);
		adjustBarContainer = (RelativeLayout) findViewById(R.id.rl_adjust_bar);

		whiteColor = ContextCompat.getColor(mContext, R.color.white);
		blackColor = ContextCompat.getColor(mContext, R.color.black);
		translucentBlackColor = ContextCompat.getColor(mContext, R.color.black_fifty_percent);
		transparentColor = ContextCompat.getColor(mContext,  R.color.transparent);

		// Runs after adjustBarContainer is found and the color fields are loaded, because it calls
		// setUpUiColor, which reads those colors.
		updateBottomMargin();

		ViewLabelHelper.setLabel(adjustBar, "face adjust bar");
		ViewLabelHelper.setLabel(bottomTool, "face decorate reset");

		isCameraMode = CommonConfig.isCameraMode();
		// Outside camera mode the reset tool is hidden and loses its click listener, so
		// showResetDialog is only reachable in camera mode.
		if (!isCameraMode) {
			bottomTool.setVisibility(INVISIBLE);
			bottomTool.setOnClickListener(null);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registered on each attach; onDetachedFromWindow unregisters both listeners.
		EventCenter.getInstance().register("UseOldBeautyZipEvent", oldBeautyZipListener);
		EventCenter.getInstance().register("FilterPanelStatusEvent", filterPanelListener);
	}

	/**
	 * Places the bar container above the bottom panel. With padding 8dp and height 40dp, the room
	 * left over the filter bar must exceed 56dp. Example at 2x density: barHeight 100px,
	 * bottomHeight 300px gives panelHeight 200 > 112, so the margin is 116 and the dark-on-light
	 * colors apply. With bottomHeight 180px, 80 ≤ 112, so the margin is max(180,100)+16 = 196 and
	 * the light colors apply.
	 */
	public void updateBottomMargin() {
		int barHeight = (int) AppConfig.getInstance().getContext().getResources().getDimension(R.dimen.height_filter_bar);
		int padding = (int) DensityUtils.dpToPx(8);
		int height = (int)DensityUtils.dpToPx(40);
		int bottomHeight;
		if (CommonConfig.isCameraMode()) {
			bottomHeight = CommonConfig.getCameraPanelHeight();
		} else {
			bottomHeight = CommonConfig.getEditPanelHeight();
		}
		int panelHeight = bottomHeight - barHeight;
		if (adjustBarContainer != null) {
			int margin;
			if (panelHeight > height + padding * 2) {
				margin = barHeight + padding;
				setUpUiColor(true);
			} else {
				margin = Math.max(bottomHeight, barHeight) + padding;
				setUpUiColor(false);
			}
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) adjustBarContainer.getLayoutParams();
			lp.bottomMargin = margin;
			adjustBarContainer.setLayoutParams(lp);
		}
	}

	/**
	 * Same styling as setUpUiColor, but the flag is computed as FilterDataManager camera mode AND
	 * a light background.
	 */
	public void refreshUiColor() {
		boolean isGravityUi = FilterDataManager.getInstance().isCameraMode() && CommonConfig.isLightBackground();
		adjustBar.setUpUiColor(isGravityUi);
		adjustTypeName.setTextColor(isGravityUi ? blackColor : whiteColor);
		compareImage.setImageResource(isGravityUi ? R.drawable.panel_ic_contrast_b_n : R.drawable.panel_ic_contrast_w_n);
		adjustTypeName.setShadowLayer(DensityUtils.dpToPx(isGravityUi ? 0 : 2), 0, 0, isGravityUi ? transparentColor : translucentBlackColor);
	}

	/**
	 * true gives black title text, no shadow and the "b" compare icon; false gives white text with
	 * a 2dp translucent black shadow and the "w" icon.
	 */
	public void setUpUiColor(boolean isGravityUi) {
		adjustBar.setUpUiColor(isGravityUi);
		adjustTypeName.setTextColor(isGravityUi ? blackColor : whiteColor);
		compareImage.setImageResource(isGravityUi ? R.drawable.panel_ic_contrast_b_n : R.drawable.panel_ic_contrast_w_n);
		adjustTypeName.setShadowLayer(DensityUtils.dpToPx(isGravityUi ? 0 : 2), 0, 0, isGravityUi ? transparentColor : translucentBlackColor);
	}

	/**
	 * Must run before the panel is usable; a second call would append the type codes to
	 * filterTypes again.
	 */
	public void initAdapter() {
		adapter = new FaceDecorateAdapter(mContext, adapterListener);
		itemsRecyclerView.setAdapter(adapter);

		filterTypes.add(10001);
		filterTypes.add(1);
		filterTypes.add(2);
		filterTypes.add(3);
		filterTypes.add(4);
		filterTypes.add(5);
		filterTypes.add(6);
		filterTypes.add(7);
		filterTypes.add(8);
		filterTypes.add(9);
		filterTypes.add(10);
		filterTypes.add(11);
		filterTypes.add(12);
		filterTypes.add(13);
		filterTypes.add(14);
		filterTypes.add(15);
		filterTypes.add(10002);

		// Runs while initialized is still false, so the refreshVisibility inside refreshAdjustBar
		// returns early, but the bar range and percent are still set.
		initFilterTypes();

		// Set before selectFilter so that its refreshVisibility and refreshAdjustBar fully run for
		// the stored beauty type, named by the adapter's current selection, at position 0.
		initialized = true;
		selectFilter(FilterDataManager.getInstance().getBeautyType().type, adapter.getSelectedType(), 0);
	}

	/**
	 * The adjust state is active only while selected and not disabled; the adapter gets the same
	 * expression in setDecorateSelected.
	 */
	private boolean isAdjustActive() {
		return !this.isDisabled && this.isSelected;
	}

	/**
	 * Ignored before initAdapter and when the value is unchanged, so repeated calls do not re-run
	 * the type switch.
	 */
	public void setDecorateSelected(boolean selected) {
		if (!initialized) {
			return;
		}

		if (isSelected == selected) {
			return;
		}

		// 赋值
		this.isSelected = selected;
		if (adapter != null) {
			adapter.setDecorateEnabled(!this.isDisabled && this.isSelected);
		}

		final BeautyTypeItemData beautyType = FilterDataManager.getInstance().getBeautyType();
		// When FaceAdjustRules asks for it, the shared beauty type is forced to 10002 and
		// reselected so the bar shows that type's range and value.
		if (FaceAdjustRules.instance.shouldSwitchToFaceType(beautyType.type, this.isSelected)) {
			beautyType.type = 10002;
			FilterDataManager.getInstance().setCurrentType(beautyType.type);

			selectFilter(beautyType.type, adapter.getSelectedType(), 0);
		}

		refreshVisibility();
	}

	/**
	 * Updates only the reset tool colors and the adapter; the bar colors and margins are left to
	 * updateBottomMargin and refreshUiColor.
	 */
	public void setFullScreenRatio(boolean fullScreen) {
		isFullScreen = fullScreen;
		resetImage.setBackgroundResource(fullScreen ? R.drawable.panel_ic_reset_w : R.drawable.panel_ic_reset_b);
		resetText.setTextColor(fullScreen ? Color.WHITE : Color.BLACK);

		if (adapter != null) {
			adapter.setFullScreenRatio(fullScreen);
		}
	}

	/**
	 * Drag updates apply values live without persisting; the end of a drag persists, refreshes the
	 * reset tool, stores a new random UUID tagged "reshape_option" and resets every adapter item.
	 */
	AdjustPercentBar.LevelChangeListener adjustBarListener = new AdjustPercentBar.LevelChangeListener() {
		@Override
		public void onLevelChanging(int skinLevel) {
			final FaceAdjustData adjustData = FilterDataManager.getInstance().getFaceAdjustData();
			// The containsType check keeps a given adjust id and type from being added more than
			// once while the bar moves.
			final boolean isAdjusted = FaceDecorateConfig.getInstance().containsType(adjustData.getId(), currentFilterType);
			if (!isAdjusted) {
				FaceDecorateConfig.getInstance().addType(adjustData.getId(), currentFilterType);
			}

			applyAdjustValue(skinLevel, false);
		}

		@Override
		public void onLevelChangeEnd(int skinLevel) {
			applyAdjustValue(skinLevel, true);
			FaceDecorateLayout.this.refreshBottomTool();

			String uuid = UUID.randomUUID().toString();
			PreferenceStore.getInstance().setString("sys_decorate_face_uuid", uuid);
			PreferenceStore.getInstance().setString("sys_decorate_face_uuid_from", "reshape_option");
			if (adapter != null) {
				adapter.resetAll();
			}
		}

		@Override
		public void onLevelChangeStart() {
		}
	};

	/**
	 * updatePercent is false while dragging and true at drag end, so persistence happens only once
	 * per gesture.
	 */
	void applyAdjustValue(int percent, boolean updatePercent) {
		final BeautyTypeItemData beautyType = FilterDataManager.getInstance().getBeautyType();
		final int currentType = beautyType.type;
		if (currentType == 10002) {
			beautyType.skinLevel = percent;
			if (updatePercent) {
				FilterDataManager.getInstance().saveBeautyType(beautyType);
			}
		} else {
			// When the mode's store reports it already holds this value, the face adjust data is
			// left untouched; otherwise it is updated and saved at drag end only in camera mode.
			final boolean storeUpdated = AdjustStoreRegistry.getStore(getDataMode()).hasValue(currentType, percent);
			if (!storeUpdated) {
				final FaceAdjustData adjustData = FilterDataManager.getInstance().getFaceAdjustData();
				adjustData.setValue(currentType, percent);
				if (updatePercent && FilterDataManager.getInstance().isCameraMode()) {
					FaceAdjustStore.getInstance().save(adjustData);
				}
			}
		}

		// Offset types use a bar range of -50..50, so the render value is shifted into 0..100; for
		// example a bar value of -20 is sent as 30.
		int renderPercent = percent;
		if (FaceAdjustRules.instance.needsOffset(currentFilterType)) {
			renderPercent += 50;
		}

		String key = FaceAdjustRules.instance.getAdjustKey(currentType);
		FilterDataManager.getInstance().setValue(key, renderPercent);
	}


	/**
	 * Recomputes each listed type's percent from the given beauty and adjust data, applies the
	 * same +50 shift as applyAdjustValue, and writes it under that type's key.
	 */
	void applyAllValues(final BeautyTypeItemData beautyType, final FaceAdjustData adjustData, final List<Integer> filterTypes) {
		for (int filterType: filterTypes) {
			int percent = FaceAdjustRules.instance.calculatePercent(filterType, beautyType, adjustData);

			if (FaceAdjustRules.instance.needsOffset(filterType)) {
				percent += 50;
			}

			String key = FaceAdjustRules.instance.getAdjustKey(filterType);
			FilterDataManager.getInstance().setValue(key, percent);
		}
	}

	void initFilterTypes() {
		refreshAdjustBar();
	}


	/**
	 * Item taps report stats and select by index; effect taps select type 10001 at position 0 and
	 * scroll by the given offset instead.
	 */
	FaceDecorateAdapter.AdapterListener adapterListener = new FaceDecorateAdapter.AdapterListener() {
		@Override
		public void onFilterSelected(int index, int filterType, String filterName) {
			FilterStats.reportFilter(FilterIds.getFilterId(filterType));
			selectFilter(filterType, filterName, index);
		}

		@Override
		public void onEffectSelected(long effectId, String title, int offset) {
			selectFilterWithOffset(10001, title, 0, offset);
		}

		@Override
		public void onTip(int tipResId) {
			ShowTipsEvent tipsEvent = new ShowTipsEvent(mContext.getString(tipResId), -34182, 2000, 0);
			EventCenter.getInstance().post(tipsEvent);
		}

		@Override
		public void onFaceVisibleChanged(boolean visible) {
			faceVisible = visible;
			refreshVisibility();
		}
	};

	/**
	 * Hides the bar for type 10001 when no face is visible and then returns without refreshing the
	 * reset tool. Otherwise, while active, the bar shows only for types FaceAdjustRules marks
	 * adjustable, and when inactive it always shows.
	 */
	void refreshVisibility() {

		if (!initialized) {
			return;
		}

		BeautyTypeItemData beautyType = FilterDataManager.getInstance().getBeautyType();
		if (beautyType.type == 10001 && !faceVisible) {
			setAdjustBarVisible(false);
			return;
		} else {
			if (isAdjustActive()) {
				int currentType = beautyType.type;
				setAdjustBarVisible(FaceAdjustRules.instance.isAdjustable(currentType));
			} else {
				setAdjustBarVisible(true);
			}
		}

		refreshBottomTool();
	}

	/**
	 * GONE rather than INVISIBLE, so the title and bar free their layout space; the compare button
	 * is not affected.
	 */
	void setAdjustBarVisible(boolean visible) {
		adjustTypeName.setVisibility(visible ? VISIBLE : GONE);
		adjustBar.setVisibility(visible ? VISIBLE : GONE);
	}

	/**
	 * The first refreshVisibility runs before currentFilterType changes; refreshAdjustBar runs it
	 * again after setCurrentType. Position 0 scrolls only by the offset, which is 0 here, so the
	 * list does not move.
	 */
	void selectFilter(int type, String name, int pos) {
		refreshVisibility();

		resetImage.setVisibility(View.VISIBLE);

		currentFilterType = type;
		FilterDataManager.getInstance().setCurrentType(currentFilterType);

		adjustTypeName.setText(name);
		refreshAdjustBar();
		scrollToPosition(pos, 0);

		refreshBottomTool();
		setAdjustBarMarginStart(name);
	}

	/**
	 * Differs from selectFilter only by passing offset to scrollToPosition, which applies it only
	 * when pos is 0.
	 */
	void selectFilterWithOffset(int type, String name, int pos, int offset) {
		refreshVisibility();

		resetImage.setVisibility(View.VISIBLE);

		currentFilterType = type;
		FilterDataManager.getInstance().setCurrentType(currentFilterType);

		adjustTypeName.setText(name);
		refreshAdjustBar();
		scrollToPosition(pos, offset);

		refreshBottomTool();
		setAdjustBarMarginStart(name);
	}

	/**
	 *
	 * @param title adjust_title
	 */
	private void setAdjustBarMarginStart(String title) {
		if (TextUtils.isEmpty(title)) {
			return;
		}

		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) adjustBar.getLayoutParams();
		int titleLength = title.length();
		// Shifts the bar by the measured width of all but the last two characters. Example: a
		// 6-character title measuring 120px gives 4 characters and a left margin of 120*4/6 = 80.
		// Titles of two characters or fewer get margin 0, and an empty title leaves the margin
		// unchanged.
		int startMarginChar = titleLength - 2;
		if (startMarginChar <= 0) {
			lp.leftMargin = 0;
		} else {
			int paddingEnd = (int) (adjustTypeName.getPaint().measureText(title) * startMarginChar / titleLength);
			lp.leftMargin = paddingEnd;
		}
		adjustBar.setLayoutParams(lp);
	}

	/**
	 * Sets the bar range from the shared beauty type, then sets its position from
	 * FaceAdjustRules.calculatePercent.
	 */
	void refreshAdjustBar() {
		BeautyTypeItemData beautyType = FilterDataManager.getInstance().getBeautyType();
		int currentType = beautyType.type;

		refreshVisibility();

		int min = 0;
		int max = 100;
		int offset = 0;

		// Type 10001 always gets range 0..100 with 50 and fill-from-start. Other types get -50..50
		// when they need the offset, otherwise 0..100, with their own getMaxRange and fill rule.
		if (currentType == 10001) {
			adjustBar.setRange(100, 0, 50, true);
		} else {
			if (FaceAdjustRules.instance.needsOffset(currentType)) {
				min = -50;
				max = 50;
			}

			boolean fromStart = FaceAdjustRules.instance.fillsFromStart(currentType);
			offset = FaceAdjustRules.instance.getMaxRange(currentType);

			adjustBar.setRange(max, min, offset, fromStart);
		}

		FaceAdjustData adjustData = FilterDataManager.getInstance().getFaceAdjustData();
		int percent = FaceAdjustRules.instance.calculatePercent(currentType, beautyType, adjustData);
		adjustBar.setPercent(percent);
	}

	/**
	 * Gathers unzip paths of loaded filter infos that are neither filter, skin nor "none" entries,
	 * adds the current camera or edit effect's path, and applies them with false; applyEffects
	 * later applies the same list with true.
	 */
	void collectUnzipPaths() {
		unzipPaths.clear();

		LongSparseArray<FilterInfo> infos = FilterDataManager.getInstance().getFilterInfoArray();
		// On a null or empty info array the list is left empty and nothing is applied on press,
		// while release still calls applyEffects with the empty list.
		if (infos == null || infos.size() == 0) {
			return;
		}

		for (int i = 0; i < infos.size(); i++) {
			FilterInfo item = infos.valueAt(i);
			if (item == null) {
				continue;
			}
			final boolean isFilterType = FilterUtil.isFilterType(item.getCategory());
			final boolean isSkinType = FilterUtil.isSkinType(item.getCategory());
			final boolean isNone = item.isNone();
			if (!isFilterType && !isSkinType && !isNone) {
				unzipPaths.add(item.getUnzipPath());
			}
		}

		// The effect id comes from the camera or edit config depending on FilterDataManager's
		// mode; an id with no stored effect adds nothing.
		long effectId = FilterDataManager.getInstance().isCameraMode() ? (CommonConfig.getCameraEffectId()) : (CommonConfig.getEditEffectId());
		EffectInfo effectInfo = EffectStorage.getInstance().findEffectById(effectId);
		if (effectInfo != null) {
			unzipPaths.add(effectInfo.getUnzipPath());
		}

		FilterDataManager.getInstance().applyEffectFiles(unzipPaths, false);
	}

	void applyEffects() {
		FilterDataManager.getInstance().applyEffectFiles(unzipPaths, true);
	}

	/**
	 * DOWN reports the click, dims the button and calls collectUnzipPaths; UP or CANCEL calls
	 * applyEffects and restores full alpha.
	 */
	View.OnTouchListener compareTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(final View view, final MotionEvent motionEvent) {
			if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
				HashMap<String, String> commonMap = new HashMap<>();
				commonMap.put("enter_from", CommonConfig.isCameraMode() ? "camera" : "edit_page");
				// In edit mode, content type 1001 is reported as "pic" and anything else as
				// "video"; camera mode always reports "unknown".
				if (!CommonConfig.isCameraMode()) {
					commonMap.put("type", CommonConfig.getEditContentType() == 1001 ? "pic" : "video");
				} else {
					commonMap.put("type", "unknown");
				}
				DataReportManager.getInstance().report("click_special_effect_shape_contrast", commonMap, new StatsPltf[]{StatsPltf.TOUTIAO});
				compareLayout.setAlpha(0.5f);
				collectUnzipPaths();
			} else if (motionEvent.getAction() == MotionEvent.ACTION_UP ||
					motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
				applyEffects();
				compareLayout.setAlpha(1.0f);
			}
			// Consuming DOWN is what makes the view receive the matching UP or CANCEL, so the
			// release branch always gets a chance to run.
			return true;
		}
	};

	private View.OnClickListener bottomClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View view) {
			showResetDialog();
		}
	};

	/**
	 * Any earlier dialog is cancelled first, so resetDialog refers to at most one open dialog,
	 * which filterPanelListener can close.
	 */
	private void showResetDialog() {
		if (resetDialog != null) {
			resetDialog.cancel();
		}

		FilterStats.reportClick("click_special_effect_shape_restore");

		resetDialog = new UnsavedExitDialog(mContext);
		resetDialog.setTitleText(mContext.getString(R.string.str_conform_face_adjust_reset_title));
		resetDialog.setContent(mContext.getString(R.string.str_conform_recover_normal));
		resetDialog.setCancelListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialogInterface, final int i) {
				reportReset(false);
				resetDialog.cancel();
			}
		});
		resetDialog.setConfirmListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialogInterface, final int i) {
				reportReset(true);
				resetAdjust();
				resetDialog.cancel();
			}
		});
		// Only the two buttons or a panel-hide event close the dialog; both buttons report the
		// choice, and only confirm resets.
		resetDialog.setCanceledOnTouchOutside(false);
		resetDialog.show();
	}

	private void reportReset(boolean isSure) {
		FilterStats.reportReset(isSure);
	}

	/**
	 * Does nothing before initAdapter. Otherwise it resets and saves the beauty type, resets the
	 * face adjust data and the mode's store, scrolls back to the first item, resets adapter
	 * selection after 100ms, and pushes fresh values for every type before reselecting.
	 */
	void resetAdjust() {

		if (adapter == null) {
			return;
		}

		BeautyTypeItemData beautyType = FilterDataManager.getInstance().getBeautyType();
		beautyType.reset();
		FilterDataManager.getInstance().saveBeautyType(beautyType);

		final FaceAdjustData faceAdjustData = FilterDataManager.getInstance().getFaceAdjustData();
		final boolean cameraMode = FilterDataManager.getInstance().isCameraMode();
		// Face adjust data is enabled and persisted only in camera mode; in edit mode it is
		// disabled and only kept in memory.
		faceAdjustData.setEnabled(cameraMode);
		if (cameraMode) {
			FaceAdjustStore.getInstance().save(faceAdjustData);
		}

		AdjustStoreRegistry.getStore(getDataMode()).reset();

		// 重置：滚动条移动至顶部
		if (layoutManager.findFirstVisibleItemPosition() > 0) {
			// Jumps without animation, and only when the list is scrolled past its first item.
			scrollRecyclerTo(0);
		}

		// 重置：item选择效果 (延迟100毫秒)
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				// The delayed run can fire after detach, so it skips the adapter once
				// onDetachedFromWindow has set isDetached.
				if (adapter != null && !isDetached) {
					adapter.reset();
				}
			}
		}, 100);

		refreshAdjustBar();
		// Runs after refreshAdjustBar so every type in filterTypes, not just the selected one,
		// gets its reset value rendered.
		applyAllValues(beautyType, faceAdjustData, filterTypes);

		selectFilter(beautyType.type, adapter.getSelectedType(), 0);
	}

	/**
	 * Both branches post to the main looper so scrolling happens after the current layout work.
	 * Position 0 scrolls horizontally by amountXDp, passed unchanged to smoothScrollBy, which
	 * takes pixels; any other position scrolls smoothly to that item.
	 */
	private void scrollToPosition(final int position, final int amountXDp) {
		if (position == 0) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (amountXDp != 0) {
						itemsRecyclerView.smoothScrollBy(amountXDp, 0);
					}
				}
			});
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					itemsRecyclerView.smoothScrollToPosition(position);
				}
			});
		}
		// Recorded right away, before the posted scroll has run.
		scrollPosition = position;
	}

	private void scrollRecyclerTo(int position) {
		itemsRecyclerView.scrollToPosition(position);
	}

	/**
	 * Skips the update when the global camera/edit mode has changed since this view was built.
	 */
	private void refreshBottomTool() {

		if (isCameraMode != CommonConfig.isCameraMode()) {
			return;
		}

		// The reset tool is enabled only when the adjust state is not active and the beauty and
		// adjust data differ from the default; otherwise it is dimmed to 0.3 alpha.
		final boolean visible = !isAdjustActive()
				&& !FaceAdjustRules.instance.isDefaultState(FilterDataManager.getInstance().getBeautyType(),
						FilterDataManager.getInstance().getFaceAdjustData());

		if (bottomTool != null) {
			bottomTool.setEnabled(visible);
			bottomTool.setAlpha(visible ? 1.0f : 0.3f);
		}
	}

	/**
	 * isDetached is set before unregistering so a pending delayed reset already sees it.
	 */
	@Override
	protected void onDetachedFromWindow() {
		this.isDetached = true;
		EventCenter.getInstance().unregister("UseOldBeautyZipEvent", oldBeautyZipListener);
		EventCenter.getInstance().unregister("FilterPanelStatusEvent", filterPanelListener);
		super.onDetachedFromWindow();
	}

	/**
	 * Camera mode uses the PERSISTENT adjust store, and edit mode uses MEMORY.
	 */
	private DataMode getDataMode() {
		return isCameraMode ? DataMode.PERSISTENT : DataMode.MEMORY;
	}

	/**
	 * The event is ignored unless its useOldBeautyFallback flag equals this view's camera-mode
	 * flag; otherwise its useOldBeauty choice is passed to the adapter.
	 */
	EventListener oldBeautyZipListener = new EventListener() {
		@Override
		public void onEvent(Event event) {
			UseOldBeautyZipEvent ev = (UseOldBeautyZipEvent) event;
			if (isCameraMode != ev.useOldBeautyFallback) {
				return;
			}

			if (adapter != null) {
				adapter.setUseOldBeauty(ev.useOldBeauty);
			}
		}
	};

	/**
	 * Show events change nothing; only a hide event acts.
	 */
	private EventListener filterPanelListener = new EventListener() {
		@Override
		public void onEvent(Event event) {
			final boolean isShow = ((FilterPanelEvent) event).isShow;
			if (!isShow) {	// 滤镜面板隐藏时，立刻关闭重置开关弹窗
				// 关闭弹窗
				if (resetDialog != null) {
					resetDialog.cancel();
				}
			}
		}
	};

	/**
	 * Does nothing before initAdapter; it performs the same adapter reset that runs at the end of
	 * each drag.
	 */
	public void resetFaceDecorate() {
		if (adapter != null) {
			adapter.resetAll();
		}
	}
}
