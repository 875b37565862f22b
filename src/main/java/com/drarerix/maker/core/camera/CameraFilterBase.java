/*
 * Abstract camera screen that ties the live preview to the sticker, beauty and filter panels, the
 * effect engine (stickerEngine and EffectEngineWrapper) and a set of EventCenter events. initView
 * finds the views, registers ten listeners and builds the sticker and text-sticker bars;
 * onCreateView registers two more, and onDestroyView removes each of the twelve. Panels and
 * effects are set up once, by initEffects, when both a first-touch-ready callback (viewReady) and
 * restoreEffectState (resumeReady) have run, or two seconds after resume as a fallback. Effect
 * changes come in as EffectChangeEvent and pass through setCurrentEffect and applyFilterSetting
 * into effectSettings, one setting per effect type, which rebindEffects replays. The preview ratio
 * (0, 1 or 2) decides the layout, the auto-crop between the 3:4 and square frames, the bottom
 * buttons and the sticker rect, and subclasses fill in the many empty hooks.
 */
package com.drarerix.maker.core.camera;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.util.SparseArray;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.lemon.faceu.facade.R;
import com.lemon.faceu.filter.BeautifyController;
import com.lemon.faceu.filter.BeautyTypeItemData;
import com.lemon.faceu.filter.FilterController;
import com.lemon.faceu.filter.FilterSessionHelper;
import com.lemon.faceu.filter.body.BodyReshapeRules;
import com.lemon.faceu.filter.data.FilterStruct;
import com.lemon.faceu.filter.data.data.FilterDataManager;
import com.lemon.faceu.filter.data.data.FilterInfoListener;
import com.lemon.faceu.filter.db.FilterDatabase;
import com.lemon.faceu.filter.db.room.entity.FilterLabelInfo;
import com.lemon.faceu.filter.event.FilterChangeEvent;
import com.lemon.faceu.filter.event.FilterSwitchEvent;
import com.lemon.faceu.filter.event.SubFilterPanelStatusEvent;
import com.lemon.faceu.filter.facedecorate.FaceAdjustData;
import com.lemon.faceu.filter.facedecorate.FaceAdjustRules;
import com.lemon.faceu.filter.facedecorate.FaceAdjustStore;
import com.lemon.faceu.filter.view.BeautyBtnView;
import com.lemon.faceu.filter.view.FilterBtnView;
import com.lemon.faceu.filter.view.FilterTextView;
import com.lemon.faceu.openglfilter.gpuimage.base.EffectVersionHelper;
import com.lemon.faceu.openglfilter.gpuimage.base.GpuFilterInfo;
import com.lemon.faceu.openglfilter.movie.AudioDataListener;
import com.lemon.faceu.openglfilter.movie.AudioFrameBus;
import com.lemon.faceu.openglfilter.movie.AudioSourceCallback;
import com.lemon.faceu.openglfilter.movie.VoiceChangeManager;
import com.lemon.faceu.plugin.camera.base.CameraCapability;
import com.lemon.faceu.plugin.camera.controller.FuCameraController;
import com.lemon.faceu.plugin.camera.middleware.CameraMiddleware;
import com.lemon.faceu.plugin.camera.middleware.EffectStatus;
import com.lemon.faceu.plugin.camera.middleware.EffectPipeline;
import com.lemon.faceu.plugin.camera.middleware.EffectTranslator;
import com.lemon.faceu.plugin.camera.middleware.MiddlewareJni;
import com.lemon.faceu.plugin.camera.misc.CameraConfig;
import com.lemon.faceu.plugin.camera.report.CameraDataReporter;
import com.lemon.faceu.sdk.utils.Logger;
import com.lemon.faceu.uimodule.BottomBarDimens;
import com.lemon.faceu.uimodule.base.UiFragment;
import com.lemon.faceu.uimodule.image.FuImageView;
import com.lemon.faceu.uimodule.view.EffectsButton;
import com.lemon.pieffect.EffectEngineWrapper;
import com.lm.components.thread.ThreadPool;
import com.lm.components.thread.event.Event;
import com.lm.components.thread.event.EventCenter;
import com.lm.components.thread.event.EventListener;
import com.lm.components.utils.ClickDebounce;
import com.lm.components.utils.ClickUtils;
import com.lm.components.utils.DensityUtils;
import com.lm.components.utils.DeviceUtils;
import com.lm.components.utils.ExifUtils;
import com.lm.components.utils.NavigationUtils;
import com.lm.components.utils.ScreenUtils;
import com.lm.fucamera.crop.AutoCropConfig;
import com.lm.fucamera.crop.AutoCropListener;
import com.lm.fucv.FuCvDetector;
import com.drarerix.maker.business.web.h5.H5DataManager;
import com.drarerix.maker.business.web.h5.H5EntranceInfo;
import com.drarerix.maker.business.web.webjs.bridge.BridgeBizHelper;
import com.drarerix.maker.common.account.AppConfig;
import com.drarerix.maker.common.config.CommonConfig;
import com.drarerix.maker.common.display.ScreenMetrics;
import com.drarerix.maker.common.database.PreferenceStore;
import com.drarerix.maker.common.effectstg.EffectInfo;
import com.drarerix.maker.common.effectstg.EffectSetting;
import com.drarerix.maker.common.effectstg.EffectStorage;
import com.drarerix.maker.common.effectstg.FilterInfo;
import com.drarerix.maker.common.effectstg.FilterUtil;
import com.drarerix.maker.common.events.DeepLinkEvent;
import com.drarerix.maker.common.events.EffectAppliedEvent;
import com.drarerix.maker.common.events.EffectChangeEvent;
import com.drarerix.maker.common.events.EffectResetEvent;
import com.drarerix.maker.common.events.ResourceEvent;
import com.drarerix.maker.common.events.SubFilterChangeEvent;
import com.drarerix.maker.common.utlis.ViewLabelHelper;
import com.drarerix.maker.core.camera.view.CameraBgView;
import com.drarerix.maker.core.ffmpeg.FrameRateCounter;
import com.drarerix.maker.core.camera.view.CameraFocusView;
import com.drarerix.maker.core.camera.view.CameraPreviewLayout;
import com.drarerix.maker.core.camera.view.GalleryBtnView;
import com.drarerix.maker.core.deeplink.DeeplinkHelper;
import com.drarerix.maker.core.deeplink.DeeplinkRouter;
import com.drarerix.maker.core.deeplink.LocationHelper;
import com.drarerix.maker.core.launch.LaunchStats;
import com.drarerix.maker.decorate.SoundControlLayout;
import com.drarerix.maker.decorate.report.DecorateFaceReport;
import com.drarerix.maker.decorate.report.DecorateReportSession;
import com.drarerix.maker.effect.EffectBtnView;
import com.drarerix.maker.effect.EffectController;
import com.drarerix.maker.effect.EffectListener;
import com.drarerix.maker.effect.EffectPanelCallbacks;
import com.drarerix.maker.effect.sticker.StickerEditListener;
import com.drarerix.maker.effect.EffectPlayGuideHelper;
import com.drarerix.maker.effect.action.EffectActionHelper;
import com.drarerix.maker.effect.decoratebar.DecorateBarAnimator;
import com.drarerix.maker.effect.decoratebar.EffectDecorateBar;
import com.drarerix.maker.effect.decoratebar.TextStickerBar;
import com.drarerix.maker.effect.gameeffect.core.GameEffect;
import com.drarerix.maker.effect.gameeffect.core.GameEffectManager;
import com.drarerix.maker.effect.gameeffect.engine.BackgroundHideEffect;
import com.drarerix.maker.effect.helper.EffectPanelHelper;
import com.drarerix.maker.effect.panel.data.EffectInfoUpdater;
import com.drarerix.maker.effect.panel.recommend.EffectsLayout;
import com.drarerix.maker.effect.panel.ui.EffectPanelConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public abstract class CameraFilterBase extends CameraCapability {
    /**
     * Pixel sizes worked out once when the class loads; the static block reads resources through
     * AppConfig's context, so that context must be set before this class is first touched. Only
     * topToolBarHeight, bottomMargin66, bottomMargin40 and sideMargin55 are read in this class.
     */
    public static final int topToolBarHeight;
    public static final int topMargin143;
    public static final int topMargin70;
    public static final int bottomMargin66;
    public static final int bottomMargin40;
    public static final int sideMargin55;

    static {
        // The dimension is a float in pixels and the cast drops the fraction, so a value of 132.5
        // becomes 132.
        topToolBarHeight = (int) AppConfig.getInstance().getContext().getResources().getDimension(R.dimen.multi_camera_frag_top_tool_bar_height);
        topMargin143 = DensityUtils.dip2px(143.0F);
        topMargin70 = ScreenMetrics.dpToPx(70.0F);
        bottomMargin66 = DensityUtils.dip2px(66.0F);
        bottomMargin40 = DensityUtils.dip2px(40.0F);
        sideMargin55 = DensityUtils.dip2px(55.0F);
    }

    /**
     * Scene this screen was opened from; restoreEffectState drops the applied effect when it is
     * camera-only and this is not 1, or when the effect's forbidden-scene list holds this value.
     * setFromScene must run before resume for it to count.
     */
    protected int fromScene = 1;
    protected View rootView;
    protected GalleryBtnView galleryBtnView;
    protected BeautyBtnView beautyBtnView;

    protected FilterBtnView filterBtnView;
    protected FragmentManager mFragmentManager;
    protected EffectController effectPanel;
    protected BeautifyController filterPanel;
    protected FilterController subFilterPanel;
    protected EffectBtnView effectBtnView;
    /** Id of the sticker applied now; -413 means none. */
    protected long mEffectId = -413L;
    /**
     * Descriptions of the applied effect, filled by effectChangeListener from the change event:
     * effectTag takes its display name, effectSubTag its description, effectSubIndex its
     * effectType, effectSubType its effectIndex and effectSubName its effectPath.
     */
    protected String effectTag = "";
    protected String effectSubTag = "";
    protected int effectSubIndex = 0;
    protected int effectSubType = 0;
    protected String effectSubName = "";
    protected int frameCount = 0;
    /** Times the camera's frames; none is made while the preview is not timed. */
    protected FrameRateCounter frameCounter;
    protected EffectsLayout h5EntranceLayout;
    // 0: full screen, 1: 3:4, 2: square
    protected int cameraRatio = 0;
    /**
     * Whether the square ratio is shown as an inset box: switchWideToSquare then crops
     * sideMargin55 off every side, and isInCameraTouchArea only tests taps while this is set.
     */
    protected boolean squareMode;
    /**
     * Set by setCameraMode before updateCameraRatio reads it, and passed to
     * cameraBgView.animateToMode to choose whether the ratio change plays.
     */
    protected boolean bgAnimFlag;
    /**
     * Ratio before the last change; it starts equal to cameraRatio (0). The pair (prev, current)
     * picks the path: 1 to 2 and 2 to 1 crop the running camera, any other change restarts it.
     */
    protected int prevCameraRatio = cameraRatio;
    /**
     * Set in initView from the status bar height being above zero; needsPanelPadding reads it for
     * the 3:4 ratio.
     */
    protected boolean hasNavBar = false;
    /** Whether the screen is taller than 16:9 (set in initView). */
    protected boolean isTallScreen;
    protected boolean hasNotch;
    /**
     * Read once in initView and added, with topToolBarHeight, to the preview's top margin for the
     * 3:4 and square ratios.
     */
    private int statusBarHeight;
    protected EffectPanelHelper effectPanelHelper;
    protected EffectDecorateBar stickerBar;
    protected TextStickerBar decorateBar;
    CameraBgView cameraBgView;
    protected GpuFilterInfo faceModelFilter;
    /**
     * Whether negativeBarListener has moved the four bottom buttons up by 20 dp, so that the shift
     * is applied once and undone once rather than stacking.
     */
    private boolean topShifted = false;
    /**
     * Set by hidePanelsAndButtons and cleared by restoreControls; while set, refreshH5Entrance
     * neither loads nor shows the H5 entrance.
     */
    private boolean panelsHidden = false;
    protected FilterTextView filterNameView;
    /** The tip text over the preview (e.g. a game sticker this device cannot run). */
    protected TextView tipsView;
    /** The effect settings given to the engine, one per effect type (filter, makeup, sticker ...). */
    protected SparseArray<EffectSetting> effectSettings = new SparseArray<>();
    /** Effect states reported by the engine before they could be applied; applied on resume. */
    protected List<EffectStatus> effectStatusList = new ArrayList<>();
    /** What the applied sticker uses: its sound, music, voice change; whether the applied effect follows other pages. */
    protected boolean effectAudioEnabled;
    protected boolean effectMusicEnabled;
    protected boolean effectVoiceEnabled;
    protected boolean effectSyncEnabled;
    /** Whether the applied sticker asks for the face tips (its params say facetips = 1). */
    protected boolean needFaceTips;
    /** The section of a multi-part sticker playing now, and its name; extra data of the applied effect. */
    protected int effectSection;
    protected String effectSectionName = "";
    protected String effectExtra = "";
    /** The body reshape resource last applied (BodyChangeEvent). */
    protected int bodyResourceId;
    /** The face-model filter of the new effect engine, used when the middleware reports a new-engine sticker. */
    protected EffectPipeline newEngineFilter = new EffectPipeline();
    /** Turns the applied effect's settings into filter levels and tells the engine the current effect. */
    protected EffectTranslator effectManager = new EffectTranslator(null);
    /** Refreshes the filter panel once the filter catalogue has loaded. */
    private final FilterInfoListener filterDataListener = new FilterInfoListener() {
        @Override
        public void onFilterStructLoaded(FilterStruct filterStruct) {
            // The refresh is posted through mUiHandler instead of running inside the callback, and
            // subFilterPanel is checked in the posted task because it is only attached in
            // initEffects and may still be null when the catalogue arrives.
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (subFilterPanel != null) {
                        subFilterPanel.refresh();
                    }
                }
            });
        }

        @Override
        public void onRequestFailed(int state) {
        }
    };
    private SoundControlLayout soundControlLayout;
    /**
     * Three one-way flags: viewReady is set by the first onGestureReady, resumeReady by
     * restoreEffectState, and effectsInited by initEffects so its body runs only once. None of
     * them is cleared in this class.
     */
    private boolean viewReady = false;
    private boolean resumeReady = false;
    private boolean effectsInited = false;
    /**
     * The single audio listener fed to the sticker engine; startSoundCapture removes any previous
     * one before adding a new one, so at most one is registered at a time.
     */
    private AudioDataListener soundDataListener;
    /**
     * Effect applied before the current one, read back from the saved id at construction;
     * checkFrontCamera compares its camera facing with that of mEffectId.
     */
    protected long lastEffectId = CommonConfig.getSavedEffectId();
    protected CameraFocusView cameraFocusView;
    public EffectsButton switchCameraButton;
    private LocationHelper deepLinkHelper;
    private EffectPlayGuideHelper gameEffectHelper;

    protected int pendingCount = 0;
    /**
     * Cleared by bindDeepLink when a location permission request starts; nothing in this class
     * sets it back to true.
     */
    protected boolean linkVisible = true;
    protected boolean inForeground = false;

    /**
     * Handles only events of type 1: when the effect is in storage and is a text sticker, its
     * default text is handed to the text-sticker bar; any other event, or an effect not in
     * storage, is ignored.
     */
    private EventListener effectAppliedListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            EffectAppliedEvent effectAppliedEvent = (EffectAppliedEvent) event;
            if (effectAppliedEvent.getType() == 1 && decorateBar != null) {
                EffectInfo effectInfo = EffectStorage.getInstance().findEffectById(effectAppliedEvent.getEffectId());
                if (effectInfo != null && effectInfo.getTextSticker()) {
                    decorateBar.setDefaultText(effectAppliedEvent.getEffectId(), effectInfo.getDefaultText());
                }
            }
        }
    };
    /**
     * Only records the resource id; nothing else happens on the event here.
     */
    private EventListener bodyChangeListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            ResourceEvent bodyChangeEvent = (ResourceEvent) event;
            bodyResourceId = bodyChangeEvent.resourceId;
        }
    };

    /**
     * Guard for loadH5Image: while a load of h5ImageUrl is running, a request for the same URL is
     * dropped; h5ImageListener clears the flag on success or failure.
     */
    boolean h5ImageLoading = false;
    String h5ImageUrl = "";

    /**
     * Content URL of the last H5 entrance that was reported as shown, so the show report fires
     * once per URL rather than on every visibility change.
     */
    private String lastH5Url = "";

    private EventListener intentListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            DeepLinkEvent intentEvent = (DeepLinkEvent) event;
            handleIntent(intentEvent.intent);
        }
    };

    /**
     * Runs when the background ratio animation ends. For 1 to 2 without square mode the crop to a
     * full-width square happens here (with square mode it already ran in updateCameraRatio); for 2
     * to 1 switchSquareToWide already ran; every other change refreshes the preview, which
     * re-crops the square ratio. onViewUpdated follows in every case.
     */
    CameraBgView.CameraBgAnimListener cameraBgAnimListener = new CameraBgView.CameraBgAnimListener() {
        @Override
        public void onCameraAnimEnd() {
            if (prevCameraRatio == 1 && cameraRatio == 2) {
                if (!squareMode) {
                    switchWideToSquare(squareMode);
                }
            } else if (prevCameraRatio == 2 && cameraRatio == 1) {
                // do nothing
            } else {
                refreshPreview();
            }

            onViewUpdated();
        }
    };

    /**
     * Called by the auto-crop once it finishes; onRatioSwitchStart is called just before each
     * applyAutoCrop, so the two hooks bracket every crop started in this class.
     */
    private AutoCropListener ratioSwitchListener = new AutoCropListener() {
        @Override
        public void onCropFinished() {
            onRatioSwitchDone();
        }
    };

    /**
     * True while the applied effect is a business sticker (set in updateBusinessSticker);
     * showH5EntranceIfReady refuses to show the H5 entrance while it is set.
     */
    private boolean businessStickerShown = false;

    Animation.AnimationListener scaleAnimListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        // The flip waits for the 50 ms pulse to end, and the report tags it "double_click_screen"
        // where the button path tags "click_icon"; isFrontCamera is read after the switch call.
        @Override
        public void onAnimationEnd(Animation animation) {
            toggleCameraFacing();
            LaunchStats.reportFrontRearTransfer(isFrontCamera() ? "front" : "rear", "double_click_screen");
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    protected void startIconAnimation() {
        ScaleAnimation animation = createIconAnimation();
        animation.setAnimationListener(scaleAnimListener);
        switchCameraButton.startAnimation(animation);
    }

    /**
     * Grows the icon from 1.0 to 1.2 about its centre over 50 ms; no fill-after is set, so the
     * icon returns to normal size when the animation ends.
     */
    ScaleAnimation createIconAnimation() {
        ScaleAnimation animation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(50L);
        return animation;
    }

    EffectsButton.EffectsButtonClickListener switchCameraClickListener = new EffectsButton.EffectsButtonClickListener() {
        @Override
        public void onClickEffectButton() {
            toggleCameraFacing();
            LaunchStats.reportFrontRearTransfer(isFrontCamera() ? "front" : "rear", "click_icon");
        }
    };

    /**
     * Fallback posted by restoreEffectState with a two-second delay when the first-touch callback
     * has not come yet; onGestureReady removes it, and initEffects ignores any run after the
     * first.
     */
    private Runnable delayedEffectRunnable = new Runnable() {
        @Override
        public void run() {
            initEffects();
        }
    };

    protected CameraFilterBase() {}

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        statusBarHeight = ScreenUtils.getStatusBarHeight(getContext());
        hasNotch = DeviceUtils.hasNotch();
        isTallScreen = ScreenMetrics.getScreenHeight() * 9 > ScreenMetrics.getScreenWidth() * 16;
        hasNavBar = ScreenUtils.getStatusBarHeight(getActivity()) > 0;
        Logger.i("CameraFilterBase", "initView");
        // Removed again in onDestroyView; its callback refreshes subFilterPanel once
        // FilterDataManager.loadData, called in initEffects, delivers the catalogue.
        FilterDataManager.getInstance().addListener(filterDataListener);
        initCameraState(false);
        mFragmentManager = getChildFragmentManager();
        this.rootView = rootView;
        cameraBgView = (CameraBgView) this.rootView.findViewById(R.id.view_camera_bg);
        // The background view takes the current ratio and square flag, the animation-end listener
        // that finishes ratio switches and the bar listener that moves the bottom buttons and
        // resizes the sticker area.
        if (cameraBgView != null) {
            cameraBgView.setCameraBgAnimLsn(cameraBgAnimListener);
            cameraBgView.applyMode(cameraRatio, squareMode);
            cameraBgView.setOnNegativeBarListener(negativeBarListener);
        }
        switchCameraButton = (EffectsButton) this.rootView.findViewById(R.id.btn_switch_camera);
        ViewLabelHelper.setLabel(switchCameraButton, "rotate_camera");
        if (switchCameraButton != null) {
            switchCameraButton.setOnClickEffectButtonListener(switchCameraClickListener);
            switchCameraButton.setSelected(isFrontCamera());
        }
        cameraFocusView = (CameraFocusView) this.rootView.findViewById(R.id.iv_focus_anim_view);
        previewLayout = (CameraPreviewLayout) this.rootView.findViewById(R.id.camera_preview_layout);
        previewFrame = this.rootView.findViewById(R.id.camera_preview_frame);
        tipsView = (TextView) this.rootView.findViewById(R.id.tv_camera_tips);
        filterNameView = (FilterTextView) this.rootView.findViewById(R.id.tv_choose_filter_filter_name);

        soundControlLayout = (SoundControlLayout) this.rootView.findViewById(R.id.view_sound_controler);

        // Always made visible here; onKeyDown sends both volume keys to this layout while the
        // screen is visible.
        soundControlLayout.setVisibility(View.VISIBLE);

        // These ten listeners are removed in onDestroyView; FilterChangeEvent and
        // SubFilterChangeEvent are registered in onCreateView instead.
        EventCenter.getInstance().register("FilterSwitchEvent", filterSwitchListener);
        EventCenter.getInstance().register("EffectChangeEvent", effectChangeListener);
        EventCenter.getInstance().register("RecycleEffectEvent", recycleListener);
        EventCenter.getInstance().register("EffectResetEvent", effectResetListener);
        EventCenter.getInstance().register("EffectUpdateSuccessEvent", effectUpdateListener);
        EventCenter.getInstance().register(DeepLinkEvent.ID, intentListener);
        EventCenter.getInstance().register("ShowFilterBarEvent", showFilterBarListener);
        EventCenter.getInstance().register("EffectAppliedEvent", effectAppliedListener);
        EventCenter.getInstance().register("BodyChangeEvent", bodyChangeListener);
        EventCenter.getInstance().register("SubFilterPanelStatusEvent", subPanelStatusListener);

        deepLinkHelper = new LocationHelper(getContext(), getActivity());

        // The first-touch callback it attaches calls onGestureReady, one of the two conditions for
        // initEffects.
        setupGestureDetector(rootView);

        // Runs 300 ms later and turns touch on the touch layer on or off according to the effect
        // applied at that moment.
        refreshTouchable();

        // The sticker bar's callbacks: open a link through DeeplinkRouter, give the default level
        // (getDefaultLevel), a yes/no answer that is cameraRatio == 2 while the effect panel is
        // open and true otherwise, and set the sticker level with its tip colour.
        stickerBar = new EffectDecorateBar((RelativeLayout) this.rootView,
                new Function1<String, Unit>() {
                    @Override
                    public Unit invoke(String url) {
                        DeeplinkRouter.open(getActivity(), url);
                        return null;
                    }
                },
                new Function0<Integer>() {
                    @Override
                    public Integer invoke() {
                        return getDefaultLevel();
                    }
                },
                new Function0<Boolean>() {
                    @Override
                    public Boolean invoke() {
                        if (effectPanel != null && effectPanel.isShowing()) {
                            return cameraRatio == 2;
                        }
                        return true;
                    }
                },
                new Function1<Integer, Unit>() {
                    @Override
                    public Unit invoke(Integer level) {
                        setStickerLevel(level, -34182);
                        return null;
                    }
                });

        // The text-sticker bar's callbacks toggle the bottom bar, pass the editor's starting text
        // to the sticker engine, and ask whether the panel needs padding for the current ratio.
        decorateBar = new TextStickerBar(
                (ViewGroup) this.rootView,
                new Function1<Boolean, Unit>() {
                    @Override
                    public Unit invoke(Boolean show) {
                        setBottomBarVisible(show);
                        return null;
                    }
                },
                new Function1<String, Unit>() {
                    @Override
                    public Unit invoke(String initialText) {
                        stickerEngine.setTextEditorContent(initialText);
                        return null;
                    }
                },
                new Function0<Boolean>() {
                    @Override
                    public Boolean invoke() {
                        return needsPanelPadding();
                    }
                });
    }

    @Override
    protected void adjustVideoLayout() {
        super.adjustVideoLayout();
        RelativeLayout.LayoutParams votFrameLayoutParam = (RelativeLayout.LayoutParams) previewLayout.getLayoutParams();
        switch (cameraRatio) {
            case 1:
            case 2:
                if (hasNotch) {
                    votFrameLayoutParam.topMargin = topToolBarHeight + statusBarHeight;
                }
                votFrameLayoutParam.width = ScreenMetrics.getScreenWidth();
                votFrameLayoutParam.height = (int) (votFrameLayoutParam.width * 1.3333334F);
                break;
            default:
                break;
        }
        previewLayout.setLayoutParams(votFrameLayoutParam);
    }

    protected void switchWideToSquare(boolean isSquare) {
        // With no camera view the method returns before onRatioSwitchStart, so the start and done
        // hooks stay paired.
        if (fuCameraView == null) {
            Logger.w("CameraFilterBase", "switchWideRatioToSquareWithNoInitCamera: mFuCameraView == null, return");
            return;
        }

        // The 3:4 frame height and the square's top offset. Without a notch the square starts
        // under the top toolbar; with one it is centred in the 3:4 frame, e.g. width 1080 gives
        // wideHeight 1440 and offset (1440 - 1080) / 2 = 180.
        int wideHeight = (int) (ScreenMetrics.getScreenWidth() * 1.3333333333333333);
        float mOffset = topToolBarHeight;
        if (hasNotch) {
            mOffset = (wideHeight - ScreenMetrics.getScreenWidth()) / 2;
        }

        // The crop maps the whole 3:4 frame onto the preview rect: with square mode an inset
        // square, sideMargin55 in from each side and from the offset, otherwise a full-width
        // square from the offset down (0, 180, 1080, 1260 in the example above). Outside the rect
        // is filled with the clear colour (1, 1, 1, 0).
        RectF mCameraValidRatio = new RectF(0.0F, 0.0F, ScreenMetrics.getScreenWidth(), wideHeight);
        RectF mPreviewRatio = new RectF();
        if (isSquare) {
            mPreviewRatio.set(sideMargin55, mOffset + sideMargin55, ScreenMetrics.getScreenWidth() - sideMargin55, mOffset + ScreenMetrics.getScreenWidth() - sideMargin55);
        } else {
            mPreviewRatio.set(0.0F, mOffset, ScreenMetrics.getScreenWidth(), ScreenMetrics.getScreenWidth() + mOffset);
        }

        AutoCropConfig autoCropConfig = new AutoCropConfig.Builder()
                .setClearColor(1.0F, 1.0F, 1.0F, 0.0F)
                .setRects(mCameraValidRatio, mPreviewRatio)
                .setSquareMode(isSquare)
                .setListener(ratioSwitchListener)
                .build();
        onRatioSwitchStart();
        fuCameraView.getFuCameraCore().applyAutoCrop(autoCropConfig);
    }

    /**
     * Undoes the square crop by giving the same 3:4 rect as both the frame and the preview, with
     * square mode left off.
     */
    private void switchSquareToWide() {
        if (fuCameraView == null) {
            Logger.w("CameraFilterBase", "switchSquareRatioToWideWithNoInitCamera: mFuCameraView == null, return");
            return;
        }

        RectF mCameraValidRatio = new RectF(0.0F, 0.0F, ScreenMetrics.getScreenWidth(), (int) (ScreenMetrics.getScreenWidth() * 1.3333333333333333));
        RectF mPreviewRatio = new RectF(mCameraValidRatio);
        AutoCropConfig autoCropConfig = new AutoCropConfig.Builder()
                .setClearColor(1.0F, 1.0F, 1.0F, 0.0F)
                .setRects(mCameraValidRatio, mPreviewRatio)
                .setListener(ratioSwitchListener)
                .build();
        onRatioSwitchStart();
        fuCameraView.getFuCameraCore().applyAutoCrop(autoCropConfig);
    }

    /**
     * Hides the four bottom buttons and the H5 entrance, clearing any running animation on the
     * entrance first. The sticker bar stays only while the effect panel is open and the bar is not
     * blocked.
     */
    public void hideControls() {
        effectBtnView.hide();
        beautyBtnView.hide();
        filterBtnView.hide();
        galleryBtnView.hide();
        if (h5EntranceLayout != null) {
            h5EntranceLayout.clearAnimation();
            h5EntranceLayout.setVisibility(View.GONE);
        }

        if (effectPanel != null && effectPanel.isShowing() && !isStickerBarBlocked()) {
            stickerBar.show();
        } else {
            stickerBar.hide();
        }
    }

    /**
     * Unlike hideControls, the sticker bar is shown whenever it is not blocked, open effect panel
     * or not, and the H5 entrance only appears if every condition in showH5EntranceIfReady holds.
     */
    public void showControls() {
        effectBtnView.show();
        beautyBtnView.show();
        filterBtnView.show();
        galleryBtnView.show();

        showH5EntranceIfReady();

        if (!isStickerBarBlocked()) {
            stickerBar.show();
        } else {
            stickerBar.hide();
        }
    }

    protected void toggleCameraFacing() {
        // The target facing is the opposite of the current one; it is saved as the preference
        // before the camera switch, so the preference holds the requested facing even while the
        // switch runs.
        boolean switchToFront = !isFrontCamera();
        // preferred camera facing: 1 front, 0 rear
        PreferenceStore.getInstance().setInt(20001, switchToFront ? 1 : 0);
        switchCamera(switchToFront);
    }

    @Override
    public void onStart() {
        CommonConfig.setActive(true);
        FilterDataManager.getInstance().setActive(true);
        if (!isAnyPanelShowing()) {
            refreshH5Entrance();
        }

        if (filterPanel != null && filterPanel.isInitialized()) {
            FilterDataManager.getInstance().refresh(FilterStruct.class);
        }

        super.onStart();
    }

    /**
     * Each panel is null-checked, so this answers false before the panels exist.
     */
    protected boolean isAnyPanelShowing() {
        return (filterPanel != null && filterPanel.isShowing()) ||
                (effectPanel != null && effectPanel.isShowing()) ||
                (subFilterPanel != null && subFilterPanel.isShowing());
    }

    /**
     * Stronger than hideControls: also hides the camera-switch button and the effect button's
     * bubble, hides the sticker bar unconditionally, and sets panelsHidden so refreshH5Entrance
     * keeps the entrance away until restoreControls.
     */
    protected void hidePanelsAndButtons() {
        panelsHidden = true;
        beautyBtnView.hide();
        effectBtnView.hide();
        filterBtnView.hide();
        galleryBtnView.hide();

        switchCameraButton.setVisibility(View.GONE);
        effectBtnView.hideBubble();

        if (h5EntranceLayout != null) {
            h5EntranceLayout.setVisibility(View.GONE);
        }

        stickerBar.hide();
    }

    /**
     * Covers the four bottom buttons, the camera-switch button and the H5 entrance, but not the
     * sticker bar.
     */
    protected void setControlsAlpha(float alpha) {
        effectBtnView.setAlpha(alpha);
        beautyBtnView.setAlpha(alpha);
        filterBtnView.setAlpha(alpha);
        galleryBtnView.setAlpha(alpha);
        switchCameraButton.setAlpha(alpha);
        if (h5EntranceLayout != null) {
            h5EntranceLayout.setAlpha(alpha);
        }
    }

    /**
     * Reads the three panels without null checks, so it expects them set. The bottom buttons come
     * back only when no panel is open, and the sticker bar is shown when not blocked but is not
     * hidden here when it is.
     */
    protected void restoreControls() {
        panelsHidden = false;
        if (switchCameraButton != null) {
            switchCameraButton.setVisibility(View.VISIBLE);
        }
        boolean beautifyShowing = filterPanel.isShowing();
        boolean effectShowing = effectPanel.isShowing();
        boolean filterShowing = subFilterPanel.isShowing();
        showH5EntranceIfReady();
        if (beautifyShowing || effectShowing || filterShowing) {
            effectBtnView.hide();
            beautyBtnView.hide();
            filterBtnView.hide();
            galleryBtnView.hide();
        } else {
            effectBtnView.show();
            beautyBtnView.show();
            filterBtnView.show();
            galleryBtnView.show();
        }

        if (!isStickerBarBlocked()) {
            stickerBar.show();
        }
    }

    /**
     * Shows the entrance only when every condition holds and never hides it; the return value
     * tells whether it was made visible. As isH5EntranceEnabled returns false in this class, it
     * returns false here unless a subclass enables the entrance.
     */
    protected boolean showH5EntranceIfReady() {
        boolean canShow = isH5EntranceEnabled() &&
                h5EntranceLayout != null &&
                isFragmentVisible() &&
                !isAnyPanelShowing() &&
                !isStickerBarBlocked() &&
                !businessStickerShown;
        if (canShow) {
            h5EntranceLayout.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    protected void updateCameraRatio(int cameraRatioType, boolean needSave) {
        Logger.i("CameraFilterBase", "update camera ratio %d", cameraRatioType);
        // The same ratio returns at once: nothing is saved, cropped, animated or laid out.
        if (this.cameraRatio == cameraRatioType) {
            return;
        }

        // The previous ratio is recorded before the new one is stored, because the crop and layout
        // code that follows branches on the pair. The ratio is kept in the preference store under
        // key 25 only when needSave is set.
        prevCameraRatio = this.cameraRatio;
        this.cameraRatio = cameraRatioType;
        CommonConfig.setCameraRatio(this.cameraRatio);
        if (needSave) {
            PreferenceStore.getInstance().setInt(25, this.cameraRatio);
        }

        // Between 3:4 and square the running camera is cropped rather than restarted; 1 to 2 crops
        // here only in square mode, the full-width square waiting for the background animation to
        // end. Any other change, such as 0 to 2, restarts the camera, and the square crop then
        // comes from refreshPreview.
        if (this.prevCameraRatio == 2 && this.cameraRatio == 1) {
            switchSquareToWide();
        } else if (this.prevCameraRatio == 1 && this.cameraRatio == 2) {
            if (squareMode) {
                switchWideToSquare(true);
            }
        } else {
            restartCamera(true);
        }
        cameraBgView.animateToMode(this.cameraRatio, squareMode, bgAnimFlag);
        updateUiByCameraRatio();
        updateStickerRect();
    }

    /**
     * Builds fresh layout params for the preview and its frame, so earlier rules are dropped, and
     * tells CameraMiddleware the preview size: the screen size in full screen, width by width x
     * 4/3 otherwise.
     */
    public void updateUiByCameraRatio() {
        RelativeLayout.LayoutParams votLayoutParam;
        RelativeLayout.LayoutParams votFrameLayoutParam;
        int topMarginTotal;

        if (cameraRatio == 0) {
            votLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            votFrameLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            previewLayout.setIsFullScreenMode(true);
            topMarginTotal = 0;
            CameraMiddleware.setPreviewSize(ScreenMetrics.getScreenWidth(), ScreenMetrics.getScreenHeight());
        } else {
            int wideWidth = ScreenMetrics.getScreenWidth();
            int wideHeight = (int) (wideWidth * 1.3333333333333333);
            votLayoutParam = new RelativeLayout.LayoutParams(wideWidth, wideHeight);
            votFrameLayoutParam = new RelativeLayout.LayoutParams(wideWidth, wideHeight);
            CameraMiddleware.setPreviewSize(wideWidth, wideHeight);

            // A 3:4 preview on a screen with no status bar and no notch sits at the top. Otherwise
            // the top is toolbar plus status bar, and a notched square adds half the 3:4 height
            // left over, e.g. (1440 - 1080) / 2 = 180 for a 1080-wide screen.
            if (2 != cameraRatio && statusBarHeight <= 0 && !hasNotch) {
                topMarginTotal = 0;
            } else {
                if (hasNotch) {
                    votLayoutParam.topMargin = topToolBarHeight + statusBarHeight;
                    votFrameLayoutParam.topMargin = topToolBarHeight + statusBarHeight;
                }

                topMarginTotal = topToolBarHeight + statusBarHeight + 0;
                if (hasNotch && 2 == cameraRatio) {
                    topMarginTotal += (int) ((ScreenMetrics.getScreenWidth() * 1.3333333333333333 - ScreenMetrics.getScreenWidth()) / 2.0);
                }
            }
            previewLayout.setIsFullScreenMode(false);
        }
        ScreenMetrics.setPreviewTop(topMarginTotal);

        // Between 3:4 and square the view box stays 3:4 and the auto-crop makes the square, so the
        // layout params are left alone.
        if ((this.prevCameraRatio == 1 && this.cameraRatio == 2) ||
                (this.prevCameraRatio == 2 && this.cameraRatio == 1)) {
            Logger.i("CameraFilterBase", "updateUiByCameraRatioChange: no need to set layout param");
        } else {
            previewLayout.setLayoutParams(votLayoutParam);
            previewFrame.setLayoutParams(votFrameLayoutParam);
        }

        if (!isAnyPanelShowing()) {
            refreshH5Entrance();
        }
    }

    /**
     * With the entrance enabled and not hidden by hidePanelsAndButtons, the current entry's image
     * is loaded when it has a URL and the fragment manager is alive, then the entrance is shown if
     * allowed. With it disabled, the bottom buttons are moved back to no X offset and the entrance
     * is hidden. Either way the bottom bar is refreshed and the buttons are laid out again.
     */
    protected void refreshH5Entrance() {
        //展示H5
        if (h5EntranceLayout != null && isH5EntranceEnabled()) {
            if (!panelsHidden) {
                H5EntranceInfo entranceInfo = H5DataManager.INSTANCE.getCurrentEntry();
                if (entranceInfo != null) {
                    String imageUrl = entranceInfo.getImageUrl();
                    if (!TextUtils.isEmpty(imageUrl)) {
                        FragmentManager fragmentManager = getFragmentManager();
                        if (fragmentManager != null && !fragmentManager.isDestroyed()) {
                            loadH5Image(imageUrl);
                        }
                    }
                }
                showH5EntranceIfReady();
            }
        } else {
            effectBtnView.setTranslationX(0.0F);
            beautyBtnView.setTranslationX(0.0F);
            filterBtnView.setTranslationX(0.0F);
            galleryBtnView.setTranslationX(0.0F);
            if (h5EntranceLayout != null) {
                h5EntranceLayout.setVisibility(View.GONE);
            }
        }

        refreshBottomBar();
        // The buttons get the shorter 40 dp bottom margin only when gesture navigation is both
        // supported and turned on.
        layoutBottomButtons(NavigationUtils.isGestureNavSupported() && NavigationUtils.isGestureNavEnabled(getContext()));
    }

    /**
     * Empty in this class; refreshH5Entrance and initH5Entrance call it so a subclass can redraw
     * its bottom bar.
     */
    protected void refreshBottomBar() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * While hidden, every key goes to the base class. While visible, both volume keys are consumed
     * by the sound layout, and back is consumed only when a panel or adjust bar was closed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!isFragmentVisible()) {
            return super.onKeyDown(keyCode, event);
        }

        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                soundControlLayout.volumeUp();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                soundControlLayout.volumeDown();
                return true;
            }
        }

        if (keyCode == KeyEvent.KEYCODE_BACK && isFragmentVisible()) {
            if (handleBackPressed()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Closes without animation, which lets the beauty panel step back inside itself before hiding.
     */
    protected boolean handleBackPressed() {
        return dismissAllPanels(false);
    }

    /**
     * Posted 300 ms after a tap closes the panels, so the beauty panel's state is reset after its
     * close animation has started.
     */
    protected void dismissFilterPanel() {
        filterPanel.resetState();
    }

    @Override
    protected void disableClicks() {
        super.disableClicks();
        switchCameraButton.setClickable(false);
        beautyBtnView.setClickable(false);
        filterBtnView.setClickable(false);
        effectBtnView.setClickable(false);
        galleryBtnView.setClickable(false);
    }

    @Override
    protected void enableClicks() {
        super.enableClicks();
        switchCameraButton.setClickable(true);
        beautyBtnView.setClickable(true);
        effectBtnView.setClickable(true);
        filterBtnView.setClickable(true);
        galleryBtnView.setClickable(true);
    }

    /**
     * Full screen returns null (no fixed config); 3:4 and square use the wide-screen config, in
     * its HD form when isHdEnabled.
     */
    protected CameraConfig getCameraConfig() {
        if (1 != cameraRatio && 2 != cameraRatio) {
            return null;
        } else if (isHdEnabled()) {
            return CameraConfig.HD_WideScreen;
        } else {
            return CameraConfig.WideScreen;
        }
    }

    @Override
    public void onPause() {
        Logger.d("event", "parent onPause");
        super.onPause();
    }

    @Override
    protected void onCameraStopped() {
        super.onCameraStopped();
    }

    @Override
    protected void onFragmentVisible() {
        inForeground = true;
        FilterDataManager.getInstance().setActive(true);
        CommonConfig.setActive(true);
        super.onFragmentVisible();
        if (filterNameView != null) {
            filterNameView.refresh();
        }
    }

    @Override
    protected void onFragmentInvisible(UiFragment fragment, boolean intercept) {
        inForeground = false;
        super.onFragmentInvisible(fragment, intercept);
    }

    @Override
    protected void restoreEffectState() {
        super.restoreEffectState();

        EffectInfo effectInfo = EffectStorage.getInstance().findEffectById(mEffectId);
        boolean isGeneralEffect = fromScene != 1 && EffectActionHelper.isCameraOnly(effectInfo);
        boolean isBlocked = effectInfo != null && effectInfo.getForbidSceneList().contains(Integer.valueOf(fromScene));
        if (isGeneralEffect || isBlocked) {
            mEffectId = -413L;
        }

        resumeReady = true;
        if (cameraRatio == 2) {
            switchWideToSquare(squareMode);
        }

        rebindEffects();
        setCurrentEffect(mEffectId);
        // In this class a null setting applies nothing; the call lets a subclass act at this point
        // of the resume.
        applyEffectSetting(null);
        // Effects start now when the first-touch callback has already come; otherwise the
        // two-second fallback starts them, unless onGestureReady gets there first and cancels it.
        if (isReadyForEffects()) {
            initEffects();
        } else {
            mUiHandler.postDelayed(delayedEffectRunnable, 2000L);
        }
    }

    /**
     * Posted to mUiHandler and checked again there: nothing happens once detached, without the
     * entrance view, or while a panel is open. A null entry hides the entrance; an entry with an
     * image URL starts a load, and the entrance is shown only when that image arrives.
     */
    public void updateH5Entrance(H5EntranceInfo firstEntry) {
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null || h5EntranceLayout == null || isAnyPanelShowing()) {
                    return;
                }
                if (firstEntry == null) {
                    h5EntranceLayout.setVisibility(View.GONE);
                    return;
                }
                String imageUrl = firstEntry.getImageUrl();
                if (!TextUtils.isEmpty(imageUrl)) {
                    loadH5Image(imageUrl);
                }
            }
        });
    }

    /**
     * Skips only a load of the same URL that is still running; once it finished, the same URL
     * loads again. Fresco plays animated images by itself, and the listener shows or hides the
     * entrance when the load ends.
     */
    private void loadH5Image(String url) {
        if (h5ImageLoading && this.h5ImageUrl.equals(url)) {
            return;
        }

        this.h5ImageUrl = url;
        h5ImageLoading = true;
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(Uri.parse(url)).setControllerListener(h5ImageListener).setAutoPlayAnimations(true).build();
        h5EntranceIcon.setController(controller);
    }

    protected FuImageView h5EntranceIcon;

    private ControllerListener<ImageInfo> h5ImageListener = new BaseControllerListener<ImageInfo>() {
        // The entrance is shown only if showH5EntranceIfReady allows it at that moment, and the
        // loading flag is cleared after the attempt.
        @Override
        public void onFinalImageSet(String url, ImageInfo imageInfo, Animatable animatable) {
            super.onFinalImageSet(url, imageInfo, animatable);
            showH5EntranceIfReady();
            h5ImageLoading = false;
        }

        @Override
        public void onFailure(String url, Throwable throwable) {
            super.onFailure(url, throwable);
            if (h5EntranceLayout != null) {
                h5EntranceLayout.setVisibility(View.GONE);
            }
            h5ImageLoading = false;
        }
    };

    /**
     * ClickDebounce calls back once the root view is ready for touches; the callback is posted at
     * the front of the UI queue so onGestureReady runs ahead of messages already waiting.
     */
    private void setupGestureDetector(View rootView) {
        ClickDebounce clickDebounce = new ClickDebounce();
        clickDebounce.attach(rootView, new ClickDebounce.Callback() {
            @Override
            public void onReady() {
                mUiHandler.postAtFrontOfQueue(new Runnable() {
                    @Override
                    public void run() {
                        onGestureReady();
                    }
                });
            }
        });
    }

    /**
     * Only the first call does anything. It cancels the two-second fallback, starts the effects if
     * resume has already come, and calls onEffectBarReady whether or not the effects started.
     */
    private void onGestureReady() {
        if (viewReady) {
            return;
        }
        viewReady = true;
        if (delayedEffectRunnable != null) {
            mUiHandler.removeCallbacks(delayedEffectRunnable);
        }
        if (isReadyForEffects()) {
            initEffects();
        }
        onEffectBarReady();
    }

    protected void onEffectBarReady() {

    }

    /**
     * effectsInited is set before the panels are built, so a call that comes back in during setup
     * returns at once. The effect panel gets its bottom height and ratio before init; loadData
     * comes after both filter panels are attached, so filterDataListener finds subFilterPanel when
     * the catalogue arrives.
     */
    private void initEffects() {
        if (effectsInited) {
            return;
        }
        initH5Entrance();
        effectsInited = true;
        effectPanel.setBottomHeight(cameraBgView.getTargetRectBottomHeight());
        effectPanel.setCameraRatio(cameraRatio);
        if (needsEffectPrepare()) {
            effectPanel.initWithPrepare();
        } else {
            effectPanel.initWithoutPrepare();
        }
        filterPanel.init(true);
        subFilterPanel.attach(this, true);
        filterPanel.registerListeners();
        subFilterPanel.registerListeners();
        FilterDataManager.getInstance().loadData();

        updateUiByCameraRatio();
    }

    /**
     * Hook for subclasses; true makes initEffects use the effect panel's init with prepare.
     */
    protected boolean needsEffectPrepare() {
        return false;
    }

    @Override
    protected void onResumeRefresh() {
        super.onResumeRefresh();
        refreshState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventCenter.getInstance().register("FilterChangeEvent", filterChangeListener);
        EventCenter.getInstance().register("SubFilterChangeEvent", subFilterChangeListener);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * False in this class, which turns off the whole H5 entrance path: refreshH5Entrance takes its
     * hide branch and showH5EntranceIfReady returns false.
     */
    public boolean isH5EntranceEnabled() {
        return false;
    }

    /**
     * True for the square ratio, and for 3:4 on a screen with a navigation bar or a notch; full
     * screen is false.
     */
    protected boolean needsPanelPadding() {
        return cameraRatio == 2 || (cameraRatio == 1 && hasNavBar) || (cameraRatio == 1 && hasNotch);
    }

    /**
     * Called from initEffects. Each time the entrance turns visible, the show report fires when
     * the current entry's content URL differs from the last one reported, so repeats of the same
     * entry are not counted.
     */
    protected void initH5Entrance() {
        h5EntranceLayout = (EffectsLayout) rootView.findViewById(R.id.h5_entrance_btn);
        h5EntranceIcon = (FuImageView) rootView.findViewById(R.id.h5_entrance_icon);
        h5EntranceLayout.setOnVisibilityChanged(new EffectsButton.EffectsVisibilityListener() {
            @Override
            public void onVisibilityChanged(int visibility) {
                if (visibility == View.VISIBLE) {
                    H5EntranceInfo entranceInfo = H5DataManager.INSTANCE.getCurrentEntry();
                    if (entranceInfo != null && !lastH5Url.equals(entranceInfo.getContentUrl())) {
                        H5DataManager.INSTANCE.report("show_h5_option");
                        lastH5Url = entranceInfo.getContentUrl();
                    }
                }
            }
        });
        refreshBottomBar();
        updateH5Entrance(H5DataManager.INSTANCE.getFirstEntry());
        if (h5EntranceLayout != null) {
            h5EntranceLayout.setGestureLsn(new EffectsLayout.GestureListener() {
                @Override
                public boolean onSingleTap() {
                    // isFastClick drops taps that come too close together; the tap counts only
                    // when an entry exists, and the return value tells whether it was handled.
                    if (!ClickUtils.isFastClick() && H5DataManager.INSTANCE.getCurrentEntry() != null) {
                        H5DataManager.INSTANCE.report("click_h5_option");
                        String contentUrl = H5DataManager.INSTANCE.getCurrentEntry().getContentUrl();
                        if (H5DataManager.INSTANCE.needMarkClicked(contentUrl)) {
                            AppConfig.getInstance().setH5Clicked(true);
                        }
                        if (getActivity() != null && !TextUtils.isEmpty(contentUrl)) {
                            new Intent();
                            new Bundle();
                            Uri uri = Uri.parse(contentUrl);
                            if (uri != null) {
                                // URLs with the app's own scheme open inside the app through
                                // DeeplinkRouter; any other scheme opens in a web view.
                                if (DeeplinkHelper.isAppScheme(uri.getScheme()) && getActivity() != null) {
                                    DeeplinkRouter.open(getActivity(), contentUrl);
                                } else {
                                    BridgeBizHelper.INSTANCE.openWebview(getActivity(), contentUrl);
                                }
                            }
                        } else {
                            Logger.i("CameraFilterBase", "onClickEffectButton: contentUrl=" + contentUrl);
                        }
                        return true;
                    }
                    return false;
                }

                @Override
                public void onGestureEnd() {}
            });
        }
    }

    /**
     * beforeShowFilterPanel runs first; the effect panel, the beauty sub-panel and the filter
     * panel are closed without animation before one opens: the filter panel for filter-type
     * groups, the beauty panel otherwise, each given the current preview size.
     */
    protected void selectFilterGroup(String groupName, String filterName) {
        beforeShowFilterPanel();
        if (effectPanel.isShowing()) {
            effectPanel.hide(false);
        }
        filterPanel.closeSubPanel();
        subFilterPanel.hide(false);

        Logger.i("CameraFilterBase", "showFilterGroup: check hide already");

        if (FilterUtil.isFilterType(groupName)) {
            subFilterPanel.show(true);
            subFilterPanel.setPreviewSize(CameraMiddleware.getPreviewWidth(), CameraMiddleware.getPreviewHeight());
        } else {
            filterPanel.show(true);
            filterPanel.setPreviewSize(CameraMiddleware.getPreviewWidth(), CameraMiddleware.getPreviewHeight());
        }

        // Group and item are picked 100 ms later, after the panel has opened, and only on the
        // beauty panel. On a "low" phone level "body_reshape" is turned into "beautify" with no
        // item; an empty item name selects only the group.
        mUiHandler.postDelayed(() -> {
            String group = groupName;
            String name = filterName;
            if (!FilterUtil.isFilterType(group)) {
                if ("low".equals(AppConfig.getInstance().getPhoneLevel())) {
                    if ("body_reshape".equals(groupName)) {
                        group = "beautify";
                        name = null;
                    }
                }
                filterPanel.selectGroup(group, false);
                if (!TextUtils.isEmpty(name)) {
                    filterPanel.selectItem(name);
                }
            }
        }, 100L);
    }

    /**
     * Closes both filter panels and the filter button, opens the effect panel (argument false
     * while EffectPanelConfig.useOldPanel is set, true otherwise) and selects the effect inside
     * its group; only this method null-checks effectPanel.
     */
    protected void showStickerPanel(long effectId, long subId) {
        if (filterPanel.isShowing()) {
            filterPanel.hide(false);
        }
        if (subFilterPanel.isShowing()) {
            subFilterPanel.hide(false);
        }

        filterBtnView.hide();

        if (effectPanel != null) {
            if (EffectPanelConfig.useOldPanel) {
                effectPanel.showPanel(false);
            } else {
                effectPanel.showPanel(true);
            }
            effectPanel.selectEffectInGroup(effectId, subId);
        }
    }

    /**
     * Same panel handling as showStickerPanel, but selects the effect by id alone and leaves the
     * filter button as it is.
     */
    protected void selectEffect(long effectId) {
        if (filterPanel.isShowing()) {
            filterPanel.hide(false);
        }
        if (subFilterPanel.isShowing()) {
            subFilterPanel.hide(false);
        }

        if (EffectPanelConfig.useOldPanel) {
            effectPanel.showPanel(false);
        } else {
            effectPanel.showPanel(true);
        }

        effectPanel.selectEffect(effectId);
    }

    /**
     * Always opens the effect panel with true, whatever useOldPanel says, and selects the group
     * for the id.
     */
    protected void showEffectSubPanel(long effectId) {
        if (filterPanel.isShowing()) {
            filterPanel.hide(false);
        }
        if (subFilterPanel.isShowing()) {
            subFilterPanel.hide(false);
        }

        effectPanel.showPanel(true);
        effectPanel.selectGroup(effectId);
    }

    /**
     * Reached through the post in prepareEffectPanel. The sticker bar may appear only when not
     * blocked and neither filter panel is open; tapping edit on a text sticker reports it and
     * opens the text editor when the fragment still has an activity.
     */
    private void setupEffectPanel() {
        effectPanel.init(true, new EffectPanelCallbacks.StickerBarHost() {
            @Override
            public boolean canShowStickerBar() {
                return !isStickerBarBlocked() && (subFilterPanel == null || !subFilterPanel.isShowing())
                        && (filterPanel == null || !filterPanel.isShowing());
            }

            @Nullable
            @Override
            public Animator createEnterAnimator() {
                return stickerBar == null ? null : stickerBar.createEnterAnimator();
            }

            @Nullable
            @Override
            public Animator createExitAnimator() {
                return stickerBar == null ? null : stickerBar.createExitAnimator();
            }

            @Override
            public void resetAnimation() {
                if (stickerBar != null) {
                    stickerBar.resetAnimation();
                }
            }
        }, new StickerEditListener() {
            @Override
            public void onEditClick(long effectId, String text, int x) {
                TextStickerBar.Companion.reportEvent("click_sticker_edit_button", effectId);

                FragmentActivity activity = getActivity();
                if (activity != null) {
                    decorateBar.showTextEditor(activity, effectId, text, x);
                }
            }

            @Nullable
            @Override
            public Animator createHideAnimator(View view, View disableView, Function1<Boolean, Unit> onEnd) {
                return DecorateBarAnimator.createHideAnimator(view, disableView, onEnd);
            }

            @Nullable
            @Override
            public Animator createShowAnimator(View view, View enableView, Function1<Boolean, Unit> onEnd) {
                return DecorateBarAnimator.createShowAnimator(view, enableView, onEnd);
            }
        });
        effectPanel.setStyleListener(styleListener);
        onEffectPanelReady();
    }

    @Override
    public void onDestroyView() {
        FilterDataManager.getInstance().removeListener(filterDataListener);
        filterPanel.unregisterListeners();
        subFilterPanel.unregisterListeners();
        EventCenter.getInstance().unregister("FilterSwitchEvent", filterSwitchListener);
        EventCenter.getInstance().unregister("EffectChangeEvent", effectChangeListener);
        EventCenter.getInstance().unregister("RecycleEffectEvent", recycleListener);
        EventCenter.getInstance().unregister("EffectResetEvent", effectResetListener);
        EventCenter.getInstance().unregister("EffectUpdateSuccessEvent", effectUpdateListener);
        EventCenter.getInstance().unregister(DeepLinkEvent.ID, intentListener);
        EventCenter.getInstance().unregister("FilterChangeEvent", filterChangeListener);
        EventCenter.getInstance().unregister("ShowFilterBarEvent", showFilterBarListener);
        EventCenter.getInstance().unregister("EffectAppliedEvent", effectAppliedListener);
        EventCenter.getInstance().unregister("SubFilterChangeEvent", subFilterChangeListener);
        EventCenter.getInstance().unregister("BodyChangeEvent", bodyChangeListener);
        EventCenter.getInstance().unregister("SubFilterPanelStatusEvent", subPanelStatusListener);
        super.onDestroyView();
    }

    @Override
    protected boolean onTouchPreHandle(MotionEvent e) {
        // 点击时，只是关闭原由面板
        if (dismissAllPanels(true)) {
            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissFilterPanel();
                }
            }, 300L);
            return true;
        }

        return super.onTouchPreHandle(e);
    }

    @Override
    protected boolean onTouchEvent(MotionEvent e) {
        if (super.onTouchEvent(e)) {
            return true;
        }

        if (dismissAllPanels(true)) {
            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissFilterPanel();
                }
            }, 300L);
            return true;
        }

        if (isTouchConsumed(e)) {
            return true;
        }

        /* 禁止的时候 不允许手动聚焦 */
        if (isPanelBusy() || !isFocusEnabled() || fuCameraView == null || isFrontCamera()) {
            return false;
        }

        if (isInCameraTouchArea(e)) {
            return true;
        }

        if (cameraFocusView != null && previewLayout != null) {
            cameraFocusView.showAt(e.getX(), e.getY());
        }

        focusAt(e);

        return false;
    }

    // true when the touch lies outside the square preview area
    private boolean isInCameraTouchArea(MotionEvent e) {
        // Uses raw screen coordinates, with the square taken to start under the toolbar plus half
        // the spare 3:4 height. With a 1080-pixel width, deltaY is (1440 - 1080) / 2 = 180, and
        // the square spans 1080 - 2 x sideMargin55 pixels both ways. Outside square mode it is
        // always false.
        if (squareMode) {
            if (e.getRawX() <= sideMargin55 || e.getRawX() >= ScreenMetrics.getScreenWidth() - sideMargin55)
                return true;

            int deltaY = (int) ((ScreenMetrics.getScreenWidth() * 1.3333333333333333 - ScreenMetrics.getScreenWidth()) / 2.0);

            if (e.getRawY() <= sideMargin55 + topToolBarHeight + deltaY ||
                    e.getRawY() >= sideMargin55 + topToolBarHeight + deltaY + (ScreenMetrics.getScreenWidth() - sideMargin55 * 2))
                return true;
        }
        return false;
    }

    /**
     * Hook; a subclass returns true to take a touch before focus handling.
     */
    protected boolean isTouchConsumed(MotionEvent e) {
        return false;
    }

    @Override
    protected void onTouchUp(MotionEvent e) {
        super.onTouchUp(e);

        // Double taps outside the square don't animate. Otherwise the icon pulses, and the camera
        // flips when the animation ends.
        if (isInCameraTouchArea(e)) {
            return;
        }

        startIconAnimation();
    }

    /**
     * Hook; true makes onTouchEvent skip focusing.
     */
    boolean isPanelBusy() {
        return false;
    }

    @Override
    protected void onScaleChanged(float scale) {
        applyScale(scale);
    }

    protected boolean dismissAllPanels(boolean isAnim) {
        // An open adjust bar is closed on its own and counts as a dismissal, leaving the panels
        // open for the next tap or back press.
        if (subFilterPanel != null && subFilterPanel.isAdjustBarShowing()) {
            subFilterPanel.hideAdjustBar(true);
            return true;
        }

        boolean dismiss = false;

        // Without animation the beauty panel first gets its own back handling and is hidden only
        // when it does not take it; with animation it is dismissed directly. The sub-panel and
        // effect panel are hidden with true whatever isAnim is.
        if (filterPanel.isShowing()) {
            dismiss = true;
            if (!isAnim) {
                if (!filterPanel.onBackPressed()) {
                    filterPanel.hide(true);
                }
            } else {
                filterPanel.dismiss(true, false);
            }
        }

        if (subFilterPanel != null && subFilterPanel.isShowing()) {
            dismiss = true;
            subFilterPanel.hide(true);
        }
        if (effectPanel.isShowing()) {
            dismiss = true;
            effectPanel.hide(true);
        }

        // After any close, new users get the H5 entry index reset, and the filter session is told
        // only while the fragment is added to an activity.
        if (dismiss) {
            if (AppConfig.getInstance().isNewUser()) {
                H5DataManager.INSTANCE.resetIndex();
            }
            if (getActivity() != null) {
                if (isAdded()) {
                    FilterSessionHelper.onPanelsDismissed();
                }
            }
        }
        return dismiss;
    }

    /**
     * False while the beauty panel is open and adjusting, or while the sub-panel's adjust bar
     * shows; true in every other case.
     */
    public boolean isFilterPanelBlocked() {
        return (!filterPanel.isShowing() || !filterPanel.isAdjusting()) && !subFilterPanel.isAdjustBarShowing();
    }

    /**
     * Taking a picture always answers true; otherwise it follows isFilterPanelBlocked.
     */
    public boolean shouldBlockFilter(boolean isTakePic) {
        if (isTakePic) {
            return true;
        } else {
            return isFilterPanelBlocked();
        }
    }

    /**
     * Closes one panel without animation, checking the effect panel, then the beauty panel, then
     * the sub-panel; true when one was open.
     */
    protected boolean dismissOnePanel() {
        if (effectPanel.isShowing()) {
            effectPanel.hide(false);
            return true;
        } else if (filterPanel.isShowing()) {
            filterPanel.hide(false);
            return true;
        } else if (subFilterPanel.isShowing()) {
            subFilterPanel.hide(false);
            return true;
        }
        return false;
    }

    /**
     * Both this and dismissFilterIfOpen close the sub-panel's adjust bar; this one checks
     * hasAdjustBar, the next one whether the sub-panel is showing.
     */
    protected void dismissSubPanelIfOpen() {
        if (subFilterPanel.hasAdjustBar()) {
            subFilterPanel.hideAdjustBar(true);
        }
    }

    protected void dismissFilterIfOpen() {
        if (subFilterPanel.isShowing()) {
            subFilterPanel.hideAdjustBar(true);
        }
    }

    protected boolean isEffectPanelShowing() {
        return effectPanel.isShowing();
    }

    /**
     * True whenever any effect id is set, i.e. mEffectId is not -413.
     */
    protected boolean isNotGameEffect() {
        return mEffectId != -413L;
    }

    protected boolean isSubPanelBusy() {
        return subFilterPanel.isShowing() && subFilterPanel.isAdjustBarShowing();
    }

    protected void showSubFilterBar() {
        subFilterPanel.expandBar();
    }

    protected void hideSubFilterBar() {
        subFilterPanel.collapseBar();
    }

    /**
     * Asks for the location tied to the effect; a non-empty city is given to the sticker engine,
     * an empty one is ignored.
     */
    private void bindDeepLink(long effectId) {
        deepLinkHelper.requestLocation(effectId, new LocationHelper.LocationCallback() {
            @Override
            public void onCityLocated(String city) {
                if (!TextUtils.isEmpty(city)) {
                    stickerEngine.setLocation(city);
                }
            }

            @Override
            public void onPermissionRequest() {
                linkVisible = false;
            }
        });
    }

    /**
     * Hook the text-sticker bar calls with true or false to show or hide the bottom bar.
     */
    protected void setBottomBarVisible(boolean isVisible) {
    }

    /**
     * Nothing for the -413 id. The guide helper is made once, on first need, and reused for every
     * later effect.
     */
    private void showGameEffectHelper(long effectId) {
        if (effectId == -413L) {
            return;
        }
        if (canShowGameEffect() && getActivity() != null) {
            if (gameEffectHelper == null) {
                gameEffectHelper = new EffectPlayGuideHelper(getActivity());
            }
            gameEffectHelper.showGuide(effectId);
        }
    }

    protected boolean canShowGameEffect() {
        return true;
    }

    /**
     * Disabled statuses are ignored. For the rest, the face adjust rules get two suppliers, each
     * loading the saved beauty data from preferences on its own, and the body rules are applied
     * when their instance exists.
     */
    protected void onEffectStatus(EffectStatus effectStatus) {
        if (!effectStatus.isDisable()) {
            FaceAdjustRules.instance.apply(stickerEngine, effectStatus.getType(),
                    new Function0<BeautyTypeItemData>() {
                        @Override
                        public BeautyTypeItemData invoke() {
                            return BeautyTypeItemData.loadFromPrefs();
                        }
                    },
                    new Function0<FaceAdjustData>() {
                        @Override
                        public FaceAdjustData invoke() {
                            BeautyTypeItemData beautyTypeItemData = BeautyTypeItemData.loadFromPrefs();
                            return FaceAdjustStore.getInstance()
                                    .getData(beautyTypeItemData.decorateId);
                        }
                    });

            if (BodyReshapeRules.instance != null) {
                BodyReshapeRules.instance.apply(stickerEngine, effectStatus.getType());
            }
        }
    }

    private boolean isReadyForEffects() {
        return viewReady && resumeReady;
    }

    protected void onViewUpdated() {

    }

    /**
     * Default strength for the sticker bar; 0 in this class.
     */
    protected int getDefaultLevel() {
        return 0;
    }

    /**
     * Called first in selectFilterGroup, before any panel is closed or opened.
     */
    protected abstract void beforeShowFilterPanel();

    /**
     * Hook for game effects; effectChangeListener sets its result as the current game effect, null
     * included, when a game effect reaches MultiCameraFragment.
     */
    protected GameEffect createGameEffect() {
        return null;
    }

    /**
     * Runs only when the saved list holds a disabled type-5 status with id 0 (type 5 is the one
     * filterChangeListener treats as makeup). Then the first type-5 status with a real id is
     * rebuilt as a setting and applied, and the list is cleared; if no such marker is found, the
     * list is kept as it is.
     */
    private void restoreFilterStatus() {
        boolean unParsed = false;
        if (effectStatusList != null) {
            for (EffectStatus effectStatus : effectStatusList) {
                if (effectStatus != null && effectStatus.getType() == 5 && effectStatus.getEffectID() == 0 && effectStatus.isDisable()) {
                    unParsed = true;
                    break;
                }
            }
        }

        if ((effectStatusList != null) && unParsed) {
            for (EffectStatus effectStatus : effectStatusList) {
                // parse old params now
                if (effectStatus != null && effectStatus.getType() == 5 && effectStatus.getEffectID() != 0) {
                    EffectSetting effectSetting = new EffectSetting();
                    effectSetting.setType(effectStatus.getType());
                    effectSetting.setPath(effectStatus.getPath());
                    effectSetting.setVersion(effectStatus.getVersion());
                    effectSetting.setEffectID(effectStatus.getEffectID());
                    applyEffectSetting(effectSetting);
                    // The level key lookup runs through FuCameraController.runOnCamera on the
                    // camera view, after the setting has been applied.
                    FuCameraController.controller.runOnCamera(fuCameraView, () -> {
                        effectManager.getFilterLevelKey(effectSetting, CameraCapability.isSubFilterPanelShow);
                    });
                    break;
                }
            }

            effectStatusList.clear();
        }
    }

    /**
     * The facing check waits 500 ms after each setCurrentEffect, reading mEffectId when it runs.
     */
    private void scheduleCameraFacingCheck() {
        mUiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkFrontCamera();
            }
        }, 500L);
    }

    /**
     * Facing value 1 asks for the front camera and 2 for the rear; the preference (1 front, 0
     * rear) is written before each switch. Leaving a rear-only effect goes back to front unless
     * the new one is rear-only too; otherwise 1 switches to front, 2 to rear and any other value
     * leaves the camera alone, e.g. last 2 then new 0 gives front.
     */
    private void checkFrontCamera() {
        if (mEffectId != -413L) {
            EffectInfo effectInfo = EffectStorage.getInstance().findEffectById(mEffectId);
            if (effectInfo == null) {
                return;
            }
            EffectInfo lastEffectInfo = EffectStorage.getInstance().findEffectById(lastEffectId);
            if (lastEffectInfo != null && lastEffectInfo.getUserFrontFacingCamera() == 2) {
                if (effectInfo.getUserFrontFacingCamera() != 2) {
                    PreferenceStore.getInstance().setInt(20001, 1);
                    switchCamera(true);
                } else {
                    PreferenceStore.getInstance().setInt(20001, 0);
                    switchCamera(false);
                }
            } else if (effectInfo.getUserFrontFacingCamera() == 1) {
                PreferenceStore.getInstance().setInt(20001, 1);
                switchCamera(true);
            } else if (effectInfo.getUserFrontFacingCamera() == 2) {
                PreferenceStore.getInstance().setInt(20001, 0);
                switchCamera(false);
            }
        }
    }

    /**
     * Reads mEffectId when the 300 ms post runs, not when scheduled, so a quick second change
     * decides the result. Touch is on only for a stored effect whose isTouchable is 1; none,
     * unknown or any other value turns it off.
     */
    private void refreshTouchable() {
        mUiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                long effectId = mEffectId;
                boolean touchable = true;
                EffectInfo effectInfo;
                if (effectId == -413L || (effectInfo = EffectStorage.getInstance().findEffectById(mEffectId)) == null
                        || effectInfo.getIsTouchable() != 1) {
                    touchable = false;
                }
                setTouchEnabled(touchLayer, touchable);
            }
        }, 300L);
    }

    /**
     * Resets the section, saves the id, and schedules the touch and facing checks before the
     * engine is updated. effectManager gets the stored info, or null for -413; an id with no
     * stored info is recorded in CommonConfig and clears effectExtra.
     */
    protected void setCurrentEffect(long effectId) {
        this.mEffectId = effectId;
        effectSection = 0;
        effectSectionName = "";
        CommonConfig.saveEffectId(this.mEffectId);
        refreshTouchable();
        scheduleCameraFacingCheck();

        EffectInfo effectInfoRead;
        if (-413L != this.mEffectId) {
            effectInfoRead = EffectStorage.getInstance().findEffectById(this.mEffectId);
        } else {
            effectInfoRead = null;
        }

        effectManager.setCurrentEffectId(this.mEffectId, effectInfoRead);

        if (effectInfoRead == null) {
            CommonConfig.setCurrentEffectId(this.mEffectId);
            effectExtra = "";
        } else {
            // handle old effects
            if (TextUtils.isEmpty(effectInfoRead.getUnzipPath())) {
                // An effect with no unzip path gets one built from a fixed prefix and its id,
                // saved back to storage so later reads find it.
                effectInfoRead.setUnzipUrl("faceu" + effectInfoRead.getEffectId());
                EffectStorage.getInstance().saveEffect(effectInfoRead);
            }

            EffectSetting effectSetting = new EffectSetting();
            effectSetting.setType(effectInfoRead.getType());
            effectSetting.setPath(effectInfoRead.getUnzipPath());
            effectSetting.setVersion(effectInfoRead.getVersion());
            effectSetting.setEffectID((int) effectInfoRead.getEffectId());
            // Pending makeup status is restored before this effect's setting is applied, so the
            // effect's own setting is the last one of its type.
            restoreFilterStatus();

            applyEffectSetting(effectSetting);

            //设置Tip
            if (0L != middlewareHandle) {
                try {
                    final int ver = EffectVersionHelper.getEffectVersion(effectSetting.getPath(), effectSetting.getEffectID());
                    if (ver == 9) {
                        Map effectParams = MiddlewareJni.getEffectParams(middlewareHandle, effectInfoRead.getUnzipPath() + "/params");
                        String modelFilterName = (String) effectParams.get("faceModelName");
                        needFaceTips = "1".equals(effectParams.get("facetips"));
                        if (!TextUtils.isEmpty(modelFilterName)) {
                            newEngineFilter.setFaceModelName(modelFilterName);
                            setFaceModelFilter(true);
                        } else {
                            setFaceModelFilter(false);
                        }
                        Logger.i("CameraFilterBase", "this is new engine effect");
                    }
                } catch (Exception e) {
                    Logger.i("CameraFilterBase", "parse fail " + e.getMessage());
                }
            }
        }
    }

    /**
     * True points faceModelFilter at the shared newEngineFilter and sets its intensity from the
     * effect panel's stored level; false clears it. The panel's effect info and volume control are
     * then refreshed on the UI handler, when the effect is in storage.
     */
    public void setFaceModelFilter(boolean isNewEngineEffect) {
        if (isNewEngineEffect) {
            faceModelFilter = newEngineFilter;
        } else {
            faceModelFilter = null;
        }
        effectPanel.setSupFaceModelFilter(faceModelFilter);
        if (faceModelFilter != null) {
            faceModelFilter.setIntensity(effectPanel.getFaceModelLevel(faceModelFilter.getFilterKey(), false));
        }
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                EffectInfo effectInfo = EffectStorage.getInstance().findEffectById(mEffectId);
                if (effectInfo != null) {
                    effectPanel.updateEffectInfo(effectInfo);
                    effectPanel.updateVolumePanel(effectInfo.getVolumeControl() == 1, effectInfo.getPanelTips());
                }
            }
        });
    }

    @Override
    public void onSectionChanged(int index, String ver, int effectId, int sectionId, String effectDir, GpuFilterInfo supFaceModelFilter) {
        super.onSectionChanged(index, ver, effectId, sectionId, effectDir, supFaceModelFilter);
        effectPanel.setSupFaceModelFilter(supFaceModelFilter);
        if (supFaceModelFilter != null) {
            supFaceModelFilter.setIntensity(effectPanel.getFaceModelLevel(supFaceModelFilter.getFilterKey(), false));
        }
        faceModelFilter = supFaceModelFilter;
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                EffectInfo effectInfo = EffectStorage.getInstance().findEffectById(mEffectId);
                if (effectInfo != null) {
                    effectPanel.updateEffectInfo(effectInfo);
                    effectPanel.updateVolumePanel(effectInfo.getVolumeControl() == 1, effectInfo.getPanelTips());
                }
            }
        });
    }

    protected long getEffectPanelId() {
        return effectPanel.getSelectedEffectId();
    }

    /**
     * Integer.MIN_VALUE from the panel means no stored level and is read as 100; e.g. a stored
     * filter level of 40 gives 40, none gives 100.
     */
    protected void syncStyleLevels() {
        int filterLevel = effectPanel.getFilterLevel(mEffectId, false);
        if (filterLevel == Integer.MIN_VALUE) {
            filterLevel = 100;
        }
        setStyleLevel("Sytle_Filter", filterLevel);

        int stuffLevel = effectPanel.getMakeupLevel(mEffectId, false);
        if (stuffLevel == Integer.MIN_VALUE) {
            stuffLevel = 100;
        }

        setStyleLevel("Sytle_Makeup", stuffLevel);
    }

    @Override
    protected void onPreviewSizeChanged() {
        super.onPreviewSizeChanged();
        if (filterPanel.isShowing()) {
            filterPanel.setPreviewSize(CameraMiddleware.getPreviewWidth(), CameraMiddleware.getPreviewHeight());
        }
    }

    /**
     * The beauty panel is preloaded on every call; the effect panel is set up once, on a later UI
     * message, while it is not initialised.
     */
    protected void prepareEffectPanel() {
        filterPanel.preload();
        if (effectPanel.isInitialized()) {
            return;
        } else {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    setupEffectPanel();
                }
            });
        }
    }

    /**
     * Preference key 20032 with default 1 decides whether the face tip is wanted; it is shown only
     * when pending and no panel is open.
     */
    protected void refreshFaceTip() {
        effectBtnView.setNeedShowFaceTip(PreferenceStore.getInstance().getInt(20032, 1) == 1);
        if (effectBtnView.isFaceTipPending() && !isAnyPanelShowing()) {
            effectBtnView.showFaceTip();
        }
    }

    /**
     * Selection sets the face-model filter's intensity when there is one and it can be adjusted;
     * the download callback sets "Sytle_Filter" and the removal callback "Sytle_Makeup" to the
     * level given.
     */
    private EffectListener styleListener = new EffectListener() {
        @Override
        public void onEffectSelected(int level) {
            if (faceModelFilter != null && faceModelFilter.isIntensityAdjustable()) {
                faceModelFilter.setIntensity(level);
            }
        }

        @Override
        public void onEffectDownloaded(int level) {
            CameraFilterBase.this.setStyleLevel("Sytle_Filter", level);
        }

        @Override
        public void onEffectRemoved(int level) {
            CameraFilterBase.this.setStyleLevel("Sytle_Makeup", level);
        }
    };

    /**
     * Each button is 50 dp wide; effect and filter buttons sit on the left with the side and
     * filter margins, beauty and gallery on the right. All three ratios give the same rules, with
     * a 66 dp bottom margin or 40 dp under short gesture navigation; any other ratio leaves the
     * rules unset.
     */
    protected void layoutBottomButtons(boolean isShortGesture) {
        int effectMargin = BottomBarDimens.getSideMargin();
        RelativeLayout.LayoutParams effectBtnParams = new RelativeLayout.LayoutParams(DensityUtils.dip2px(50.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        effectBtnParams.leftMargin = effectMargin;
        int beautyMargin = BottomBarDimens.getBeautyMargin();
        RelativeLayout.LayoutParams beautyBtnParams = new RelativeLayout.LayoutParams(DensityUtils.dip2px(50.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        beautyBtnParams.rightMargin = beautyMargin;
        int filterMargin = BottomBarDimens.getFilterMargin();
        RelativeLayout.LayoutParams filterBtnParams = new RelativeLayout.LayoutParams(DensityUtils.dip2px(50.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        filterBtnParams.leftMargin = filterMargin;
        int galleryMargin = BottomBarDimens.getSideMargin();
        RelativeLayout.LayoutParams galleryBtnParams = new RelativeLayout.LayoutParams(DensityUtils.dip2px(50.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        galleryBtnParams.rightMargin = galleryMargin;
        int y = bottomMargin66;
        if (isShortGesture) {
            y = bottomMargin40;
        }
        switch (cameraRatio) {
            case 0:
                setRuleMargins(effectBtnParams, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_LEFT, y);
                setRuleMargins(beautyBtnParams, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_RIGHT, y);
                setRuleMargins(filterBtnParams, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_LEFT, y);
                setRuleMargins(galleryBtnParams, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_RIGHT, y);
                break;
            case 1:
                setRuleMargins(effectBtnParams, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_LEFT, y);
                setRuleMargins(beautyBtnParams, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_RIGHT, y);
                setRuleMargins(filterBtnParams, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_LEFT, y);
                setRuleMargins(galleryBtnParams, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_RIGHT, y);
                break;
            case 2:
                setRuleMargins(effectBtnParams, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_LEFT, y);
                setRuleMargins(beautyBtnParams, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_RIGHT, y);
                setRuleMargins(filterBtnParams, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_LEFT, y);
                setRuleMargins(galleryBtnParams, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_RIGHT, y);
                break;
            default:
                break;
        }
        if (beautyBtnView != null) {
            beautyBtnView.setLayoutParams(beautyBtnParams);
        }

        if (effectBtnView != null) {
            effectBtnView.setLayoutParams(effectBtnParams);
        }

        if (filterBtnView != null) {
            filterBtnView.setLayoutParams(filterBtnParams);
        }

        if (galleryBtnView != null) {
            // The gallery button is added to the root view when that is not already its parent,
            // before its params are set.
            if (galleryBtnView.getParent() != rootView) {
                ((ViewGroup) rootView).addView(galleryBtnView);
            }
            galleryBtnView.setLayoutParams(galleryBtnParams);
        }
    }

    /**
     * Adds the vertical and horizontal rules and sets only the bottom margin, so left and right
     * margins set earlier stay.
     */
    protected void setRuleMargins(RelativeLayout.LayoutParams lp, int verb, int hor, int margin) {
        lp.addRule(verb);
        lp.addRule(hor);
        lp.bottomMargin = margin;
    }

    /**
     * Replays every stored setting, one per type, in key order; as each is the object already
     * stored, applyFilterSetting just turns its path on again.
     */
    public void rebindEffects() {
        for (int i = 0; i < effectSettings.size(); i++) {
            applyFilterSetting(effectSettings.valueAt(i));
        }
    }

    /**
     * Selects a filter by id in the sub-panel, when it exists.
     */
    protected void setCurrentDeepLink(long linkId) {
        if (subFilterPanel != null) {
            subFilterPanel.selectFilter(linkId);
        }
    }

    /**
     * Prefers the sub-panel's group and level; when either is missing, both come from the filter
     * currently selected in FilterDataManager, its label and makeup level. With neither, the
     * labels stay unset and the page index is reported as 0.
     */
    protected void reportCurrentFilter() {
        FilterLabelInfo labelInfo = null;
        Integer filterLevelObj;
        if (subFilterPanel != null) {
            labelInfo = subFilterPanel.getCurrentGroupInfo();
            filterLevelObj = subFilterPanel.getCurrentLevel(true);
        } else {
            filterLevelObj = null;
        }
        if (labelInfo == null || filterLevelObj == null) {
            FilterInfo filterInfo = FilterDatabase.getInstance().getFilterInfo(
                    FilterDataManager.getInstance().getSelectedFilterId()
            );
            if (filterInfo != null) {
                labelInfo = FilterDataManager.getInstance().getLabel(filterInfo.getLabelId());
                filterLevelObj = FilterUtil.getMakeupLevel(filterInfo, 200);
            }
        }
        reportFilterLabel(labelInfo, Integer.valueOf(filterLevelObj == null ? 0 : filterLevelObj.intValue()));
    }

    /**
     * The same values go to both report objects; a null label leaves the scene and style labels as
     * they were, but the page index is set in every case.
     */
    private void reportFilterLabel(FilterLabelInfo info, Integer level) {
        if (info != null) {
            String lableId = String.valueOf(info.getLabelId());
            String sceneLabel = info.getRemarkName();
            DecorateFaceReport.getInstance().setSceneLabel(sceneLabel);
            DecorateReportSession.getInstance().setSceneLabel(sceneLabel);
            DecorateFaceReport.getInstance().setStyleLabel(lableId);
            DecorateReportSession.getInstance().setStyleLabel(lableId);
        }

        DecorateFaceReport.getInstance().setPageIndex(level);
        DecorateReportSession.getInstance().setPageIndex(level);
    }

    public void setFromScene(int fromScene) {
        this.fromScene = fromScene;
    }

    /**
     * Ignored while the screen is hidden; the name, label and subtitle are shown on the UI
     * handler.
     */
    EventListener filterSwitchListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            if (isFragmentVisible()) {
                FilterSwitchEvent filterSwitchEvent = (FilterSwitchEvent) event;
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (filterNameView != null) {
                            filterNameView.showFilterName(
                                    filterSwitchEvent.filterName,
                                    filterSwitchEvent.labelName,
                                    filterSwitchEvent.filterSubtitle
                            );
                        }
                    }
                });
            }
        }
    };

    EventListener recycleListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            stickerEngine.onTouchIcon();
        }
    };

    /**
     * Only events marked needApply count. The setting is applied only when its folder has a params
     * file; a makeup change (type 5) is passed to the effect panel either way.
     */
    EventListener filterChangeListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            FilterChangeEvent changeEvent = (FilterChangeEvent) event;

            if (changeEvent.needApply) {
                EffectSetting effectSetting = new EffectSetting();
                effectSetting.setEffectID((int) changeEvent.effectId);
                effectSetting.setPath(changeEvent.path);
                effectSetting.setType(changeEvent.type);
                effectSetting.setFilterIndex(changeEvent.filterIndex);
                effectSetting.setVersion((int) changeEvent.version);

                if (hasFilterResources(effectSetting)) {
                    applyFilterSetting(effectSetting);
                }

                if (changeEvent.type == 5) {
                    effectPanel.onMakeupChanged(changeEvent.effectId);
                }
            }
        }
    };

    /**
     * The id is taken from the event's endTime and the version from its startTime; the setting is
     * applied without checking its files.
     */
    EventListener subFilterChangeListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            SubFilterChangeEvent subFilterChangeEvent = (SubFilterChangeEvent) event;
            EffectSetting effectSetting = new EffectSetting();
            effectSetting.setEffectID((int) subFilterChangeEvent.endTime);
            effectSetting.setPath(subFilterChangeEvent.path);
            effectSetting.setType(subFilterChangeEvent.type);
            effectSetting.setFilterIndex(subFilterChangeEvent.filterIndex);
            effectSetting.setVersion((int) subFilterChangeEvent.startTime);
            applyFilterSetting(effectSetting);
        }
    };

    EventListener effectChangeListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            // The whole handling runs on the UI handler. A subclass can refuse the event in
            // canApplyEffect, which leaves every state untouched.
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    EffectChangeEvent changeEvent = (EffectChangeEvent) event;

                    if (!canApplyEffect(changeEvent.mEffectId,
                            changeEvent.rateTemplateId,
                            changeEvent.isGameEffect,
                            changeEvent.hasContainSeg,
                            changeEvent.needSave)) {
                        return;
                    }

                    effectPanelHelper.setTemplateMode(changeEvent.templateType == 3);
                    effectPanelHelper.onEffectChanged(changeEvent);
                    // With no effect the skeleton detector follows the filter data's body-detect
                    // setting; any effect forces it on.
                    if (changeEvent.mEffectId == -413L) {
                        boolean bodyDetectEnabled = FilterDataManager.getInstance().isBodyDetectEnabled();
                        FuCvDetector.getInstance().setSkeletonForceDetect(bodyDetectEnabled);
                    } else {
                        FuCvDetector.getInstance().setSkeletonForceDetect(true);
                    }

                    // A bare EffectInfo with only the id goes to the updater, which marks the
                    // stored effect as not new, empties its group list and stamps the use time.
                    EffectInfo effectInfo = new EffectInfo();
                    effectInfo.setEffectId(changeEvent.mEffectId);
                    EffectInfoUpdater.update(effectInfo, EffectStorage.getInstance(), effectInfo1 -> {
                        effectInfo1.setIsNew(0);
                        effectInfo1.setGroupList(new ArrayList<>());
                        effectInfo1.setUseTime(System.currentTimeMillis());
                        return null;
                    });

                    // Business stickers are handled only while the fragment is in the foreground,
                    // as set in onFragmentVisible and cleared in onFragmentInvisible.
                    if (inForeground) {
                        updateBusinessSticker(changeEvent.mEffectId);
                    }
                    // Reported as an automatic apply, before the id is stored; a subclass reacting
                    // here still sees the previous mEffectId.
                    onEffectApplied(false, "auto");

                    // Clearing the effect turns touch off right away, without waiting for
                    // refreshTouchable, and resets the panel when the event asks.
                    if (changeEvent.mEffectId == -413L) {
                        setTouchEnabled(touchLayer, false);
                        if (changeEvent.needResetEffect) {
                            effectPanel.resetEffect(-413L);
                        }
                    }

                    // With sync on, ids and tag follow the event even while the screen is hidden,
                    // so another page's choice shows up here.
                    if (effectSyncEnabled) {
                        lastEffectId = mEffectId;
                        mEffectId = changeEvent.mEffectId;
                        effectTag = changeEvent.effectDisplayName == null ? "" : changeEvent.effectDisplayName;
                    }

                    // The rest applies only while visible. A game effect is kept only by
                    // MultiCameraFragment, which also installs the game effect from
                    // createGameEffect unless a background-hide one is current; any other page
                    // clears to -413 and shows the unsupported tip further down.
                    if (isFragmentVisible()) {
                        lastEffectId = mEffectId;
                        if (changeEvent.isGameEffect) {
                            if (CameraFilterBase.this instanceof MultiCameraFragment) {
                                GameEffect current = GameEffectManager.getCurrent();
                                if (!(current instanceof BackgroundHideEffect)) {
                                    GameEffect hideGameEffect = createGameEffect();
                                    GameEffectManager.setCurrent(hideGameEffect);
                                }
                                mEffectId = changeEvent.mEffectId;
                            } else {
                                mEffectId = -413L;
                            }
                        } else {
                            mEffectId = changeEvent.mEffectId;
                        }

                        effectTag = changeEvent.effectDisplayName == null ? "" : changeEvent.effectDisplayName;
                        effectSubTag = changeEvent.effectDesc;
                        effectSubIndex = changeEvent.effectType;
                        effectSubType = changeEvent.effectIndex;
                        effectSubName = changeEvent.effectPath;

                        // Dropping to no effect turns off sound, music and voice change, stops
                        // feeding audio to the sticker engine and hides the volume control.
                        if (mEffectId == -413L) {
                            effectAudioEnabled = false;
                            effectMusicEnabled = false;
                            effectVoiceEnabled = false;
                            VoiceChangeManager.getInstance().setAudioSourceCallback((AudioSourceCallback) null);
                            stopSoundCapture();
                            effectPanel.updateVolumePanel(false, "");
                            effectPanel.hideVolumePanel();
                        }

                        setCurrentEffect(mEffectId);

                        CommonConfig.setEffectTime(changeEvent.effectTime);
                        // Only a real effect is marked as applied; the game effect cleared above
                        // on other pages is not.
                        if (mEffectId != -413L) {
                            effectPanel.markEffectApplied();
                        }
                        applyEffectEvent(changeEvent);
                        onEffectChanged(changeEvent);

                        if (changeEvent.isGameEffect && !(CameraFilterBase.this instanceof MultiCameraFragment)) {
                            tipsView.clearAnimation();
                            onShowTips(getString(R.string.str_unsupport_game), -1.0F);
                        }
                        // The base createFrameReport returns an empty object; the report runs on
                        // the thread pool under the name "framereport_restart".
                        ThreadPool.execute(new Runnable() {
                            @Override
                            public void run() {
                                CameraDataReporter.getInstance().report(createFrameReport(3, false));
                            }
                        }, "framereport_restart");

                        // Asks for the location tied to the new effect, -413 included.
                        bindDeepLink(mEffectId);
                    }
                }
            });
        }
    };

    /**
     * A null event does nothing; otherwise the switch hook runs and the play guide is offered.
     */
    protected void applyEffectEvent(EffectChangeEvent changeEvent) {
        if (changeEvent == null) {
            return;
        }
        onEffectSwitched();
        showGameEffectHelper(changeEvent.mEffectId);
    }

    /**
     * Accepts every change in this class; subclasses return false to drop an event.
     */
    protected boolean canApplyEffect(long effectId, int rateTemplateId, boolean isGameEffect, boolean hasContainSeg,
                                     boolean needSave) {
        return true;
    }

    EventListener effectResetListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            // -413 marks that no effect is applied
            mEffectId = -413L;
            // Only the id and its saved copy are cleared; setCurrentEffect is not called, so the
            // engine's settings and the touch layer stay as they were until the next change.
            CommonConfig.saveEffectId(mEffectId);
            EffectResetEvent resetEvent = (EffectResetEvent) event;
            resetEffectPanel(resetEvent.mEffectId);
        }
    };

    /**
     * Clears the panel's selection; the id is not used in this class.
     */
    protected void resetEffectPanel(long effectId) {
        effectPanel.resetSelection();
    }

    /**
     * The sticker area starts at the top of the background's target rect and spans the view width
     * and the content height; the preview rect uses the target's top and bottom heights.
     */
    public void updateStickerRect() {
        setPreviewRect(cameraBgView.getTargetRectTopHeight(), cameraBgView.getTargetRectBottomHeight());
        stickerEngine.setStickerRect(0.0F, cameraBgView.getTargetRectTopHeight(), cameraBgView.getViewWidth(), cameraBgView.getContentViewHeight());
        Logger.i("CameraFilterBase", "PI_Touch  x:0 y:" + cameraBgView.getTargetRectTopHeight() + "width:" + cameraBgView.getViewWidth() + " height:" + cameraBgView.getContentViewHeight());
    }

    /**
     * The preview after a ratio change that restarted the camera: a square ratio gets its crop
     * again, as on resume (full screen to 1:1 would otherwise keep the uncropped 3:4 frame).
     */
    @Override
    protected void refreshPreview() {
        super.refreshPreview();
        if (cameraRatio == 2) {
            switchWideToSquare(squareMode);
        }
    }

    /**
     * Called from ratioSwitchListener when an auto-crop finishes.
     */
    protected void onRatioSwitchDone() {

    }

    /**
     * Called just before each auto-crop starts.
     */
    protected void onRatioSwitchStart() {

    }

    /**
     * Without the background view nothing is sent; otherwise the screen size goes to the sticker
     * engine before the sticker rect is worked out from it.
     */
    private void updateScreenSize() {
        if (cameraBgView != null) {
            stickerEngine.setScreenSize(cameraBgView.getViewWidth(), cameraBgView.getViewHeight());
            Logger.i("CameraFilterBase", "PI_Touch SetScreenSize width:" + cameraBgView.getViewWidth() + " height:" + cameraBgView.getViewHeight());
            updateStickerRect();
        }
    }

    private CameraBgView.NegativeBarListener negativeBarListener = new CameraBgView.NegativeBarListener() {
        @Override
        public void onBarHeightChanged(int height) {
            // 50 ms later, for the square ratio with no panel open, the four buttons move by 20
            // dp: up when the bar has height and back down once it returns to zero. The two 40 dp
            // terms cancel, so deltaSpace is the screen height less the effect button's top
            // margin.
            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (cameraBgView != null && cameraRatio == 2 && !isAnyPanelShowing()) {

                        RelativeLayout.LayoutParams effParams = (RelativeLayout.LayoutParams) effectBtnView.getLayoutParams();
                        RelativeLayout.LayoutParams beaParams = (RelativeLayout.LayoutParams) beautyBtnView.getLayoutParams();
                        RelativeLayout.LayoutParams filParams = (RelativeLayout.LayoutParams) filterBtnView.getLayoutParams();
                        RelativeLayout.LayoutParams galParams = (RelativeLayout.LayoutParams) galleryBtnView.getLayoutParams();

                        int deltaSpace = (ScreenMetrics.getScreenHeight() - effParams.topMargin - DensityUtils.dip2px(40.0F)) + DensityUtils.dip2px(40.0F);

                        if (deltaSpace > cameraBgView.getBottomRectHeight() || topShifted) {
                            if (height > 0) {
                                effParams.topMargin -= DensityUtils.dip2px(20.0F);
                                beaParams.topMargin -= DensityUtils.dip2px(20.0F);
                                filParams.topMargin -= DensityUtils.dip2px(20.0F);
                                galParams.topMargin -= DensityUtils.dip2px(20.0F);
                                topShifted = true;
                            } else if (topShifted) {
                                effParams.topMargin += DensityUtils.dip2px(20.0F);
                                beaParams.topMargin += DensityUtils.dip2px(20.0F);
                                filParams.topMargin += DensityUtils.dip2px(20.0F);
                                galParams.topMargin += DensityUtils.dip2px(20.0F);
                                topShifted = false;
                            }

                            effectBtnView.setLayoutParams(effParams);
                            beautyBtnView.setLayoutParams(beaParams);
                            filterBtnView.setLayoutParams(filParams);
                            galleryBtnView.setLayoutParams(galParams);
                        }
                    }
                }
            }, 50L);

            // Panels and buttons learn the ratio on a later UI message, but the screen size and
            // preview layout below are updated at once, before that message runs.
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (cameraBgView != null) {
                        effectPanel.setBottomHeight(cameraBgView.getTargetRectBottomHeight());
                    }
                    effectPanel.setCameraRatio(cameraRatio);
                    filterPanel.setCameraRatio(cameraRatio);
                    subFilterPanel.setCameraRatio(cameraRatio);
                    beautyBtnView.setFullScreenStyle(cameraRatio == 0);
                    effectBtnView.setFullScreenStyle(cameraRatio == 0);
                    filterBtnView.setFullScreenStyle(cameraRatio == 0);
                    galleryBtnView.setFullScreen(cameraRatio == 0);
                }
            });
            updateScreenSize();
            updateUiByCameraRatio();
        }
    };

    private EventListener effectUpdateListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            // Only while the effect panel is closed: key 20051 is set to 1 and the new tip is
            // shown, with the panel-showing argument false at that point.
            if (!isEffectPanelShowing() && effectBtnView != null) {
                PreferenceStore.getInstance().setInt(20051, 1);
                effectBtnView.updateNewTip(true, isEffectPanelShowing());
            }
        }
    };

    private EventListener showFilterBarListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            // Shows the sub-panel's bar whatever the event holds.
            subFilterPanel.showBar();
        }
    };

    /**
     * A setting counts as present when its folder holds "params" or "params.txt". With neither,
     * the filter's database record is marked with download status 0 and false is returned, so
     * filterChangeListener skips it.
     */
    private boolean hasFilterResources(EffectSetting effectSetting) {
        File filterFile = new File(effectSetting.getPath(), "params");
        File filterFile2 = new File(effectSetting.getPath(), "params.txt");
        if (!filterFile.exists() && !filterFile2.exists()) {
            FilterInfo filterInfo = new FilterInfo();
            filterInfo.setResourceId(effectSetting.getEffectID());
            filterInfo.setDownloadStatus(0);
            FilterDatabase.getInstance().updateFilter(filterInfo);
            return false;
        }

        return true;
    }

    /**
     * A failing lookup counts as not found. A business sticker hides the H5 entrance, binds the
     * sticker bar and hides it again when blocked; any other effect clears the bar, which lets the
     * H5 entrance show again.
     */
    private void updateBusinessSticker(long effectId) {
        EffectInfo effectInfo;
        try {
            effectInfo = EffectStorage.getInstance().findEffectById(effectId);
        } catch (Exception e) {
            e.printStackTrace();
            effectInfo = null;
        }

        if (effectInfo != null && effectInfo.isBusinessSticker()) {
            if (h5EntranceLayout != null && h5EntranceLayout.getVisibility() == View.VISIBLE) {
                h5EntranceLayout.setVisibility(View.GONE);
            }
            businessStickerShown = true;

            stickerBar.bind(effectInfo, "sticker");

            if (isStickerBarBlocked()) {
                stickerBar.hide();
            }
        } else {
            stickerBar.clear();
            businessStickerShown = false;
        }
    }

    private EventListener subPanelStatusListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            SubFilterPanelStatusEvent statusEvent = (SubFilterPanelStatusEvent) event;
            // A static flag on CameraCapability, read by restoreFilterStatus when it looks up the
            // filter level key.
            CameraCapability.isSubFilterPanelShow = statusEvent.isShow;
        }
    };

    protected void startSoundCapture() {
        // Removing the old listener first keeps one listener registered; each audio buffer is
        // turned from bytes into shorts before reaching the sticker engine.
        stopSoundCapture();

        soundDataListener = new AudioDataListener() {
            @Override
            public void onAudioData(byte[] audioData, int readSize, long pts, int audioSource) {
                short[] shortData = ExifUtils.bytesToShorts(audioData);
                stickerEngine.renderSoundData(shortData, 2);
            }
        };
        AudioFrameBus.instance.addListener(soundDataListener);
    }

    /**
     * Can be called repeatedly; it does nothing once the listener is gone.
     */
    protected void stopSoundCapture() {
        if (soundDataListener != null) {
            AudioFrameBus.instance.removeListener(soundDataListener);
            soundDataListener = null;
        }
    }

    /**
     * Hook for the frame report sent after an effect change; empty in this class.
     */
    protected JSONObject createFrameReport(int baseFrameCount, boolean isGameEffect) {
        return new JSONObject();
    }

    /**
     * Does nothing until the fragment is added. The frame count is copied from the counter when
     * one exists, then the panels and screen size are refreshed.
     */
    private void refreshState() {
        if (!isAdded()) {
            return;
        }
        if (frameCounter != null) {
            frameCount = frameCounter.getFrameCount();
        }
        refreshEffectPanels();
        updateScreenSize();
    }

    /**
     * Replays the stored settings and applies the current effect again, which also re-runs the
     * touch and facing checks.
     */
    private void refreshEffectPanels() {
        if (!isAnyPanelShowing()) {
            refreshH5Entrance();
        }
        rebindEffects();
        setCurrentEffect(mEffectId);
    }

    @Override
    protected void onPreviewStarted() {}

    protected void onEffectPanelReady() {}

    /**
     * False in this class, so the sticker bar may always show; subclasses return true to keep it
     * hidden.
     */
    protected boolean isStickerBarBlocked() {
        return false;
    }

    protected void resetBottomBar() {}

    /** Gives the effect setting to the engine; null applies nothing. */
    protected void applyEffectSetting(EffectSetting setting) {
        if (setting != null) {
            applyFilterSetting(setting);
        }
    }

    /** Gives the setting to the engine in place of the one of the same type, which is turned off. */
    protected void applyFilterSetting(EffectSetting setting) {
        // The old setting is turned off only when it is a different object with a path, and a
        // setting with no path is stored but not sent. E.g. applying a new makeup over an old one
        // disables the old path before the new one is enabled.
        EffectSetting old = effectSettings.get(setting.getType());
        if (old != null && old != setting && old.getPath() != null) {
            stickerEngine.setEffectEnabled(old.getPath(), false);
        }
        effectSettings.put(setting.getType(), setting);
        if (setting.getPath() != null) {
            stickerEngine.setEffectEnabled(setting.getPath(), true);
        }
    }

    /** Sets the strength (0-100) of the filter or makeup style, by its engine key. */
    protected void setStyleLevel(String key, int level) {
        EffectEngineWrapper.setComposerValue(key, level);
    }

    /** Sets the strength of the applied sticker and tells the level in the given colour. */
    protected void setStickerLevel(Integer level, int color) {
        // The tip shows the level as a percentage, e.g. 60 gives "60%", for 1000 ms at offset 0.
        EffectEngineWrapper.setComposerValue("Sticker_Level", level);
        showTips(level + "%", color, 1000, 0);
    }

    /** Shows a tip over the preview; offsetY moves it (-1 keeps the default place). */
    protected void onShowTips(String tips, float offsetY) {
        // Negative offsets become 0 and others are cut to whole pixels, e.g. -1.0 gives 0 and 12.7
        // gives 12; the tip shows for 2000 ms with colour -1.
        showTips(tips, -1, 2000, offsetY < 0 ? 0 : (int) offsetY);
    }

    /** An effect was applied; fromUser tells a tap from an automatic apply, source where it came from. */
    protected void onEffectApplied(boolean fromUser, String source) {}

    /** Hides the focus ring. */
    protected void hideFocusView() {
        if (cameraFocusView != null) {
            cameraFocusView.clearAnimation();
            cameraFocusView.setVisibility(View.GONE);
        }
    }

    /** The applied effect changed to another one. */
    protected void onEffectSwitched() {}

    // Hooks of the shutter, the capture mode and the panels; the camera fragment fills them in.

    protected void onShutterTouchDown(MotionEvent event) {}

    protected void onShutterResume() {}

    protected void onShutterPauseEnd() {}

    protected void onRecordPause() {}

    /** Switches the preview ratio (0 full screen, 1 3:4, 2 square) and keeps it; animate plays the change. */
    protected void setCameraMode(int ratioMode, boolean animate) {
        // The flag is set first because updateCameraRatio passes it to the background animation.
        // The ratio is always saved, and the two layout hooks run even when the ratio was
        // unchanged and updateCameraRatio returned early.
        bgAnimFlag = animate;
        updateCameraRatio(ratioMode, true);
        updateRatioLayout();
        onRatioApplied();
    }

    /** The ratio was applied: the page recolours and lays out its controls for it. */
    public void updateRatioLayout() {
    }

    protected void onRatioApplied() {
    }

    protected void handleHideEffectPanel() {}

    /** The applied effect changed (EffectChangeEvent); the page takes it as applied. */
    protected void onEffectChanged(EffectChangeEvent event) {
        // Passes every change event on to onEffectApplied, empty in this class.
        onEffectApplied(event);
    }

    /** An effect was applied or is being downloaded to be applied (the change event says which). */
    protected void onEffectApplied(EffectChangeEvent event) {}

    /** Closes every panel without animation; true when one was open. */
    protected boolean dismissAllPanels() {
        // The non-animated close lets the beauty panel handle back inside itself before hiding, as
        // for the back key.
        return dismissAllPanels(false);
    }

    @Override
    protected String getName() {
        // Name the base class uses for this screen.
        return "CameraFilterBase";
    }
}
