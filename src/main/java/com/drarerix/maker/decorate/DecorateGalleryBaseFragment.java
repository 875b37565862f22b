/*
 * Runs the decorate page for gallery pictures and videos: it builds an effect engine and
 * translator in the constructor, then inflates a subclass layout into a shared frame and wires the
 * sticker, filter and beauty controllers supplied by DecoratePageLayout. Event-bus listeners turn
 * effect, filter, sub-filter, panel and tip events into engine calls. Effect changes flow from
 * EffectChangeEvent through useEffect into the applyCurrentEffect hook and the translator, while
 * filter settings are kept per type in subFilterMap and replayed shortly after start. Back
 * handling, the unsaved-exit dialog, the long-press compare and report building all read the
 * shared fields mEffectId, filterChanged, pendingEditTag and the controllers. Listeners registered
 * in onCreate, onCreateView and initView are released in onDestroy and onDestroyView, so each
 * registration has a matching unregister in the opposite lifecycle step.
 */
package com.drarerix.maker.decorate;

import android.animation.Animator;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.MainThread;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.LongSparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.control.Action;
import com.control.configs.utils.Utils;
import com.lemon.faceu.EngineManager;
import com.lemon.faceu.datareport.manager.DataReportManager;
import com.lemon.faceu.datareport.manager.StatsPltf;
import com.lemon.faceu.editor.panel.DecorateFragment;
import com.lemon.faceu.editor.panel.EditingEvent;
import com.lemon.faceu.editor.panel.base.DecoratePageLayout;
import com.lemon.faceu.editor.panel.data.EditData;
import com.lemon.faceu.filter.BeautifyController;
import com.lemon.faceu.filter.BeautyTypeItemData;
import com.lemon.faceu.filter.FilterController;
import com.lemon.faceu.filter.data.data.FilterDataManager;
import com.lemon.faceu.filter.db.FilterDatabase;
import com.lemon.faceu.filter.db.room.entity.FilterLabelInfo;
import com.lemon.faceu.filter.event.FilterChangeEvent;
import com.lemon.faceu.filter.event.FilterPanelEvent;
import com.lemon.faceu.filter.event.FilterSwitchEvent;
import com.lemon.faceu.filter.facedecorate.AdjustStoreRegistry;
import com.lemon.faceu.filter.facedecorate.DataMode;
import com.lemon.faceu.filter.facedecorate.FaceAdjustData;
import com.lemon.faceu.filter.facedecorate.FaceAdjustRules;
import com.lemon.faceu.filter.report.FilterReportHelper;
import com.lemon.faceu.filter.view.FilterTextView;
import com.lemon.faceu.libdecorate.R;
import com.lemon.faceu.openglfilter.gpuimage.base.GpuFilterInfo;
import com.lemon.faceu.openglfilter.gpuimage.distortion.DistortionFilter;
import com.lemon.faceu.plugin.camera.capture.CameraPreviewCapture;
import com.lemon.faceu.plugin.camera.middleware.EffectPipeline;
import com.lemon.faceu.plugin.camera.middleware.EffectStatus;
import com.lemon.faceu.plugin.camera.middleware.EffectStatusCenter;
import com.lemon.faceu.plugin.camera.middleware.EffectTranslator;
import com.lemon.faceu.plugin.camera.middleware.MiddlewareJni;
import com.lemon.faceu.plugin.camera.toucheffect.GestureBgLayout;
import com.lemon.faceu.plugin.camera.toucheffect.TouchableEffectBgLayout;
import com.lemon.faceu.sdk.utils.Logger;
import com.lemon.faceu.uimodule.base.BaseFragment;
import com.lemon.faceu.uimodule.base.UiActivity;
import com.lemon.faceu.uimodule.base.UiFragment;
import com.lemon.faceu.uimodule.view.UnsavedExitDialog;
import com.lemon.pieffect.EffectEngineWrapper;
import com.lm.components.thread.event.Event;
import com.lm.components.thread.event.EventCenter;
import com.lm.components.thread.event.EventListener;
import com.lm.components.utils.DensityUtils;
import com.lm.components.utils.DeviceUtils;
import com.lm.components.utils.ExifUtils;
import com.drarerix.maker.common.Callbacks;
import com.drarerix.maker.common.account.AccountHelper;
import com.drarerix.maker.common.account.AppConfig;
import com.drarerix.maker.common.effectstg.EffectInfo;
import com.drarerix.maker.common.effectstg.EffectSetting;
import com.drarerix.maker.common.effectstg.EffectStorage;
import com.drarerix.maker.common.effectstg.FilterInfo;
import com.drarerix.maker.common.effectstg.FilterUtil;
import com.drarerix.maker.common.events.EffectAppliedEvent;
import com.drarerix.maker.common.events.EffectChangeEvent;
import com.drarerix.maker.common.events.HideFilterPanelEvent;
import com.drarerix.maker.common.events.PlatformInfoEvent;
import com.drarerix.maker.common.events.ShowTipsEvent;
import com.drarerix.maker.common.events.SubFilterChangeEvent;
import com.drarerix.maker.common.makeup.FilterIdResolver;
import com.drarerix.maker.common.helper.BitmapFileSaver;
import com.drarerix.maker.common.config.CommonConfig;
import com.drarerix.maker.common.display.ScreenMetrics;
import com.drarerix.maker.common.database.PreferenceStore;
import com.drarerix.maker.common.utlis.WatermarkManager;
import com.drarerix.maker.decorate.callback.EffectCallback;
import com.drarerix.maker.decorate.callback.EffectLifecycle;
import com.drarerix.maker.decorate.callback.StringCallback;
import com.drarerix.maker.decorate.callback.DecorateCallback;
import com.drarerix.maker.decorate.report.DecorateFaceReport;
import com.drarerix.maker.decorate.report.DecoratePageReportUtils;
import com.drarerix.maker.decorate.report.DecorateReportSession;
import com.drarerix.maker.decorate.report.ReportHelper;
import com.drarerix.maker.effect.EffectController;
import com.drarerix.maker.effect.EffectListener;
import com.drarerix.maker.effect.EffectPanelStatusEvent;
import com.drarerix.maker.effect.action.EffectActionHelper;
import com.drarerix.maker.effect.decoratebar.DecorateBarAnimator;
import com.drarerix.maker.effect.decoratebar.TextStickerBar;
import com.drarerix.maker.effect.gameeffect.core.GameEffect;
import com.drarerix.maker.effect.gameeffect.core.GameEffectManager;
import com.drarerix.maker.effect.gameeffect.engine.TipOverlayEffect;
import com.drarerix.maker.effect.share.ShareCardListener;
import com.drarerix.maker.effect.sticker.StickerEditListener;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

/*** 针对所有类型的图片进行通用修饰与美化效果处理*/
public abstract class DecorateGalleryBaseFragment extends BaseFragment
        implements DecorateFragment, EffectTranslator.StateChangeListener{
    /**
     * Plain setter; the field is protected, so subclasses read the callback directly.
     */
    public void setDecorateCallback(DecorateCallback callback) {
        decorateCallback = callback;
    }

    protected DecorateCallback decorateCallback;

    /**
     * Plain setter for the protected fromSource field.
     */
    public void setFromSource(String fromSource) {
        this.fromSource = fromSource;
    }

    protected String fromSource;
    /**
     * Sentinel for "no effect applied": mEffectId starts with it, onCreateView and initViews reset
     * the global current id to it, and comparisons against it gate the volume panel reset, makeup
     * id reporting, report positions and the touchable-sticker check.
     */
    protected static final long UNDEFINED_EFFECT_ID = -413;

    /**
     * Bound to the main looper, so runnables posted from event listeners, the edit panel callbacks
     * and the face-model update run on the UI thread; it also schedules the 300 ms sub-filter
     * replay and the 500 ms sticker-rect refresh.
     */
    protected Handler mUiHandler = new Handler(Looper.getMainLooper());
    /**
     * Read by showTipsListener; when false, every ShowTipsEvent is dropped before showTips is
     * called.
     */
    private boolean showTipsEnabled = true;

    /** A full-screen page hides the navigation keys while it is shown. */
    public void setFullScreen(boolean fullScreen) {
        // The value is inverted: passing true turns soft keys off, passing false turns them back
        // on.
        setSoftKeyEnabled(!fullScreen);
    }

    /** Hides the activity's action bar while the page is shown. */
    public void hideTitle() {
        setToolbarEnabled(false);
    }

    /** Whether the effects' tips (ShowTipsEvent) are shown on the page. */
    public void setShowTips(boolean show) {
        showTipsEnabled = show;
    }

    /** The activity closes the screen on back without the page handling it: reported as a return. */
    public void onBackKey() {
        // Reports the same "return" event that the unsaved-exit dialog and onReturn report.
        reportEvent("return");
    }

    /** Called on every resume, after the page became visible; the picture page restarts its rendering. */
    protected void onReturnVisible() {
    }


    protected EffectController effectController;
    protected FilterController filterController;
    protected BeautifyController beautifyController;
    View maskView;
    TextView saveResultTips;
    RelativeLayout bottomBar;
    protected FuFrameGLSurfaceView glSurfaceView;

    protected GpuFilterInfo faceModelFilter;
    SoundControlLayout soundControl;

    TouchableEffectBgLayout touchEffectLayout;
    protected GestureBgLayout gestureLayout;
    EditData editData;
    /**
     * Filled from the "is_im_enter" argument in initView, defaulting to false when the argument
     * bundle lacks the key.
     */
    protected boolean isImEnter;

    View rootView;

    protected boolean needRefresh;
    /**
     * Starts as the device screen size; updateLayoutParams overwrites both values with the preview
     * size, and mergeExtraContent uses them as the size of the blank overlay when the page layout
     * has no extra-content bitmap.
     */
    public int screenWidth = ScreenMetrics.getScreenWidth();
    public int screenHeight = DeviceUtils.getScreenHeight();

    protected String effectExtraInfo;
    protected int mMaxFaceCount;
    protected String pendingEditTag;

    /**
     * Vertical offset for slideUpAnim and slideDownAnim; the animations read it once in
     * initAnimations, so later changes have no effect on them.
     */
    int translateDistance = DensityUtils.dp2px(6);

    /**
     * Compared with 1 in several reports: 1 is sent as "pic", any other value, including the
     * default 0, as "video".
     */
    protected int mediaType;

    protected Animation slideUpAnim;
    protected Animation slideDownAnim;
    protected Animation fadeOutAnim;
    protected Animation fadeInAnim;

    /**
     * The currently applied effect id; written by effectChangeListener and useEffect and read
     * later by posted runnables, so those runnables see the id at the time they run, not at the
     * time they were posted.
     */
    public long mEffectId = UNDEFINED_EFFECT_ID;
    protected DistortionFilter distortionFilter = null;
    /**
     * Passed to the edit panel's applyFrame as the face count for the captured frame.
     */
    protected int faceCount = 1;
    /**
     * Set from the translator's onSectionChanged tag and cleared to empty when useEffect cannot
     * find the effect.
     */
    protected String sectionTag = "";
    /**
     * True until applyDelayedFilters has replayed subFilterMap; while true, useEffect and
     * applySubFilter leave filterChanged untouched, so the startup replay does not count as an
     * unsaved change.
     */
    boolean initialLoad = true;
    /**
     * One of the three inputs to hasUnsavedChanges; once set after the initial load, nothing shown
     * resets it, so the exit dialog appears for the rest of the page's life.
     */
    boolean filterChanged = false;
    /**
     * Set by the edit panel's unlock callback; applyPendingEdit runs only while it is true and
     * clears it, and onFragmentVisible clears it after its own check, so the flag lasts for one
     * return at most.
     */
    private boolean pendingEffectApply = false;
    /**
     * Also set by the unlock callback; onFragmentVisible calls applyPendingEdit only when it is
     * true, then clears it.
     */
    private boolean pendingRefresh = false;
    /**
     * initFilterName switches the name text to black only when this equals exactly 1 and the
     * compact layout is in use; the default -1 keeps the view's own color.
     */
    protected float filterNameAlpha =  -1f;
    /**
     * Taken once from the device when the fragment is constructed.
     */
    protected boolean useCompactLayout = DeviceUtils.isSmallScreen();
    /**
     * Keyed by the setting's type, so a second setting of the same type replaces the first; only
     * the latest setting per type is replayed by applyDelayedFilters.
     */
    protected LongSparseArray<EffectSetting> subFilterMap = new LongSparseArray<>();
    protected FilterTextView filterNameView;
    protected DecoratePageLayout decoratePageLayout = null;
    private int topInset = ScreenMetrics.getStatusBarHeight(AppConfig.getInstance().getContext());

    /**
     * Plain flag written by setGuideEnabled for subclasses to read.
     */
    protected boolean guideEnabled = false;

    /**
     * Reacts only to applied events of type 1; it looks the effect up and hands its default text
     * to the text-sticker bar, doing nothing when the bar is not created yet or the id is unknown.
     */
    private EventListener effectAppliedListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            EffectAppliedEvent appliedEvent = (EffectAppliedEvent) event;
            if(appliedEvent.getType() == 1){
                if (decorateBar != null) {
                    EffectInfo info = EffectStorage.getInstance().findEffectById(appliedEvent.getEffectId());
                    if (info != null) {
                        decorateBar.setDefaultText(appliedEvent.getEffectId(), info.getDefaultText());
                    }
                }
            }
        }
    };
    /*** Called when the filter panel is shown or hidden*/
    private EventListener filterPanelListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            // While recording, panel visibility changes leave gesture interception as it is.
            if (CommonConfig.isRecording()) {
                return;
            }
            FilterPanelEvent panelEvent = (FilterPanelEvent)event;
            // Interception on gestureLayout follows the panel: on while the filter panel is shown,
            // off when it is hidden.
            if (panelEvent.isShow) {
                enableGestureIntercept();
            } else {
                disableGestureIntercept();
            }
        }
    };
    /*** Called when the effect panel is shown or hidden*/
    private EventListener effectPanelListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            // Same recording guard as the filter-panel listener, so both panels drive interception
            // the same way.
            if (CommonConfig.isRecording()) {
                return;
            }
            EffectPanelStatusEvent effectEvent = (EffectPanelStatusEvent)event;
            // Turns interception on when the effect panel opens and off when it closes; if both
            // panels toggle, the last event decides.
            if (effectEvent.isShow) {
                enableGestureIntercept();
            } else {
                disableGestureIntercept();
            }
        }
    };
    /**
     * setTitleVisible(true) sets the title bar to GONE, so the bar is hidden while editing and
     * shown again when editing ends; registered in initViews and released in onDestroy.
     */
    EventListener editingListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            EditingEvent editEvent = (EditingEvent)event;
            boolean editing = editEvent.isEditing();
            setTitleVisible(editing);
        }
    };

    protected String enterFrom;
    /**
     * Category string from EffectChangeEvent.effectDesc; passed to the action helpers and the
     * report as the sticker category.
     */
    private String effectTag;
    /** The panel positions of the applied sticker: its group's tab and its place in that tab. */
    private int effectBagPosition = -1;
    private int effectPosition = -1;
    /**
     * Created near the end of initView, so it is null before that and stays null when initView
     * returns early; the back key and the applied-event listener check for that.
     */
    private TextStickerBar decorateBar;

    /**
     * Called while the view is being set up, to initialize the content.
     */
    protected abstract void initContent(Bundle savedInstanceState);
    /**
     * Called when user clicks the back icon.
     */
    public abstract void cancel();


    public void setEnterFrom(String enterFrom) {
        this.enterFrom = enterFrom;
    }
    protected String getEnterFrom(){
        return enterFrom;
    }


    /**
     * Layout resource of the subclass, inflated by initViews into the shared content container
     * before any view lookup.
     */
    abstract int getInnerLayout();


    @Override
    protected int getContentLayout() {
        // The shared frame holding the content container, title bar, bottom bar, gesture layers
        // and share container that initViews looks up.
        return R.layout.frag_decorate_gallery_base;
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        // Arguments are optional, but without "edit_data" the page cannot run: the activity is
        // finished and initView returns before any view setup or listener registration, leaving
        // the view fields null.
        Bundle argBundle = getArguments();
        if (argBundle != null) {
            editData = argBundle.getParcelable("edit_data");
            isImEnter = argBundle.getBoolean("is_im_enter", false);
        }
        if (editData == null) {
            if (getActivity() != null) getActivity().finish();
            return;
        }
        FilterIdResolver.getInstance().init();
        rootView = contentView;

        // Order matters: initViews sets the controllers, views and filter-name view first, then
        // the animations, so the subclass's initContent can use all of them.
        initViews();
        initAnimations();
        initContent(savedInstanceState);
        // Registered only after the views exist because the listeners touch filterNameView,
        // effectController and gestureLayout; onDestroyView unregisters the same six names.
        EventCenter.getInstance().register("FilterSwitchEvent", filterSwitchListener);
        EventCenter.getInstance().register("RecycleEffectEvent", recycleListener);
        EventCenter.getInstance().register("EffectChangeEvent", effectChangeListener);
        EventCenter.getInstance().register("FilterPanelStatusEvent", filterPanelListener);
        EventCenter.getInstance().register("EffectPanelStatusEvent", effectPanelListener);
        EventCenter.getInstance().register("EffectAppliedEvent", effectAppliedListener);
        /*>>>> 初始化effect细节分享相关控件 <<<<*/
        if (shareHelper != null) {
            shareHelper.init(getContext(), getActivity());
        }

        // The bar gets three Kotlin callbacks: the first shows the effect panel for true and hides
        // it for false, the second forwards edited text to the engine's text editor, and the third
        // always answers false to the dismiss check; the first two return null in place of Unit.
        decorateBar = new TextStickerBar((ViewGroup) rootView, new Function1() {
            @Override
            public Object invoke(Object o) {
                return toggleEffect((Boolean) o);
            }

            public Unit toggleEffect(Boolean flag) {
                if (effectController != null) {
                    if (flag) {
                        effectController.showPanel(false);
                    } else {
                        effectController.hide(false);
                    }
                }
                return null;
            }
        }, new Function1() {
            @Override
            public Object invoke(Object o) {
                return setEditorText((String) o);
            }

            public Unit setEditorText(String text) {
                effectEngine.setTextEditorContent(text);
                return null;
            }
        }, new Function0() {
            @Override
            public Object invoke() {
                return canDismiss();
            }

            public Boolean canDismiss() {
                return false;
            }
        });

        // 页面进入统计
        final Map<String, String> args = new HashMap<>();
        // mediaType 1 is reported as "pic", any other value as "video", together with the entry
        // source taken from editData.
        args.put("type", mediaType == 1 ? "pic" : "video");
        args.put("enter_from", editData.getEnterFrom());
        DataReportManager.getInstance().reportWithParams("show_album_edit_page", (Map) args, StatsPltf.TOUTIAO);

        // After 300 ms, applyDelayedFilters replays the sub-filters collected so far and ends the
        // initial-load phase; settings applied before then do not mark the page as changed.
        mUiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                applyDelayedFilters();
            }
        }, 300);
    }

    /**
     * applySubFilter puts each setting back under the same type key, which replaces the value
     * without changing the map's size, so the index loop stays valid; initialLoad is cleared only
     * after the loop so the replay itself leaves filterChanged false.
     */
    protected void applyDelayedFilters() {
        for (int i = 0; i < subFilterMap.size(); i++) {
            applySubFilter(subFilterMap.valueAt(i));
        }
        initialLoad = false;
    }

    /**
     * Undoes the six registrations made in initView; the EditingEvent, tips, share-result,
     * sub-filter and filter-change listeners belong to the fragment's whole life and are released
     * in onDestroy instead.
     */
    @Override
    public void onDestroyView() {
        EventCenter.getInstance().unregister("FilterSwitchEvent", filterSwitchListener);
        EventCenter.getInstance().unregister("EffectChangeEvent", effectChangeListener);
        EventCenter.getInstance().unregister("RecycleEffectEvent", recycleListener);
        EventCenter.getInstance().unregister("FilterPanelStatusEvent", filterPanelListener);
        EventCenter.getInstance().unregister("EffectPanelStatusEvent", effectPanelListener);
        EventCenter.getInstance().unregister("EffectAppliedEvent", effectAppliedListener);
        // Clears both the per-type sub-filter cache and the shared status list in
        // EffectStatusCenter, so the next view starts without replaying this page's filters.
        if (subFilterMap != null) {
            subFilterMap.clear();
        }
        EffectStatusCenter.clear();
        if (beautifyController != null) {
            beautifyController.unregisterListeners();
            beautifyController.resetPanelSelection();
        }
        if (filterController != null){
            filterController.release();
        }
        if (decoratePageLayout != null) {
            decoratePageLayout.onDestroy();
        }
        if (shareHelper != null) {
            shareHelper.release();
        }
        if (effectEditPanel != null) {
            effectEditPanel.onPause();
        }
        // The parent is called last, after every controller and panel has been released.
        super.onDestroyView();
    }

    private void initViews() {
        RelativeLayout container = (RelativeLayout) rootView.findViewById(R.id.rl_decorate_gallery_content);
        LayoutInflater inflater = LayoutInflater.from(getContext());

        // Inflated first, so the id lookups below can find views from both the shared frame and
        // the subclass layout.
        inflater.inflate(getInnerLayout(), container, true);

        glSurfaceView = (FuFrameGLSurfaceView) rootView.findViewById(R.id.gl_decorate);

        maskView = rootView.findViewById(R.id.view_decorate_mask);
        saveResultTips = (TextView) rootView.findViewById(R.id.tv_save_result_tips);

        bottomBar = (RelativeLayout) rootView.findViewById(R.id.rl_gallery_decorate_bottom);

        gestureLayout = (GestureBgLayout) rootView.findViewById(R.id.rl_gesture_empty);
        // Both gesture layers share one listener, so long-press compare works whether or not the
        // touch-effect layer is visible.
        gestureLayout.setGestureLsn(gestureListener);

        touchEffectLayout = (TouchableEffectBgLayout) rootView.findViewById(R.id.rl_touch_effect_gesture_empty);
        // Besides single gestures, this layer forwards multi-pointer touches to the engine through
        // multiTouchListener.
        touchEffectLayout.setGestureLsn(gestureListener);
        touchEffectLayout.setOnMultiTouchListener(multiTouchListener);
        touchEffectLayout.setTouchOffset(0, 0);

        /*>>>>>> 截图分享相关控件初始化 <<<<<<*/
        effectShareContainer = (ViewGroup) rootView.findViewById(R.id.effect_share_main_container);

        // Resets the global current effect id again, matching onCreateView, before any effect is
        // chosen on this page.
        CommonConfig.setCurrentEffectId(UNDEFINED_EFFECT_ID);
        initFilterName();

        soundControl = (SoundControlLayout) rootView.findViewById(R.id.view_frag_decorate_sound_controler);
        soundControl.setVisibility(View.VISIBLE);

        decoratePageLayout = (DecoratePageLayout) rootView.findViewById(R.id.decoratePageLayout);
        decoratePageLayout.setListeners(styleListener, stickerEditListener);
        // editData is non-null here because initView returns earlier otherwise; only an entry
        // source of exactly "camera" takes the camera branch, everything else is treated as the
        // album.
        if (editData != null && editData.getEnterFrom().equals("camera")) { //相机
            decoratePageLayout.init(this, true, mediaType == 1);
        } else {  //非相机--》相册
            decoratePageLayout.init(this, false, mediaType == 1);
        }

        // The three controllers are read only after setupFragments has run on the child fragment
        // manager; later code null-checks each one before use.
        decoratePageLayout.setupFragments(getChildFragmentManager());
        beautifyController = decoratePageLayout.getBeautifyController();
        filterController = decoratePageLayout.getFilterController();
        effectController = decoratePageLayout.getEffectController();

        decoratePageLayout.setDecoratePageActionLsn(this);

        // Maps each tab index to a report id: 0 sticker, 1 filter, 2 beauty, 3 adjust, 4 cut, 5
        // emoji, 6 text, 7 painting; any other index reports nothing.
        decoratePageLayout.setDecorateTypeListener(new DecoratePageLayout.DecorateTypeListener() {
            @Override
            public void onTypeSelected(int type) {
                switch (type) {
                    case 0://表情---贴纸
                        reportEvent("sticker");
                        break;
                    case 1://滤镜
                        reportEvent("filter");
                        break;
                    case 2://美颜
                        reportEvent("beauty");
                        break;
                    case 3:
                        reportEvent("adjust");
                        break;
                    case 4:
                        // The cut tab also sends a separate statistics event and wraps its report
                        // between the onVideoCutPrepare and onVideoCutDone hooks, both empty here
                        // for subclasses to fill.
                        StatsReporter.reportEvent("1206_album_import_import_video", "裁剪视频");
                        onVideoCutPrepare();

                        reportEvent("cut");

                        onVideoCutDone();
                        break;
                    case 5:
                        reportEvent("emoji");
                        break;
                    case 6:
                        reportEvent("text");
                        break;
                    case 7:
                        reportEvent("painting");
                        break;
                }

            }
        });


        // The three buttons of the title bar route to backClickListener, saveClickListener and
        // shareClickListener.
        titleBar = (DecorateGalleryTitleBar) rootView.findViewById(R.id.rl_decorate_gallery_title_bar);
        titleBar.setBackClkLsn(backClickListener);
        titleBar.setSaveClkLsn(saveClickListener);
        titleBar.setShareClkLsn(shareClickListener);


        boolean isVerticalMedia = isImEnter;
        // This reads the activity's intent extra rather than the argument bundle; when it is set,
        // the save button shows the send text.
        if (getActivity() != null && getActivity().getIntent().getBooleanExtra("is_im_enter", false)) {
            titleBar.setSaveButtonText(getActivity().getResources().getString(R.string.str_decorate_gallery_send));
        }
        // Registered here but unregistered in onDestroy, so a recreated view registers it a second
        // time.
        EventCenter.getInstance().register("EditingEvent", editingListener);
    }

    /**
     * The parameter is inverted: true hides the title bar (GONE), false shows it.
     */
    void setTitleVisible(boolean visible) {
        titleBar.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    DecorateGalleryTitleBar titleBar;

    /**
     * Fades come from anim resources; both slides move vertically by translateDistance over 700 ms
     * and keep their end position because of fillAfter. For example, with 6 dp at density 3 (about
     * 18 px), slideUp moves from 0 to -18 and slideDown from -18 to 0.
     */
    private void initAnimations() {
        fadeOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.fadeout);
        fadeInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.fadein);

        slideDownAnim = new TranslateAnimation(0, 0, -translateDistance, 0);
        slideDownAnim.setDuration(700);
        slideDownAnim.setFillAfter(true);

        slideUpAnim = new TranslateAnimation(0, 0, 0, -translateDistance);
        slideUpAnim.setDuration(700);
        slideUpAnim.setFillAfter(true);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            FragmentActivity activity = this.getActivity();
            if (activity != null) {
                // The text-sticker bar gets the first chance at back, such as closing its editor,
                // before the page layout or the edit panel see the key.
                if (decorateBar != null && decorateBar.handleBack(activity)) {
                    return true;
                }
            }

        }
        // The page layout may consume any key, including the volume keys, before this fragment
        // handles them.
        if (decoratePageLayout != null && decoratePageLayout.handleKeyDown(keyCode, event))
            return true;
        // Once the page is visible, every back press is consumed: it closes the edit panel, or
        // opens the exit dialog when there are unsaved changes, or else exits directly.
        if (keyCode == KeyEvent.KEYCODE_BACK && isFragmentVisible()) {
            if(closeEditPanelIfOpen()){
                return true;
            }
            if (hasUnsavedChanges()) {
                showExitDialog();
                return true;
            }
            exitGallery();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            soundControl.volumeUp();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            soundControl.volumeDown();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Both buttons share one params map; each puts its own "click" value before reporting. Confirm
     * also turns off the tip-overlay game effect and reports "return" before exiting; cancel only
     * reports and closes the dialog.
     */
    void showExitDialog() {
        // Unsaved data, show a dialog to avoid accidental operation
        final Map<String, String> params = new HashMap<>();
        params.put("type", mediaType == 1 ? "pic" : "video");
        UnsavedExitDialog unsavedExitDialog = new UnsavedExitDialog(getContext());
        unsavedExitDialog.setConfirmListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setGameEffectActive(false);
                reportEvent("return");
                params.put("click", "exit");
                DataReportManager.getInstance().reportWithParams("click_album_return_choice_option", (Map) params, StatsPltf.TOUTIAO);
                dialog.dismiss();
                exitGallery();
            }
        });
        unsavedExitDialog.setCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                params.put("click", "cancel");
                DataReportManager.getInstance().reportWithParams("click_album_return_choice_option", (Map) params, StatsPltf.TOUTIAO);
                dialog.dismiss();
            }
        });
        unsavedExitDialog.setContent(getString(R.string.str_not_save_tip));
        unsavedExitDialog.setCancelText(getString(R.string.str_cancel));
        unsavedExitDialog.setConfirmText(getString(R.string.str_exit));
        unsavedExitDialog.show();
    }


    /**
     * True when the page layout reports edits, when a filter or effect changed after the initial
     * load, or when pendingEditTag is non-empty; a null layout counts as no edits.
     */
    boolean hasUnsavedChanges() {
        boolean changed = false;
        if (decoratePageLayout != null) {
            changed = decoratePageLayout.hasUnsavedChanges();
        }
        return changed || filterChanged || !TextUtils.isEmpty(pendingEditTag);
    }

    @Override
    protected void onFragmentVisible() {
        // Audio and rendering resume before the parent's visibility handling, and
        // onFragmentInvisible undoes both after its own parent call.
        effectEngine.setAudioEnabled(true);
        effectEngine.resume();
        UiActivity.setCurrentActivity((UiActivity) getActivity());
        super.onFragmentVisible();
        // applyPendingEdit reads pendingEffectApply, so that flag must still be set here; it is
        // cleared afterwards whether or not the refresh ran, so a pending apply without a refresh
        // is dropped.
        if (pendingRefresh) {
            applyPendingEdit();
            pendingRefresh = false;
        }
        pendingEffectApply = false;

        FilterDataManager.getInstance().setInCamera(false);
        CommonConfig.setInCamera(false);

        // Listens for the hide-filter-panel event only while visible; onFragmentInvisible
        // unregisters it, so a hidden page never locks or hides its panels.
        EventCenter.getInstance().register(HideFilterPanelEvent.ID, networkListener);
    }

    abstract protected void onPageExit();

    abstract protected void onPageEnter();


    /**
     * Pauses the engine and the effect edit panel when the page is hidden.
     */
    @Override
    protected void onFragmentInvisible(UiFragment from, boolean changed) {
        // Calls the parent first, then pauses audio and rendering, hides the filter name and
        // closes the edit panel, whose hide is posted to the UI thread.
        super.onFragmentInvisible(from, changed);
        effectEngine.setAudioEnabled(false);
        effectEngine.pause();
        if (filterNameView != null) {
            filterNameView.hideFilterName();
        }
        hideEffectEditPanel();
        EventCenter.getInstance().unregister(HideFilterPanelEvent.ID, networkListener);
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Draws the overlay from the page layout (or a blank transparent bitmap of the stored screen
     * size) over a mutable copy of the photo. With equal width-to-height ratios the overlay is
     * scaled to the photo's exact size; otherwise it is scaled to the photo's width and to height
     * width / overlay ratio. Example: photo 1080x1440 (0.75) with overlay 1080x2160 (0.5) gives
     * 1080x2160, drawn from the top-left, so only the top 1440 rows land on the photo.
     */
    protected Bitmap mergeExtraContent(Bitmap photoBmp) {
        Bitmap extraBmp = null;
        if (decoratePageLayout != null) {
            extraBmp = decoratePageLayout.getExtraContentBitmap();
        }
        if (extraBmp == null) {
            extraBmp = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
        }
        // A null photo returns null, leaving no merged result to save.
        if (photoBmp == null) return null;
        // The copy is mutable, as Canvas requires, and leaves the caller's bitmap unchanged.
        Bitmap newPhotoBitmap = photoBmp.copy(Bitmap.Config.ARGB_8888, true);
        float photoWidHeRatio = Float.valueOf(photoBmp.getWidth()) / photoBmp.getHeight();
        float extraWidHeRatio = Float.valueOf(extraBmp.getWidth()) / extraBmp.getHeight();
        Canvas canvas = new Canvas(newPhotoBitmap);
        // Turns on anti-aliasing and bitmap filtering for the scaled overlay draw.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // The ratios are compared as exact floats, so any rounding difference takes the
        // proportional branch.
        if (photoWidHeRatio == extraWidHeRatio) {
            canvas.drawBitmap(BitmapFileSaver.scaleBitmap(extraBmp, true, false, photoBmp.getWidth(), photoBmp.getHeight()), 0, 0, null);
        } else {
            /**
             * 处理原图大小长宽与屏幕比例不等时,经过截图,需要将extraBmp等比例缩放
             */
            Logger.i("FragmentDecorateGallery", "original bitmap is not fit screen");
            int w = photoBmp.getWidth();
            int h = (int) (w / extraWidHeRatio);
            canvas.drawBitmap(BitmapFileSaver.scaleBitmap(extraBmp, true, false, w, h), 0, 0, null);
        }
        return newPhotoBitmap;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data, Bundle argBundle) {
        // Only request 302 with RESULT_OK acts here, reporting a return and leaving the page; 1003
        // and every other code just reach the parent.
        switch (requestCode) {
            case 1003:
                break;
            case 302:
                if (resultCode == Activity.RESULT_OK) {
                    reportEvent("return");
                    exitGallery();
                }
                break;
        }
        super.onFragmentResult(requestCode, resultCode, data, argBundle);
    }

    /**
     * The filter-name view comes from the shared frame and is shown by filterSwitchListener and
     * hidden when the page goes invisible.
     */
    protected void initFilterName() {
        filterNameView = (FilterTextView) rootView.findViewById(R.id.tv_choose_filter_filter_name);
        if (filterNameAlpha == 1f && useCompactLayout) {
            filterNameView.applyTextColor(Color.BLACK, false);
        }
    }

    /*>>>> 截图分享代码和相关操作  <<<<*/
    private EffectCallback shareHelper;
    /**
     * Field initializers run before the constructor body, so effectEngine and effectTranslator
     * already exist when the constructor uses them.
     */
    protected EffectEngineWrapper effectEngine = EngineManager.getEngineWrapper();
    protected Long oldEngineHandle;
    protected long engineHandle;
    protected EffectPipeline faceModelImpl;
    /**
     * Built with this fragment as its state listener, so the translator calls back into
     * onSectionChanged.
     */
    protected EffectTranslator effectTranslator = new EffectTranslator(this);
    protected EffectLifecycle effectEditPanel;
    ViewGroup effectShareContainer;

    /**
     * Package-private, so only subclasses in this package build the page. Each new instance sets
     * the album client state, creates the old-style engine around the translator and registers it
     * as external, initializes the engine with the shared resource folder, and only then builds
     * engineHandle from the wrapper's engine pointer and sets its type order. The edit panel and
     * share helper come from DecorateFactory and may be null.
     */
    DecorateGalleryBaseFragment() {
        effectEngine.setClientState("album");
        oldEngineHandle = MiddlewareJni.createOldEngine(effectTranslator);
        effectEngine.registerExternalEngine(oldEngineHandle);
        EngineManager.initEngine(AppConfig.getInstance().getPiresShareDir(), effectEngine);
        engineHandle = MiddlewareJni.createEngine(effectEngine.getEnginePtr(), MiddlewareJni.FACEU_ORDER_TYPE);
        MiddlewareJni.setTypeOrderToEngine(engineHandle);
        faceModelImpl = new EffectPipeline();
        effectEditPanel = DecorateFactory.getInstance().createEffectEditPanel();
        shareHelper = DecorateFactory.getInstance().createShareHelper();
    }

    /**
     * 切换特效试用的 UI 界面
     */
    public void useEffect(long effectId) {
        // The id is also published through CommonConfig, which reportDecorateData later compares
        // with the sentinel.
        Logger.i("FragmentDecorateGallery", "use effect:" + effectId);
        mEffectId = effectId;
        CommonConfig.setCurrentEffectId(mEffectId);
        EffectInfo effectInfo = EffectStorage.getInstance().findEffectById(mEffectId);
        // An unknown id, including the sentinel, clears the current effect through
        // applyCurrentEffect(null) and empties sectionTag; the face model setting stays as it was.
        if (effectInfo == null) {
            applyCurrentEffect(null);
            sectionTag = "";
        } else {
            // An effect with an empty unzip path is updated and saved to storage before its
            // setting is built.
            if (TextUtils.isEmpty(effectInfo.getUnzipPath())) {
                effectInfo.setUnzipUrl("faceu");
                EffectStorage.getInstance().saveEffect(effectInfo);//更新数据
            }

            // Changing an effect after the initial load counts as an unsaved change.
            if (!initialLoad) {
                filterChanged = true;
            }
            EffectSetting effectSetting = new EffectSetting();
            effectSetting.setType(effectInfo.getType());
            effectSetting.setPath(effectInfo.getUnzipPath());
            effectSetting.setVersion(effectInfo.getVersion());
            effectSetting.setEffectID((int) effectInfo.getEffectId());

            // The engine-side hook gets the new setting first, then the translator learns the
            // current id and its info.
            applyCurrentEffect(effectSetting);
            effectTranslator.setCurrentEffectId(mEffectId, effectInfo);

            //Face Feature Detect
            Map<String, String> effectParams = MiddlewareJni.getEffectParams(engineHandle, effectInfo.getUnzipPath() + "/params");
            String faceModelName = effectParams.get("faceModelName");
            if (!TextUtils.isEmpty(faceModelName)) {
                faceModelImpl.setFaceModelName(faceModelName);
                setFaceModelEnabled(true);
            } else {
                setFaceModelEnabled(false);
            }
        }
    }

    /**
     * A null setting is ignored. Otherwise it marks a change (after the initial load), replaces
     * the cached setting of its type, applies it and updates the translator's level key.
     */
    public void applySubFilter(EffectSetting filterSetting) {
        if (filterSetting == null) return;
        if (!initialLoad) {
            filterChanged = true;
        }
        subFilterMap.put(filterSetting.getType(), filterSetting);
        needRefresh = false;
        applyCurrentEffect(filterSetting);
        //get key & update value
        effectTranslator.getFilterLevelKey(filterSetting, false);
    }

    /**
     * Only the translator's level key is updated: nothing is cached in subFilterMap and
     * filterChanged is untouched, so a level change alone does not trigger the exit dialog.
     */
    public void updateSubLevel(EffectSetting filterSetting) {
        //get key & update value(filter adjust..)
        effectTranslator.updateSubLevelKey(filterSetting);
    }

    /**
     * 更新状态内容处理(美颜相关)
     */
    protected void applyStatusFilter(EffectStatus status) {
        // Disabled statuses are skipped.
        if (status.isDisable()) {
            return;
        }
        // The two Function0 arguments are suppliers, so the rules read FilterDataManager's beauty
        // type and face adjust data at the moment they invoke them rather than when this call is
        // made.
        FaceAdjustRules.instance.apply(effectEngine, status.getType(), new Function0() {
            @Override
            public Object invoke() {
                return currentBeautyItem();
            }

            public BeautyTypeItemData currentBeautyItem() {
                return FilterDataManager.getInstance().getBeautyType();
            }
        }, new Function0() {
            @Override
            public Object invoke() {
                return currentAdjustData();
            }

            public FaceAdjustData currentAdjustData() {
                return FilterDataManager.getInstance().getFaceAdjustData();
            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume; onFragmentInvisible and onFragmentVisible pause and resume the
        // same engine again for page switches inside the activity.
        effectEngine.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        effectEngine.resume();
        // The hook runs after the engine resumes on every resume.
        onReturnVisible();
    }

    /**
     * Must run on the main thread because it may update the beauty panel; the status list is
     * stored globally first, and the detection flags are pushed only while that panel is showing.
     */
    @MainThread
    protected void refreshEffectStatus(List<EffectStatus> list) {
        EffectStatusCenter.setStatusList(list);
        if (beautifyController.isShowing()) {
            beautifyController.updateState(EffectStatusCenter.isFaceDetected(), EffectStatusCenter.isBodyDetected());
        }
    }

    /**
     * true selects faceModelImpl, false clears the filter. When effectController is null nothing
     * else happens, including the posted UI update; otherwise the controller gets the filter, its
     * intensity is set from the stored face model level, and the effect info and volume panel are
     * refreshed on the UI thread for the id current at run time.
     */
    public void setFaceModelEnabled(boolean enabled) {
        if (enabled)
            faceModelFilter = faceModelImpl;
        else
            faceModelFilter = null;
        GpuFilterInfo filterInfo = faceModelFilter;
        if (effectController != null) {
            effectController.setSupFaceModelFilter(filterInfo);
            if (filterInfo != null)
                filterInfo.setIntensity(effectController.getFaceModelLevel(filterInfo.getFilterKey(), false));
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    EffectInfo info = EffectStorage.getInstance().findEffectById(mEffectId);
                    if (info != null && effectController != null) {
                        effectController.updateEffectInfo(info);
                        effectController.updateVolumePanel(info.getVolumeControl() == 1, info.getPanelTips());
                    }
                }
            });
        }
    }

    /**
     * Integer.MIN_VALUE means no stored level and becomes 100; setStyleLevel then divides by 100,
     * so a stored 60 becomes 0.6 and a missing level becomes 1.0.
     */
    protected void syncStyleLevels() {
        if (effectController != null) {
            int level = effectController.getFilterLevel(mEffectId, false);
            setStyleLevel("Sytle_Filter", level == Integer.MIN_VALUE ? 100 : level);
            level = effectController.getMakeupLevel(mEffectId, false);
            setStyleLevel("Sytle_Makeup", level == Integer.MIN_VALUE ? 100 : level);
        }
    }

    public void enableGestureIntercept() {
        if (gestureLayout != null) gestureLayout.setInterceptEvent(true);
    }

    public void disableGestureIntercept() {
        if (gestureLayout != null) gestureLayout.setInterceptEvent(false);
    }

    /**
     * Translator callback: only supFilter and tag are used here; unlike setFaceModelEnabled, the
     * UI refresh is posted even when effectController is null, and the runnable checks it again.
     */
    @Override
    public void onSectionChanged(int type, String path, int version, int effectId, String tag,GpuFilterInfo supFilter) {
        this.faceModelFilter = supFilter;
        sectionTag = tag;
        if (effectController != null) {
            effectController.setSupFaceModelFilter(supFilter);
            if (supFilter != null) supFilter.setIntensity(effectController.getFaceModelLevel(supFilter.getFilterKey(), false));
        }
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                EffectInfo info = EffectStorage.getInstance().findEffectById(mEffectId);
                if (info != null && effectController != null) {
                    effectController.updateEffectInfo(info);
                    effectController.updateVolumePanel(info.getVolumeControl() == 1, info.getPanelTips());
                }
            }
        });
    }

    /**
     * Toggles each non-disabled status path in the engine; audio follows the same value while
     * visible, set once per status. An empty status list changes nothing.
     */
    protected void setEffectsEnabled(boolean enabled) {
        for (EffectStatus effectStatus : EffectStatusCenter.getStatusList()) {
            if (effectStatus.isDisable() || effectEngine == null) continue;
            effectEngine.setEffectEnabled(effectStatus.getPath(), enabled);
            if (isFragmentVisible()) {
                effectEngine.setAudioEnabled(enabled);
            }
        }
    }

    /**
     * Does nothing when the page layout or its image-editing part is missing.
     */
    protected void setImageEditEnabled(boolean enabled) {
        if (decoratePageLayout != null && decoratePageLayout.getImageEditing() != null) {
            decoratePageLayout.getImageEditing().setEnable(enabled);
        }
    }

    /**
     * Converts a 0..100 level to a fraction: 75 gives 0.75 and 100 gives 1.0.
     */
    private void setStyleLevel(String name, int level) {
        setPercentage(name, level / 100f);
    }

    protected abstract void setPercentage(String name, float value);

    /**
     * Null or empty ids are ignored; every other id is reported under the album picture-and-video
     * event type.
     */
    public void reportEvent(String eventId) {
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        DecoratePageReportUtils.report(eventId, DecoratePageReportUtils.EventType.ALBUM_PIC_AND_VIDEO);
    }

    @Override
    public void onReturn() {
        reportEvent("return");
    }

    @Override
    public void onEditStateChanged(boolean enabled) {
    }


    /**
     * While the beauty panel is active the event only locks it; otherwise every showing panel is
     * hidden through resumeFilterPanels.
     */
    private EventListener networkListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            if (beautifyController != null && beautifyController.isPanelActive()) {
                beautifyController.setPanelLocked(true);
            } else {
                resumeFilterPanels();
            }
        }
    };

    /**
     * Hides whichever of the effect, beauty and filter panels is showing, passing true to each
     * hide; a beauty panel that is still active is also refreshed after hiding.
     */
    private void resumeFilterPanels() {
        if (effectController != null && effectController.isShowing()) {
            effectController.hide(true);
        }

        if (beautifyController != null && beautifyController.isShowing()) {
            if (beautifyController.isPanelActive()) {
                beautifyController.hide(true);
                beautifyController.refreshPanel();
            } else
                beautifyController.hide(true);
        }

        if (filterController != null && filterController.isShowing()) {
            filterController.hide(true);
        }
    }


    /*>>>> 显示特效修改面板 <<<<*/
    public abstract void setSaveButtonEnabled(boolean enabled);

    /**
     * Needs an activity. The panel is attached to the share container and configured: its exit
     * callback closes it, and its unlock callback stores the two flags that onFragmentVisible and
     * applyPendingEdit read on the next return.
     */
    protected void showEffectEditPanel() {
        FragmentActivity activity = this.getActivity();
        if (activity == null) return;
        if (effectEditPanel != null && effectShareContainer != null) {
            effectEditPanel.attachView(activity, effectShareContainer);
            effectEditPanel.onHide();
            effectEditPanel.setConfig(new ShareCardListener() {
                @Override
                public void exit() {
                    hideEffectEditPanel();
                }

                @Override
                public void unlock(boolean responseEditInfoChanged, boolean responseDataChanged) {
                    pendingEffectApply = responseEditInfoChanged;
                    pendingRefresh = responseDataChanged;
                }

                @Override
                public void show() {

                }

                @Override
                public void dismiss() {

                }
            });
        }

        // The helper carries the current effect, its category and panel positions, in edit mode.
        EffectActionHelper actionHelper = new EffectActionHelper(EffectStorage.getInstance().findEffectById(mEffectId));
        actionHelper.setCategory(effectTag);
        actionHelper.setPositions(effectBagPosition, effectPosition);
        actionHelper.setEditMode(true);

        // capture must run before getBitmap so the bitmap holds the current preview frame; the
        // frame is applied and the container shown only when both the panel and the container
        // exist.
        CameraPreviewCapture.getInstance().capture();
        Bitmap captureBitmap = CameraPreviewCapture.getInstance().getBitmap();
        if (effectEditPanel != null && effectShareContainer != null) {
            effectEditPanel.applyFrame(actionHelper, faceCount, captureBitmap);
            effectShareContainer.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Close effect edit panel.
     */
    protected void hideEffectEditPanel() {
        // Posted, so it may be called from any thread or during a pause; it is skipped once the
        // fragment has no activity, and otherwise calls the panel's onShow before performDestroy
        // and then hides the container.
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (DecorateGalleryBaseFragment.this.getActivity() == null) return;
                if (effectEditPanel != null && effectShareContainer != null) {
                    effectEditPanel.onShow();
                    effectEditPanel.performDestroy();
                    effectShareContainer.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 是否关闭编辑面板
     */
    private boolean closeEditPanelIfOpen() {
        // A visible panel that reports ready swallows the back press without closing; a visible
        // panel that is not ready is closed; a hidden container returns false so back handling
        // continues.
        if (effectShareContainer != null &&
                effectShareContainer.getVisibility() == View.VISIBLE &&
                effectEditPanel != null && effectEditPanel.isReady())
            return true;

        if (effectShareContainer != null &&
                effectShareContainer.getVisibility() == View.VISIBLE) {
            hideEffectEditPanel();
            return true;
        }
        return false;
    }

    /**
     * Opens the edit panel and returns true only when the current effect is share-locked; a null
     * effect info is passed straight to isShareLocked.
     */
    boolean openEditIfNeeded() {
        EffectInfo effectInfo = EffectStorage.getInstance().findEffectById(mEffectId);
        if (EffectActionHelper.isShareLocked(effectInfo)) {
            showEffectEditPanel();
            return true;
        }
        return false;
    }

    /**
     * 应用编辑中的内容
     */
    private void applyPendingEdit() {
        // One-shot: the flag is cleared before any work, so a second call does nothing until the
        // unlock callback sets it again. Called from onFragmentVisible and from the share-result
        // listener.
        if (!pendingEffectApply) return;
        pendingEffectApply = false;

        EffectInfo effectInfo = EffectStorage.getInstance().findEffectById(mEffectId);
        // A share-locked effect is unlocked and saved, the edit panel is closed, and the panel is
        // bound to the activity when the helper says the unlock should be shown.
        if (EffectActionHelper.isShareLocked(effectInfo)) {
            EffectActionHelper.unlock(effectInfo);
            EffectStorage.getInstance().saveEffect(effectInfo);

            hideEffectEditPanel();
            EffectActionHelper actionHelper = new EffectActionHelper(effectInfo);
            actionHelper.setCategory(effectTag);
            actionHelper.setPositions(effectBagPosition, effectPosition);
            if (actionHelper.shouldShowUnlock() && effectEditPanel != null) {
                effectEditPanel.bindActivity(actionHelper, this.getActivity());
            }
        }
    }

    /**
     * 刷新sticker的边界大小和位置
     */
    private void refreshStickerRect() {
        // Runs 500 ms later and reads mEffectId at that time; only an effect with isTouchable
        // equal to 1 shows the multi-touch layer, and the sentinel id always hides it.
        mUiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean isMicroContent = false;
                if (mEffectId != UNDEFINED_EFFECT_ID) {
                    EffectInfo effectInfo = EffectStorage.getInstance().findEffectById(mEffectId);
                    isMicroContent = effectInfo != null && effectInfo.getIsTouchable() == 1;
                }

                // The sticker area is reset to the full current screen size, not the preview size
                // stored in screenWidth and screenHeight.
                effectEngine.setStickerRect(0, 0, ScreenMetrics.getScreenWidth(), DeviceUtils.getScreenHeight());
                refreshEffectView();
                setTouchLayoutVisible(touchEffectLayout, isMicroContent);
            }
        }, 500);
    }

    public abstract void refreshEffectView();

    /**
     * 微内容支持多指触摸
     */
    public void setTouchLayoutVisible(TouchableEffectBgLayout layout, boolean visible) {
        // A null layout is ignored; otherwise true shows it and false sets it to GONE.
        if (layout == null) {
            return;
        }
        if (visible) {
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    EventListener recycleListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            // Each recycle event is forwarded to the engine's touch-icon handler without
            // inspecting the event.
            effectEngine.onTouchIcon();
        }
    };
    EventListener filterSwitchListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            final FilterSwitchEvent la = (FilterSwitchEvent) event;
            // The event object is captured and the name is shown on the UI thread; nothing happens
            // once filterNameView is null.
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (filterNameView != null) {
                        filterNameView.showFilterName(la.filterName, la.labelName, la.filterSubtitle);
                    }
                }
            });
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Global camera and video flags are reset before the view is built, so the shared
        // configuration describes the album page.
        CommonConfig.setCurrentEffectId(UNDEFINED_EFFECT_ID);
        FilterDataManager.getInstance().setInCamera(false);
        CommonConfig.setInCamera(false);
        CommonConfig.setInVideo(false);
        CommonConfig.setCameraMode(0);
        // These listeners live for the whole fragment and are released in onDestroy, unlike the
        // view-bound ones from initView.
        EventCenter.getInstance().register("ShareResultEvent", shareResultListener);
        EventCenter.getInstance().register("ShowTipsEvent", showTipsListener);
        EventCenter.getInstance().register("SubFilterChangeEvent", subFilterListener);
        EventCenter.getInstance().register("SubFilterChangeEvent", subFilterListener);
        // The result callback is added and data loading starts before the view is built; onDestroy
        // removes the callback and releases the manager.
        FilterDataManager.getInstance().addResultCallback(filterStatusListener);
        FilterDataManager.getInstance().loadData();

        View decView = super.onCreateView(inflater, container, savedInstanceState);
        // initBanner is an empty hook for subclasses, run on the built view before the banner is
        // shown.
        initBanner(decView);
        Action.showBanner(decView);
        return decView;
    }

    public void initBanner(View view) {

    }

    EventListener shareResultListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            PlatformInfoEvent platformInfoEvent = (PlatformInfoEvent) event;
            // Only results with platformId 1 trigger applyPendingEdit.
            if (platformInfoEvent.platformId == 1) {
                applyPendingEdit();
            }
        }
    };

    EventListener showTipsListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            ShowTipsEvent showTipsEvent = (ShowTipsEvent) event;
            if (!showTipsEnabled) {
                return;
            }
            // Arguments are passed as text, x position, length, y position.
            showTips(showTipsEvent.mText, showTipsEvent.tipsX, showTipsEvent.mLength, showTipsEvent.tipsY);
        }
    };

    EventListener subFilterListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            // The event's endTime becomes the effect id and its startTime the version, both cast
            // to int; the setting goes only to updateSubLevel, so it is neither cached nor counted
            // as a change.
            SubFilterChangeEvent ev = (SubFilterChangeEvent) event;
            EffectSetting effectSetting = new EffectSetting();
            effectSetting.setEffectID((int) ev.endTime);
            effectSetting.setPath(ev.path);
            effectSetting.setType(ev.type);
            effectSetting.setFilterIndex(ev.filterIndex);
            effectSetting.setVersion((int) ev.startTime);
            updateSubLevel(effectSetting);
        }
    };

    /**
     * Registered in onCreate before the parent call and released in onDestroy, so it also receives
     * events while no view exists.
     */
    EventListener filterChangeListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            FilterChangeEvent ev = (FilterChangeEvent) event;
            EffectSetting effectSetting = new EffectSetting();
            effectSetting.setEffectID((int) ev.effectId);
            effectSetting.setPath(ev.path);
            effectSetting.setType(ev.type);
            effectSetting.setFilterIndex(ev.filterIndex);
            effectSetting.setVersion((int) ev.version);
            // Effect id 10000 is applied with an empty path.
            if (effectSetting.getEffectID() == 10000) {
                effectSetting.setPath("");
            }
            // Unlike subFilterListener, this path caches the setting and marks a change; type 5
            // also tells the effect controller about a makeup change.
            applySubFilter(effectSetting);

            if (effectController != null && ev.type == 5) {
                effectController.onMakeupChanged(ev.effectId);
            }
        }
    };

    Callbacks.ResultCallback filterStatusListener = new Callbacks.ResultCallback() {
        @Override
        public void onResult(boolean success, List<String> paths, boolean enabled) {
            // Acts only on failure: every non-disabled status except types 5 and 3 is switched to
            // the given enabled value, with audio following while visible.
            if (success) return;
            List<EffectStatus> list = EffectStatusCenter.getStatusList();
            for (EffectStatus effectInfo : list) {
                if (effectInfo.isDisable()) continue;
                int eType = effectInfo.getType();
                if (eType == 5 || eType == 3) continue;
                if (effectEngine != null) {
                    effectEngine.setEffectEnabled(effectInfo.getPath(), enabled);
                    if (isFragmentVisible()) {
                        effectEngine.setAudioEnabled(enabled);
                    }
                }
            }
        }

        @Override
        public void onResult(boolean success, String resStr, int processId) {
            // On failure, resStr is used as the style name and processId as its 0..100 level;
            // success does nothing.
            if (!success) {
                setStyleLevel(resStr, processId);
                return;
            }
        }
    };

    /*** Called when gallery on create*/
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Registered before the parent's onCreate, then the in-memory adjust store is reset and a
        // "default" event is reported for each created page.
        EventCenter.getInstance().register("FilterChangeEvent", filterChangeListener);
        super.onCreate(savedInstanceState);
        AdjustStoreRegistry.getStore(DataMode.MEMORY).reset();
        reportEvent("default");
    }

    @Override
    public void onDestroy() {
        // Releases the callback and listeners registered in onCreate, onCreateView and initViews,
        // then the filter data manager itself.
        FilterDataManager.getInstance().removeResultCallback(filterStatusListener);
        EventCenter.getInstance().unregister("ShareResultEvent", shareResultListener);
        EventCenter.getInstance().unregister("ShowTipsEvent", showTipsListener);
        EventCenter.getInstance().unregister("FilterChangeEvent", filterChangeListener);
        EventCenter.getInstance().unregister("SubFilterChangeEvent", subFilterListener);
        EventCenter.getInstance().unregister("EditingEvent", editingListener);
        FilterDataManager.getInstance().release();
        super.onDestroy();
    }

    /**
     * Used when user wants to exit.
     */
    void exitGallery() {
        // The report's is_modify is 1 when hasUnsavedChanges is true, else 0; the host activity
        // then runs its exit transition, and a detached fragment only reports.
        final Map<String, String> args = new HashMap<>();
        args.put("type", mediaType == 1 ? "pic" : "video");
        args.put("is_modify", hasUnsavedChanges() ? "1" : "0");
        DataReportManager.getInstance().reportWithParams("click_album_return", (Map) args, StatsPltf.TOUTIAO);
        if (getActivity() != null) {
            ((ActivityDecorateGalleryBase) getActivity()).exitWithTransition();
        }
    }


    private void setGameEffectActive(boolean isActive) {
        // true creates and attaches a tip-overlay effect only when no game effect is current;
        // false releases and clears it only when the current one is a tip overlay, leaving any
        // other game effect in place.
        GameEffect gameEffect = GameEffectManager.getCurrent();
        if (isActive) {
            if (gameEffect == null) {
                gameEffect = new TipOverlayEffect();
                GameEffectManager.setCurrent(gameEffect);
                gameEffect.getViewDelegate().attachView((ViewGroup) getRootView());
            }
        } else {
            if (gameEffect instanceof TipOverlayEffect) {
                gameEffect.getViewDelegate().release();
                GameEffectManager.setCurrent(null);
            }
        }
    }

    EventListener effectChangeListener = new EventListener() {
        @Override
        public void onEvent(Event event) {

            // Ignored while the page is hidden or has no effect controller, so events for other
            // pages do not change this one.
            if (isFragmentVisible() && effectController != null) {
                EffectChangeEvent ev = (EffectChangeEvent) event;
                setGameEffectActive(ev.isGameEffect);
                mEffectId = ev.mEffectId;
                CommonConfig.setCurrentEffectId(mEffectId);
                // A null display name becomes empty so the report never receives null.
                effectExtraInfo = ev.effectDisplayName;
                if (effectExtraInfo == null) {
                    effectExtraInfo = "";
                }
                effectTag = ev.effectDesc;
                effectBagPosition = ev.effectType;
                effectPosition = ev.effectIndex;
                // Clearing the effect also turns off the volume panel before the controller is
                // reset.
                if (mEffectId == UNDEFINED_EFFECT_ID) {
                    effectController.updateVolumePanel(false, "");
                }
                effectController.resetEffect(mEffectId);
                // useEffect runs after mEffectId is updated and before the sticker rect refresh,
                // which reads the new id when its delay ends.
                useEffect(mEffectId);
                if (mEffectId != UNDEFINED_EFFECT_ID) {
                    effectController.markEffectApplied();
                }
                refreshStickerRect();
                setLocationFromEffect(mEffectId);
            }
        }
    };

    /**
     * 需要获取特效定位角标时调用
     */
    private void setLocationFromEffect(long effectId) {
        // Without a share helper nothing is scheduled; an empty result is ignored and any other
        // value goes to the engine as its location.
        if (shareHelper != null) {
            shareHelper.schedule(effectId, new StringCallback() {
                @Override
                public void onResult(String value) {
                    if (!TextUtils.isEmpty(value)) {
                        effectEngine.setLocation(value);
                    }
                }
            });
        }
    }

    /**
     * Computes the preview layout parameters and updates the stored size.
     */
    protected RelativeLayout.LayoutParams updateLayoutParams() {
        // The stored size is replaced by the preview size, so later blank overlays in
        // mergeExtraContent use it, and the page layout gets the same params.
        RelativeLayout.LayoutParams lp = PreviewLayoutHelper.INSTANCE.createPreviewParams(screenWidth, screenHeight);
        screenWidth = lp.width;
        screenHeight = lp.height;
        if (decoratePageLayout != null) {
            decoratePageLayout.applyPreviewParams(lp);
        }
        return lp;
    }

    /**
     * Paremters related to video cutting.
     */
    protected void onVideoCutPrepare() {
    }

    protected void onVideoCutDone() {
    }


    /*>>>> Effect detail share auxiliary functions and classes  <<<<*/
    protected StickerEditListener stickerEditListener = new StickerEditListener() {
        @Override
        public void onEditClick(final long effectId, final String effectTag, final int position) {
            // The click is reported before the activity check, so it is counted even when the
            // editor cannot open.
            TextStickerBar.Companion.reportEvent("click_sticker_edit_button", effectId);
            FragmentActivity activity = DecorateGalleryBaseFragment.this.getActivity();
            if (activity == null)
                return;
            decorateBar.showTextEditor(activity, effectId, effectTag, position);
        }

        @Nullable
        @Override
        public Animator createShowAnimator(View effectItemView, View moreView, Function1<Boolean, Unit> showFrame) {
            return DecorateBarAnimator.createShowAnimator(effectItemView, moreView, showFrame);
        }

        @Nullable
        @Override
        public Animator createHideAnimator(View effectItemView, View moreView, Function1<Boolean, Unit> endAction) {
            return DecorateBarAnimator.createHideAnimator(effectItemView, moreView, endAction);
        }
    };

    protected EffectListener styleListener = new EffectListener() {
        @Override
        public void onEffectSelected(int id) {
            // The int argument is used as a level: it becomes the face model's intensity only when
            // the filter allows adjustment.
            if (faceModelFilter != null && faceModelFilter.isIntensityAdjustable()) {
                faceModelFilter.setIntensity(id);
            }
        }

        @Override
        public void onEffectDownloaded(int id) {
            // Here and in onEffectRemoved the int is passed as a 0..100 level, divided by 100 in
            // setStyleLevel.
            setStyleLevel("Sytle_Filter", id);
        }

        @Override
        public void onEffectRemoved(int id) {
            setStyleLevel("Sytle_Makeup", id);
        }
    };

    private TouchableEffectBgLayout.OnMultiTouchListener multiTouchListener = new TouchableEffectBgLayout.OnMultiTouchListener() {
        @Override
        public void onMultiTouch(int type, int[] pointerIds, int[] actions, float[] x, float[] y, float[] xDist, float[] yDist, long timeDist) {

            if (effectEngine != null) {
                // Every multi-pointer touch is forwarded unchanged to the engine.
                effectEngine.onMultiTouch(type, pointerIds, actions, x, y, xDist, yDist, timeDist);
            }
        }
    };

    private GestureBgLayout.GestureListener gestureListener = new GestureBgLayout.GestureListener() {
        @Override
        public void onLongPressStart() {

            // Holding the picture shows it without effects: statuses are disabled, image editing
            // is turned off and the edit widget is hidden; onLongPressEnd restores all three and
            // reports the comparison.
            setEffectsEnabled(false);
            setImageEditEnabled(false);

            if (decoratePageLayout != null && decoratePageLayout.getRlEditWidget() != null) {
                decoratePageLayout.getRlEditWidget().setVisibility(View.GONE);
            }
        }

        /**
         * 长按原画对比
         */
        @Override
        public void onLongPressEnd() {
            setEffectsEnabled(true);
            setImageEditEnabled(true);

            if (decoratePageLayout != null && decoratePageLayout.getRlEditWidget() != null) {
                decoratePageLayout.getRlEditWidget().setVisibility(View.VISIBLE);
            }
            DataReportManager.getInstance().report("click_long_original_comparison", StatsPltf.TOUTIAO);
        }

        @Override
        public void onUp(MotionEvent motionEvent) {

        }

        @Override
        public void onSingleTap() {

        }

        @Override
        public void onDoubleTap() {

        }

        @Override
        public void onSlide() {

        }

        @Override
        public void onScaleChanged(float v) {

        }

        @Override
        public boolean onDown(MotionEvent motionEvent) {
            // Returning false leaves the down event unclaimed; the remaining gesture callbacks do
            // nothing.
            return false;
        }
    };


    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Exceptions from the subclass's cancel are printed instead of reaching the click
            // dispatcher.
            try {
                cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            setSaveButtonEnabled(false);
            Utils.loadShowAds(ActivityDecorateGalleryBase.getSplashAppActivity(), "start_app");
            Log.e("decorlog", "aaaaaaaa");

        }
    };

    View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Does nothing while the splash activity reference is null.
            if (ActivityDecorateGalleryBase.getSplashAppActivity() != null) {
                Utils.loadShowAds(ActivityDecorateGalleryBase.getSplashAppActivity(), "start_app");
            }
        }
    };

    /**
     * Fills ReportHelper with the page's current edit state and ends with reportFilterInfo; a
     * missing page layout skips everything.
     */
    public void reportDecorateData(int from, boolean newReportId) {
        if (decoratePageLayout == null) return;
        ReportHelper.setPainting(decoratePageLayout.hasPainting() ? "1" : "0");
        ReportHelper.setEmoji(decoratePageLayout.getEmojiList());
        ReportHelper.setText(decoratePageLayout.hasText() ? "1" : "0");
        ReportHelper.setWatermark(WatermarkManager.getWatermarkId());
        ReportHelper.setStickerCategory(effectTag);
        ReportHelper.setEffectTag(effectExtraInfo);
        ReportHelper.setEffectId(mEffectId);
        if (WatermarkManager.isWatermarkEnabled()) {
            ReportHelper.setWatermark(WatermarkManager.getWatermarkId());
        }

        // A new report id is forced when newReportId is true; otherwise the existing id is reused,
        // and an empty one is replaced by a random UUID.
        String reportId = newReportId ? "" : ReportHelper.getReportId();
        if (ExifUtils.isEmpty(reportId)) {
            reportId = UUID.randomUUID().toString();
        }
        ReportHelper.setId(reportId);

        // Stored face identifiers are used only when no face is detected on this page, with empty
        // strings when the preferences hold none.
        if (!EffectStatusCenter.isFaceDetected()) {
            ReportHelper.setFaceUuid(PreferenceStore.getInstance().getString("sys_decorate_face_uuid", ""));
            ReportHelper.setFaceUuidFrom(PreferenceStore.getInstance().getString("sys_decorate_face_uuid_from", ""));
        }

        Map<String, String> resultMap = FilterReportHelper.getReportMap(null);
        Set<String> keySet = resultMap.keySet();
        // The four fold-info category labels are routed to the filter, beauty and reshape setters
        // and to the body rates; other keys are ignored.
        for (String k : keySet) {
            if (TextUtils.equals(k, "滤镜")) {
                ReportHelper.setFilterName(resultMap.get(k));
                continue;
            }
            if (TextUtils.equals(k, "美颜")) {
                ReportHelper.setBeautyName(resultMap.get(k));
                continue;
            }
            if (TextUtils.equals(k, "美型")) {
                ReportHelper.setShapeName(resultMap.get(k));
                continue;
            }
            if (TextUtils.equals(k, "美体")) {
                ReportHelper.setBodyInfo(resultMap.get(k));
            }
        }

        // The trace id joins the user id and the current time in milliseconds, for example user 7
        // at 123456 gives "7_123456".
        String effectId = AccountHelper.INSTANCE.getUserId() + "_" + System.currentTimeMillis();
        ReportHelper.setTraceId(effectId);

        // Add more filter info

        String filterUUID = FilterReportHelper.getFilterId(5);
        // The filter level comes from FilterIdResolver, set up in initView, for the filter id of
        // type 5.
        int filterLevel = FilterIdResolver.getInstance().getLevel(filterUUID);
        String filterVersion = FilterReportHelper.getFilterVersion(5);

        String smoothId = FilterReportHelper.getFilterId(3);
        String smoothVersion = FilterReportHelper.getFilterVersion(3);

        String reshapeId = FilterReportHelper.getFilterId(4);
        String reshapeVersion = FilterReportHelper.getFilterVersion(4);

        String beautyId = FilterReportHelper.getFilterId(21);
        String beautyVersion = FilterReportHelper.getFilterVersion(21);

        // Any exception while reading the beauty type or adjust data reports null reshape params
        // instead of stopping the report.
        try {
            ReportHelper.setReshapeParams(FilterDataManager.getInstance().getBeautyType(), FilterDataManager.getInstance().getFaceAdjustData());
        } catch (Exception e) {
            ReportHelper.setReshapeParams(null, null);
        }

        /**
         * 上传口红口腮腻,眼影眼线,头发,妆容ID
         */
        if (CommonConfig.getCurrentEffectId() == UNDEFINED_EFFECT_ID) {
            String lipstickId = FilterReportHelper.getFilterId(6);
            String blusherId = FilterReportHelper.getFilterId(7);
            String eyebrowId = FilterReportHelper.getFilterId(8);
            String facialId = FilterReportHelper.getFilterId(9);
            String eyeshadowId = FilterReportHelper.getFilterId(10);
            String eyelinerId = FilterReportHelper.getFilterId(11);
            String HairDyeId = FilterReportHelper.getFilterId(12);
            String eyebrightenerId = FilterReportHelper.getFilterId(19);
            ReportHelper.setLipstick(lipstickId);
            ReportHelper.setBlusher(blusherId);
            ReportHelper.setEyebrow(eyebrowId);
            ReportHelper.setFacial(facialId);
            ReportHelper.setEyeShadowValue(eyeshadowId);
            ReportHelper.setEyeLine(eyelinerId);
            ReportHelper.setHairDye(HairDyeId);
            ReportHelper.setPupil(eyebrightenerId);
        }


        // Filter info is reset before the filter, skin, shape and facial ids and versions are
        // written.
        ReportHelper.resetFilterInfo();
        ReportHelper.setFilterId(filterUUID);
        ReportHelper.setFilterLevel(filterLevel);
        ReportHelper.setFilterVersion(filterVersion);

        ReportHelper.setSkinId(smoothId);
        ReportHelper.setSkinVersion(smoothVersion);

        ReportHelper.setShapeId(reshapeId);
        ReportHelper.setShapeVersion(reshapeVersion);

        ReportHelper.setFacialId(beautyId);
        ReportHelper.setFacialVersion(beautyVersion);

        FilterInfo currentFilterInfo = null;
        // The collected flag is set only when the filter id is non-empty and its info is found; a
        // collection time above zero reports 1.
        if (!TextUtils.isEmpty(filterUUID)) {
            currentFilterInfo = FilterReportHelper.findFilterInfo(ExifUtils.parseLong(filterUUID));
        }
        if (currentFilterInfo != null) {
            ReportHelper.setFilterCollected(currentFilterInfo.getCollectionTime() > 0 ? 1 : 0);
        }

        // Positions are reported only with an applied effect and a controller; Integer.MIN_VALUE
        // levels become null, and without the face model only that position is skipped.
        if (mEffectId != UNDEFINED_EFFECT_ID && effectController != null) {
            if (faceModelFilter != null)
                ReportHelper.setFilterPosition(toNullableInt(effectController.getFaceModelLevel(faceModelFilter.getFilterKey(), true)));
            ReportHelper.setEffectPosition(toNullableInt(effectController.getFilterLevel(mEffectId, true)));
            ReportHelper.setFavoritePosition(toNullableInt(effectController.getMakeupLevel(mEffectId, true)));
        } else {
            ReportHelper.setFilterPosition(null);
            ReportHelper.setEffectPosition(null);
            ReportHelper.setFavoritePosition(null);
        }

        reportFilterInfo();
    }

    protected JSONObject buildReportJson(int from) {
        // Fills the data without forcing a new report id, so repeated builds share one id until it
        // is empty.
        reportDecorateData(from, false);
        return ReportHelper.buildReportJson(from);
    }

    protected void reportFilterInfo() {
        if (filterController == null) {
            // Without a filter controller the lookup runs on the IO scheduler, so the label and
            // page index are set after this method returns; the level comes from
            // FilterUtil.getMakeupLevel with 200.
            Observable.just(1).observeOn(Schedulers.io()).subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer o) throws Exception {
                    FilterInfo info = FilterDatabase.getInstance().getFilterInfo(FilterDataManager.getInstance().getCurrentFilterId());
                    if (info != null) {
                        FilterLabelInfo filterGroupInfo = FilterDataManager.getInstance().getLabel(info.getLabelId());
                        Integer fgProgressInt = FilterUtil.getMakeupLevel(info, 200);
                        reportFilterLabel(filterGroupInfo, fgProgressInt);
                    }
                }
            });
        } else {
            // With a controller the label and level are read and reported at once.
            FilterLabelInfo filterGroupInfo = filterController.getCurrentGroupInfo();
            Integer fgProgressInt = filterController.getCurrentLevel(true);
            reportFilterLabel(filterGroupInfo, fgProgressInt);
        }
    }

    private void reportFilterLabel(FilterLabelInfo filterGroupInfo, Integer fgProgressInt) {
        // Labels are written only for a known group, but the page index is written in any case,
        // even when null.
        if (filterGroupInfo != null) {
            String filterId = String.valueOf(filterGroupInfo.getLabelId());
            String filterName = filterGroupInfo.getRemarkName();
            DecorateFaceReport.getInstance().setSceneLabel(filterName);
            DecorateReportSession.getInstance().setSceneLabel(filterName);
            DecorateFaceReport.getInstance().setStyleLabel(filterId);
            DecorateReportSession.getInstance().setStyleLabel(filterId);
        }
        DecorateFaceReport.getInstance().setPageIndex(fgProgressInt);
        DecorateReportSession.getInstance().setPageIndex(fgProgressInt);
    }

    private Integer toNullableInt(int i) {
        // Integer.MIN_VALUE stands for "no level" and becomes null; any other value is boxed
        // unchanged.
        return i == Integer.MIN_VALUE ? null : i;
    }

    public void setGuideEnabled(boolean enabled) {
        this.guideEnabled = enabled;
    }

    /**
     * Empty hook; subclasses apply the setting to their renderer, and null from useEffect means
     * the current effect is cleared.
     */
    protected void applyCurrentEffect(EffectSetting effectSetting) {
    }

    @Override
    public void onActionFinished() {
    }
}
