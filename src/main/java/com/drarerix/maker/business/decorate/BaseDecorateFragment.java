/*
 * Runs the editing page for a picture or video before it is saved, shared or sent on. onCreate
 * reads its settings from the fragment arguments, or from the saved state when there are none.
 * initView then builds the shared toolbar, text, brush and watermark views and binds the cancel,
 * save, share and save-and-send buttons. The click listeners hand the media-specific work to
 * abstract hooks such as doSaveOnly, onSaveAction, onEditClick, initContentViews and getEditData.
 * Saving passes through requestStoragePermission first, and delayed UI steps go through mUiHandler
 * on the main thread. Exit runs through finishWithFade and ends in finishFragment, which adds the
 * save and share flags to the result.
 */
package com.drarerix.maker.business.decorate;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lemon.faceu.contants.Constants;
import com.lemon.faceu.contants.PathConstants;
import com.lemon.faceu.datareport.manager.DataReportManager;
import com.lemon.faceu.datareport.manager.StatsPltf;
import com.lemon.faceu.debug.DebugTimer;
import com.lemon.faceu.editor.EditorCallback;
import com.lemon.faceu.editor.EditorEntry;
import com.lemon.faceu.editor.panel.canvas.CanvasPenHelper;
import com.lemon.faceu.editor.panel.canvas.FuCanvasView;
import com.lemon.faceu.editor.panel.data.EditData;
import com.lemon.faceu.editor.panel.edit.MainDecoratePageToolLayout;
import com.lemon.faceu.editor.panel.text.EditTextLayout;
import com.lemon.faceu.music.ExtraPanelController;
import com.lemon.faceu.facade.R;
import com.lemon.faceu.filter.report.FilterReportHelper;
import com.lemon.faceu.plugin.camera.capture.CameraPreviewCapture;
import com.lemon.faceu.sdk.utils.Logger;
import com.lemon.faceu.uimodule.ButtonLayoutConfig;
import com.lemon.faceu.uimodule.anim.Interpolators;
import com.lemon.faceu.uimodule.base.BaseFragment;
import com.lemon.faceu.uimodule.base.UiFragment;
import com.lemon.faceu.uimodule.view.DialogTipsTextView;
import com.lemon.faceu.uimodule.view.ImageTextBtn;
import com.lemon.faceu.uimodule.view.UnsavedExitDialog;
import com.lemon.faceu.version.AppVersion;
import com.lm.components.imagecache.ImageCache;
import com.lm.components.permission.PermissionHelper;
import com.lm.components.permission.PermissionRequestBuilder;
import com.lm.components.permission.callback.NoPermissionGuideListener;
import com.lm.components.permission.callback.PermissionResult;
import com.lm.components.permission.callback.PermissionResultCallback;
import com.lm.components.thread.ThreadPool;
import com.lm.components.thread.event.Event;
import com.lm.components.thread.event.EventCenter;
import com.lm.components.thread.event.EventListener;
import com.lm.components.utils.AppUtils;
import com.lm.components.utils.ClickDebounce;
import com.lm.components.utils.DensityUtils;
import com.lm.components.utils.DeviceUtils;
import com.lm.components.utils.FeatureUtils;
import com.lm.components.utils.NavigationBarUtils;
import com.lm.components.utils.ScreenUtils;
import com.lm.components.utils.TextHelper;
import com.lm.share.ShareInitializer;
import com.lm.share.ShareThumbnail;
import com.lm.share.pojo.ShareAppType;
import com.lm.share.view.ChooseShareLayout;
import com.drarerix.maker.business.effect.shareguide.ConfigItemData;
import com.drarerix.maker.business.effect.shareguide.ShareGuideCallback;
import com.drarerix.maker.business.effect.shareguide.ShareStickConfig;
import com.drarerix.maker.business.effect.shareguide.ShareStickerGuideDialog;
import com.drarerix.maker.business.effect.shareguide.ShareStickerGuidePrefs;
import com.drarerix.maker.common.account.AppConfig;
import com.drarerix.maker.common.effectstg.EffectInfo;
import com.drarerix.maker.common.effectstg.EffectStorage;
import com.drarerix.maker.common.events.ReqResetCameraAllEvent;
import com.drarerix.maker.common.helper.CacheFileUtils;
import com.drarerix.maker.common.config.CommonConfig;
import com.drarerix.maker.common.display.ScreenMetrics;
import com.drarerix.maker.common.shareconfigstg.ShareConfigManager;
import com.drarerix.maker.common.database.PreferenceStore;
import com.drarerix.maker.common.utlis.ViewLabelHelper;
import com.drarerix.maker.common.utlis.WatermarkInfo;
import com.drarerix.maker.common.utlis.WatermarkManager;
import com.drarerix.maker.core.camera.CameraFilterBase;
import com.drarerix.maker.core.camera.OrientationRotator;
import com.drarerix.maker.core.deeplink.DeeplinkRouter;
import com.drarerix.maker.decorate.ActivityDecorateGalleryBase;
import com.drarerix.maker.decorate.SoundControlLayout;
import com.drarerix.maker.decorate.callback.DecorateCallback;
import com.drarerix.maker.decorate.publisher.FaceuPublisherData;
import com.drarerix.maker.decorate.report.DecoratePageReportUtils;
import com.drarerix.maker.decorate.report.ReportHelper;
import com.drarerix.maker.decorate.tool.SaveTipLimiter;
import com.drarerix.maker.effect.decoratebar.EffectDecorateBar;
import com.drarerix.maker.effect.gameeffect.core.GameEffect;
import com.drarerix.maker.effect.gameeffect.core.GameEffectManager;
import com.drarerix.maker.effect.gameeffect.engine.BackgroundHideEffect;
import com.drarerix.maker.libpermission_tips.PermissionGuideActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.functions.Consumer;
import kotlin.Triple;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseDecorateFragment extends BaseFragment implements OrientationRotator.RotationListener {

    static final String TAG = "Movie.FragmentDecorate";
    /**
     * Kind of media on the page. The code treats 1 as a picture and 0 as a video when it chooses
     * report types and permission scenes, and it plays the save button's video-style enter
     * animation for both 0 and 2.
     */
    int mediaType;

    SoundControlLayout soundControlLayout;

    RelativeLayout rootLayout;
    RelativeLayout toolBar;
    ImageTextBtn cancelBtn, nextBtn, editBtn;
    SaveCircleView saveBtn;
    /**
     * Both popups are anchored above nextBtn. They are dismissed on any key press handled by
     * onKeyDown and whenever the page becomes invisible.
     */
    PopupWindow sendTipsPopup, shareTipsPopup;
    TextView saveTipText;

    long filterId;

    int sendType;
    int sendExit;
    int recordIntroFrom = 0;
    /**
     * Set as a side effect of shouldShowSendTips. It is true only when sending goes to the
     * publisher and the stored send-tips flag is still 1.
     */
    protected boolean sendTipsPending;

    /**
     * Orientation index 0 to 3 read from the arguments. The watermark layout listener uses it to
     * choose the watermark's corner and rotation.
     */
    protected int phoneDirection;
    int phoneOrigDegress;
    String effectName;
    String faceModeName;
    String faceModeLevel;

    protected boolean isLongVideo;
    /**
     * Preview ratio code. In the watermark listener, 2 sizes the picture as a square of screen
     * width, 1 as width × 4/3, and 0 as the full screen height. setTopPadding and the tool bar
     * margins also branch on it.
     */
    int cameraRatio = 0;

    private View rootView;
    private OrientationRotator cameraController;

    View maskView;
    /** Runs the delayed steps of the page on the main thread. */
    protected final Handler mUiHandler = new Handler(Looper.getMainLooper());

    protected boolean isFsMode;
    protected boolean autoSaving;

    /**
     * Gate for the edit button. It is cleared when the gallery opens and set again in
     * onFragmentVisible, so a second tap before the page returns does nothing unless the page was
     * entered from publish.
     */
    private boolean canEdit = true;

    /**
     * Set once the global-layout listener has placed the watermark, so a later layout pass cannot
     * move it again.
     */
    private boolean watermarkPositioned = false;

    Animation fadeInSlowAnim;

    protected DecorateCallback galleryCallback;

    protected boolean isPublishEnter = false;
    protected String publishConversationId = "-1";
    protected boolean controlFinishParent = false;
    protected ChooseShareLayout shareLayout;

    protected PublishBottomDecorate bottomShareBar;

    protected ExtraPanelController extraPanel;

    boolean skipSaveEnter = false;
    private boolean controlVolume = false;
    boolean comeFromMultiCamera = false;
    protected EditorCallback editorCallback;

    protected int gridId;

    /**
     * When true, initView turns the whole content view by 180 degrees.
     */
    private boolean mIsFlipped;

    protected EffectDecorateBar effectDecorateBar;
    protected ShareStickerGuideDialog shareGuideDialog;

    /**
     * previewWidth, previewOffset, isButtonsDark and isTopAligned are all derived in
     * updateLayoutByRatio from the screen size, aspectRatio and cameraRatio.
     */
    int previewWidth;
    int previewOffset;
    boolean isButtonsDark;
    boolean isTopAligned;
    float aspectRatio = 1.0F;
    /**
     * Six dp converted to pixels. It is the distance the slide up and slide down animations
     * travel.
     */
    int slideOffset = DensityUtils.dp2px(6.0F);

    Animation slideUpAnim, slideDownAnim;
    Animation fadeOutAnim;
    Animation fadeInAnim;

    protected boolean sendToPublisher;
    protected boolean saveAndSendToPublisher;
    protected boolean sendToSticker = false;
    protected int fromScene = 1;

    /**
     * Set when a volume key saves or asks to save. It stops showSaveTip from showing or hiding the
     * tip text and arms scheduleFinish.
     */
    boolean volumeKeySave = false;
    protected boolean shouldFinish;
    boolean hasShownTips = false;
    /**
     * True after onPictureSaveSuccess. resetSaveState clears it whenever the content changes.
     */
    boolean saveTipReset = false;
    boolean isDownloading = false;

    /**
     * Latched by finishWithFade so the fade-out exit starts at most once.
     */
    private boolean isExiting = false;

    /**
     * Read once when the fragment is constructed. Later changes to the navigation bar reach the
     * layout only through navBarObserver.
     */
    private boolean hasNavBar = DeviceUtils.hasNavBar();

    /**
     * hasSaveBehavior and hasShareBehavior travel back to the caller in the result bundle built by
     * finishFragment. hasShareBehavior turns true when the share chooser closes with a share type
     * of 0 or more.
     */
    protected boolean hasSaveBehavior = false;
    protected boolean hasShareBehavior = false;

    /**
     * Background music name used in reports. reportDecorateState turns an empty name or the "无"
     * placeholder into "empty".
     */
    protected String reportTag = "empty";

    /**
     * Set only by the share-config query callback. While it stays 0, a share click does not queue
     * updateTipsRunnable.
     */
    protected long stickerId = 0L;

    /**
     * Read from the arguments. loadShareConfig queries all of these ids for a long video instead
     * of the single current effect id.
     */
    protected long[] effectIdList;

    /**
     * Assigned in loadShareConfig before the query starts. updateTipsRunnable runs only when
     * stickerId is nonzero, and stickerId is set only inside that query's callback, so the manager
     * is already present by then.
     */
    protected ShareConfigManager shareConfigManager = null;

    protected String emptyText = "";

    protected WaterMarkImageView watermarkView;
    /** The tip over the page that invites the user on; hidden until shown. */
    protected DialogTipsTextView inviteTipsView;
    protected MainDecoratePageToolLayout decorateToolLayout;
    protected RelativeLayout widgetLayout;
    SaveCircleView saveAndSendBtn;
    protected EditTextLayout textLayout;

    protected CanvasPenHelper canvasPenHelper;

    ArrayList<String> pathList;

    long mEffectId;
    FragmentManager mFragmentManager;

    /**
     * Element names passed to reportClick, one for each kind of control on the page.
     */
    static final String SHARE = "share";
    static final String TEXT = "text";
    static final String BRUSH = "brush";
    static final String RETURN = "return";
    static final String VOLUME = "volume";
    static final String SAVE = "save";
    static final String SCREENTEXT = "screentext";
    static final String COMPLETE = "tick";

    /**
     * Result code set when saving completes the page, both by finishWithResult and by the
     * long-video branch of scheduleFinish.
     */
    protected static final int RESULT_STICKER = 8888;

    /**
     * Keys under which finishFragment stores hasSaveBehavior and hasShareBehavior in the result
     * bundle.
     */
    static final String BUNDLE_HAS_SAVE_BEHAVIOR = "has_save_behavior";
    static final String BUNDLE_HAS_SHARE_BEHAVIOR = "has_share_behavior";

    /**
     * Restarts orientation listening when device info changes, but only while the fragment is
     * resumed. It is registered in initView after cameraController exists and is removed in
     * onDestroyView.
     */
    private EventListener deviceInfoListener = new EventListener() {
        @Override
        public void onEvent(Event joinEvent) {
            if (isResumed()) {
                cameraController.startOrientationListening(getContext());
            }
        }
    };

    /**
     * Registered in onCreate and removed in onDestroy. A FinishDecorateFragmentEvent posted at any
     * time between the two closes the page.
     */
    private EventListener finishListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            finish();
        }
    };

    /**
     * When the brush canvas opens, the tools slide off screen and touches are turned off; when it
     * closes they come back.
     */
    private CanvasPenHelper.CanvasStateListener canvasListener = new CanvasPenHelper.CanvasStateListener() {
        @Override
        public void onCanvasShown(boolean fromCanvas) {
            slideToolsOut(fromCanvas);
        }
    };

    /**
     * Hides the bottom buttons and the extra panel, reports the click for a picture (1) or a video
     * (0), and hides the effect bar. Other media types are not reported.
     */
    View.OnClickListener bgmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismissBottomPanel();
            if (mediaType == 1) {
                DecoratePageReportUtils.report("bgm", DecoratePageReportUtils.EventType.PIC);
            } else if (mediaType == 0) {
                DecoratePageReportUtils.report("bgm", DecoratePageReportUtils.EventType.VIDEO);
            }
            if (effectDecorateBar != null) {
                effectDecorateBar.hide();
            }
        }

    };

    /**
     * With controlFinishParent set, the whole host activity finishes and the unsaved-changes check
     * in goBack is skipped. Otherwise goBack handles the exit.
     */
    View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (controlFinishParent && getActivity() != null) {
                getActivity().finish();
            } else {
                goBack();
            }
        }
    };

    /**
     * Clicks are ignored while autoSaving is true. Otherwise the listener starts both save timers
     * and asks for storage permission with a scene chosen from the media type; saving itself runs
     * in onSaveGranted.
     */
    View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d("iSDK:", "mes");
            if (autoSaving) {
                Logger.w(TAG, "auto-save is processing, ignore the click event");
                return;
            }

            Logger.i(TAG, "static_saveBegin:" + System.nanoTime() / 1000);
            DebugTimer.getInstance().begin("save_pic_time");
            DebugTimer.getInstance().begin("save_video_time");

            // The scene is "save_picture" for a picture, "save_long_video" for a long video, and
            // "save_video" for any other media type.
            String scene;
            if (mediaType == 1) {
                scene = "save_picture";
            } else {
                scene = isLongVideo ? "save_long_video" : "save_video";
            }
            requestStoragePermission(scene, new PermissionCallback() {
                @Override
                public void onGranted() {
                    onSaveGranted();
                }
            });
        }
    };

    /**
     * Taps closer than 500 ms are dropped. The real share work is delegated to the subclass
     * through onEditClick; the rest of the listener only reports.
     */
    View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ClickDebounce.isFastClick(500)) return;
            EffectInfo effectInfo = EffectStorage.getInstance().findEffectById(mEffectId);
            if (null != effectInfo && effectInfo.getIsGame() == 1) {
            }
            boolean isLongVideo = BaseDecorateFragment.this.isLongVideo;
            onEditClick();
            // An empty effect name means no effect was used, so the click is reported under the
            // without-effects event for pictures or videos.
            if (TextUtils.isEmpty(effectName)) {
                HashMap<String, String> args = FilterReportHelper.buildParams(4);
                if (mediaType == 1) {
                    DataReportManager.getInstance().reportEventWithLevel("photoWithoutEffectsShareDecorateParams",
                            args, 1, new StatsPltf[0]);
                } else if (mediaType == 0) {
                    DataReportManager.getInstance().reportEventWithLevel("videoWithoutEffectsShareDecorateParams",
                            args, 1, new StatsPltf[0]);
                }
            }

            // The share-config query swaps in this icon only when sharing is allowed. A video
            // share with that icon records the tips click time on a worker thread, provided a
            // sticker id is known, and reports the icon click.
            if (nextBtn.getBtnIconResId() == R.drawable.editor_ic_douyin_n && mediaType == 0) {
                if (stickerId != 0) {
                    ThreadPool.execute(updateTipsRunnable, "updateTipsClickTime");
                }
                Map<String, String> args = new HashMap<>();
                args.put("sticker_id", "" + stickerId);
                DataReportManager.getInstance().reportToPlatforms("click_share_aweme_icon", args,
                        new StatsPltf[]{StatsPltf.TOUTIAO});
            }

            reportClick(SHARE);
        }
    };

    /**
     * When the chooser closes, a chosen share type of 0 or more marks share behaviour, the
     * thumbnail cache is cleared and the effect bar is shown again, because show is false in that
     * branch. When it opens, the share page entry is reported with the decorate state.
     */
    protected ChooseShareLayout.ShowStateChangeListener shareChooseListener = new ChooseShareLayout.ShowStateChangeListener() {
        @Override
        public void onShowStateChanged(boolean show) {
            if (!show) {
                ShareAppType type = shareLayout.getShareType();
                if (type != null && type.getType() >= 0) {
                    hasShareBehavior = true;
                }
                ShareThumbnail.clearCache();
                if (null != effectDecorateBar) {
                    if (show) {
                        effectDecorateBar.hide();
                    } else {
                        effectDecorateBar.show();
                    }
                }
            } else {
                DataReportManager.getInstance().reportJson("picture_enter_share_page",
                        buildShareReport(getShareSceneType()), StatsPltf.TOUTIAO);
            }
        }
    };

    /**
     * Reads the "navigationbar_is_min" setting, from System below Lollipop and from Global
     * otherwise, with 0 as the default. A value of 1 moves the buttons to the large bottom margins
     * and anything else to the small ones. The Handler is bound to the thread that constructs the
     * fragment.
     */
    private ContentObserver navBarObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            int naviConfirmed = 0;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                naviConfirmed = Settings.System.getInt(
                        AppConfig.getInstance().getContext().getContentResolver(),
                        "navigationbar_is_min",
                        0);
            } else {
                naviConfirmed = Settings.Global.getInt(
                        AppConfig.getInstance().getContext().getContentResolver(),
                        "navigationbar_is_min",
                        0);
            }
            Logger.i(TAG, "onHuaWeiNavigationBarChange: " + naviConfirmed);
            if (naviConfirmed == 1) {
                setBottomMarginsLarge();
            } else {
                setBottomMarginsSmall();
            }
        }
    };

    /**
     * Taps closer than 500 ms are dropped. A long video or a game effect only runs onEditClick.
     * Any other case runs onSaveAction, then requests storage permission with the same scene rule
     * as the save button and continues in onSaveAndSendGranted.
     */
    View.OnClickListener saveAndSendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ClickDebounce.isFastClick(500)) return;
            EffectInfo effectInfo = EffectStorage.getInstance().findEffectById(mEffectId);
            if (isLongVideo || (null != effectInfo && effectInfo.getIsGame() == 1)) {
                onEditClick();
                return;
            }
            onSaveAction();

            String scene;
            if (mediaType == 1) {
                scene = "save_picture";
            } else {
                if (isLongVideo) {
                    scene = "save_long_video";
                } else {
                    scene = "save_video";
                }
            }
            requestStoragePermission(scene, new PermissionCallback() {
                @Override
                public void onGranted() {
                    onSaveAndSendGranted();
                }
            });
        }
    };

    /**
     * Posted to the thread pool so the tips click time is stored away from the main thread.
     */
    private final Runnable updateTipsRunnable = new Runnable() {
        @Override
        public void run() {
            shareConfigManager.updateTipsClickTime(stickerId);
        }
    };

    public void setEditorCallback(EditorCallback editorCallback) {
        this.editorCallback = editorCallback;
    }

    /**
     * Used by openGallery. When set, it is passed straight to the gallery activity.
     */
    public void setGalleryCallback(DecorateCallback galleryCallback) {
        this.galleryCallback = galleryCallback;
    }

    @Override
    protected int getBackgroundColor() {
        return R.color.transparent;
    }

    /**
     * Called from onCreate before any view exists, so updateSaveButtonStates can later start
     * fadeInSlowAnim. The slide animations move slideOffset pixels over 700 ms and keep their end
     * position because of fillAfter.
     */
    void initAnimations() {
        fadeOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.fadeout);
        fadeInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.fadein);
        fadeInSlowAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.fadein);
        fadeInSlowAnim.setDuration(300);
        fadeInSlowAnim.setInterpolator(Interpolators.easeOut());
        slideDownAnim = new TranslateAnimation(0, 0, -slideOffset, 0);
        slideDownAnim.setDuration(700);
        slideDownAnim.setFillAfter(true);
        slideUpAnim = new TranslateAnimation(0, 0, 0, -slideOffset);
        slideUpAnim.setDuration(700);
        slideUpAnim.setFillAfter(true);
    }

    /**
     * The arguments take precedence. Only when there are none are the values taken from
     * savedInstanceState. If both are missing, the null state throws, the catch logs the message,
     * and every field keeps its default.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        mFragmentManager = getChildFragmentManager();
        pathList = new ArrayList<>();
        // Registered before anything else, so a finish event can close the page from creation
        // until onDestroy.
        EventCenter.getInstance().register("FinishDecorateFragmentEvent", finishListener);

        try {
            if (getArguments() != null) {
                Bundle bundle = getArguments();
                sendType = bundle.getInt("send_type");
                sendExit = bundle.getInt("send_exit");
                phoneDirection = bundle.getInt("phoneDirection");
                phoneOrigDegress = bundle.getInt("phoneOrigDegress");
                effectName = bundle.getString("effect_name");
                mEffectId = bundle.getLong("effect_id");
                faceModeName = bundle.getString("face_mode_name");
                faceModeLevel = bundle.getString("face_mode_level");
                isLongVideo = bundle.getBoolean("is_long_video", false);
                isFsMode = bundle.getBoolean("is_fs_mode", false);
                comeFromMultiCamera = bundle.getBoolean("come_from_multi_camera", false);
                controlVolume = bundle.getBoolean("control_volume", false);
                cameraRatio = bundle.getInt("camera_ratio", 0);
                mIsFlipped = bundle.getBoolean("is_flipped", false);
                filterId = bundle.getLong("filter_id");
                // A missing grid id defaults to 1. initView applies the grid layout only when it
                // is 4 and cameraRatio is 2.
                gridId = bundle.getInt("grid_id", 1);
                isPublishEnter = bundle.getBoolean("is_publish_enter_type", false);
                publishConversationId = bundle.getString("publish_receive_conversationid");
                controlFinishParent = bundle.getBoolean("control_finish_parent");
                effectIdList = bundle.getLongArray("effect_id_list");
            } else {
                sendType = savedInstanceState.getInt("send_type");
                sendExit = savedInstanceState.getInt("send_exit");
                phoneDirection = savedInstanceState.getInt("phoneDirection");
                phoneOrigDegress = savedInstanceState.getInt("phoneOrigDegress");
                effectName = savedInstanceState.getString("effect_name");
                mEffectId = savedInstanceState.getLong("effect_id");
                faceModeName = savedInstanceState.getString("face_mode_name");
                faceModeLevel = savedInstanceState.getString("face_mode_level");
                isLongVideo = savedInstanceState.getBoolean("is_long_video");
                isFsMode = savedInstanceState.getBoolean("is_fs_mode");
                comeFromMultiCamera = savedInstanceState.getBoolean("come_from_multi_camera");
                controlVolume = savedInstanceState.getBoolean("control_volume");
                cameraRatio = savedInstanceState.getInt("camera_ratio", 0);
                filterId = savedInstanceState.getLong("filter_id");
                gridId = savedInstanceState.getInt("grid_id", 1);
                isPublishEnter = savedInstanceState.getBoolean("is_publish_enter_type", false);
                publishConversationId = savedInstanceState.getString("publish_receive_conversationid");
                controlFinishParent = savedInstanceState.getBoolean("control_finish_parent");
            }
        } catch (Exception e) {
            Logger.e(TAG, "args exception, " + e.getMessage());
        }

        initAnimations();
        ShareInitializer.init(getContext().getApplicationContext());

        // A long video forces both send modes off. Otherwise a stored "sys_info_save_and_send"
        // value of 1 selects save-and-send and any other value selects plain send, so exactly one
        // of the two is true.
        if (isLongVideo) {
            sendToPublisher = false;
            saveAndSendToPublisher = false;
        } else {
            saveAndSendToPublisher = PreferenceStore.getInstance().getInt("sys_info_save_and_send", 0) == 1;
            sendToPublisher = !saveAndSendToPublisher;
            Logger.d(TAG, "mSaveAndSendToDuoshan = " + saveAndSendToPublisher + " mSendToDuoshan = " + sendToPublisher);
        }

        super.onCreate(savedInstanceState);
    }

    public void closeEditor() {
        if (editorCallback != null) {
            editorCallback.setEditorShown(false);
        }
    }


    /**
     * Writes the same keys that onCreate reads when no arguments are present, so a recreated
     * fragment gets its settings back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("send_type", sendType);
        outState.putInt("send_exit", sendExit);
        outState.putInt("record_intro_from", recordIntroFrom);
        outState.putInt("phoneDirection", phoneDirection);
        outState.putInt("phoneOrigDegress", phoneOrigDegress);
        outState.putString("effect_name", effectName);
        outState.putLong("effect_id", mEffectId);
        outState.putString("face_mode_name", faceModeName);
        outState.putString("face_mode_level", faceModeLevel);
        outState.putBoolean("is_long_video", isLongVideo);
        outState.putBoolean("is_fs_mode", isFsMode);
        outState.putBoolean("come_from_multi_camera", comeFromMultiCamera);
        outState.putBoolean("control_volume", controlVolume);
        outState.putInt("camera_ratio", cameraRatio);
        outState.putLong("filter_id", filterId);
        outState.putInt("grid_id", gridId);
        outState.putBoolean("is_publish_enter_type", isPublishEnter);
        outState.putString("publish_receive_conversationid", publishConversationId);
        outState.putBoolean("control_finish_parent", controlFinishParent);
        super.onSaveInstanceState(outState);
    }

    /**
     * The content observer is unregistered under the same two device checks that registered it in
     * initViews. The orientation listening started in initView is stopped as well.
     */
    @Override
    public void onDestroyView() {
        Logger.d(TAG, "onDestoryView");
        if (NavigationBarUtils.isHuawei()) {
            if (NavigationBarUtils.hasNavigationBar(AppConfig.getInstance().getContext())) {
                AppConfig.getInstance().getContext().getContentResolver().unregisterContentObserver(navBarObserver);
            }
        }
        EventCenter.getInstance().unregister("UpdateDeviceInfoEvent", deviceInfoListener);
        if (cameraController != null) {
            cameraController.stopOrientationListening();
        }
        super.onDestroyView();
    }

    /**
     * Matches the finish listener registration in onCreate and releases the shared preview
     * capture.
     */
    @Override
    public void onDestroy() {
        EventCenter.getInstance().unregister("FinishDecorateFragmentEvent", finishListener);
        CameraPreviewCapture.getInstance().release();
        super.onDestroy();
    }

    /**
     * Returns early when detached, leaving canEdit unchanged. Otherwise it re-enables the edit
     * button and sets ADJUST_NOTHING, so the soft keyboard does not resize this page.
     */
    @Override
    protected void onFragmentVisible() {
        if (getActivity() == null) {
            return;
        }
        canEdit = true;
        super.onFragmentVisible();
        if (bottomShareBar != null) {
            bottomShareBar.setImmersive(true, this);
        }
        if (getActivity() != null && getActivity().getWindow() != null) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
    }

    /**
     * ADJUST_RESIZE is restored for whatever covers this page, and both tip popups are closed so
     * they do not float over it.
     */
    @Override
    protected void onFragmentInvisible(UiFragment newFragment, boolean animate) {
        if (getActivity() != null && getActivity().getWindow() != null) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        dismissSendTips();
        dismissShareTips();
        super.onFragmentInvisible(newFragment, animate);
        if (bottomShareBar != null) {
            bottomShareBar.setImmersive(false, this);
        }
    }

    /**
     * The order of steps matters. initViews must bind the buttons and layouts before
     * initContentViews, updateSaveButtonStates and bindButtonListeners use them, and
     * bindButtonListeners needs the bottom share bar that initViews may create. Margins here are
     * added to the current values, so this must run once per view.
     */
    public void initView(View contentView, Bundle savedInstanceState) {
        watermarkView = (WaterMarkImageView) contentView.findViewById(R.id.iv_watermark);
        if (FeatureUtils.isWatermarkLocked()) {
            watermarkView.setEnabled(false);
        }

        decorateToolLayout = (MainDecoratePageToolLayout) contentView.findViewById(R.id.rl_frag_decorate_tool_bar);
        textLayout = (EditTextLayout) contentView.findViewById(R.id.edit_text_layout);
        widgetLayout = (RelativeLayout) contentView.findViewById(R.id.rl_decorate_widget);

        initViews(contentView);

        initContentViews(contentView);

        //画笔初始化
        initCanvasView(contentView);

        updateSaveButtonStates();

        // The stored int key 20098 set to 1, outside publish entry, both marks that the save entry
        // is skipped and asks the subclass for its photo layout.
        skipSaveEnter = (PreferenceStore.getInstance().getInt(20098, 0) == 1)
                && !isPublishEnter;
        if ((PreferenceStore.getInstance().getInt(20098, 0) == 1) && !isPublishEnter) {
            initPhotoLayout();
        }

        bindButtonListeners();

        updateLayoutByRatio();

        setTopPadding(contentView.findViewById(R.id.fl_decorate_video));

        Logger.i(TAG, "shotPicEnd:" + System.nanoTime() / 1000);
        DebugTimer.getInstance().end("shot_pic_time");

        // The orientation listener is created and started before the device-info event is
        // registered, because that event's listener restarts it.
        cameraController = new OrientationRotator(contentView, false);
        cameraController.startOrientationListening(getContext());
        cameraController.setRotationListener(this);
        EventCenter.getInstance().register("UpdateDeviceInfoEvent", deviceInfoListener);

        if (mIsFlipped) {
            contentView.setRotation(180);
        }

        applyButtonMargins();

        // Publish entry, long video and fs mode all hide the edit tools and the text layer.
        if (isPublishEnter || isLongVideo || isFsMode) {
            decorateToolLayout.hideEditTools();
            textLayout.setVisibility(View.GONE);
        }
        if (!isPublishEnter && !AppVersion.Companion.isLiteVersion()) {
            showSendTips();
        }
        if (isLongVideo && !isFsMode) {
            decorateToolLayout.enableLongVideoMode();
        }
        // The tool layout sits below the status bar when cameraRatio is 0 and below the top bar
        // otherwise. The value is added to the existing margin.
        RelativeLayout.LayoutParams lp;
        lp = (RelativeLayout.LayoutParams) decorateToolLayout.getLayoutParams();
        if (cameraRatio == 0) {
            lp.topMargin += ScreenUtils.getStatusBarHeight(getContext());
        } else {
            lp.topMargin += ScreenMetrics.getTopBarHeight();
        }
        decorateToolLayout.setLayoutParams(lp);

        if (gridId == 4 && cameraRatio == 2) {
            decorateToolLayout.applyGridLayout();
        }
    }

    private void initCanvasView(View contentView) {
        FuCanvasView canvasView = (FuCanvasView) contentView.findViewById(R.id.frag_decorate_canvas);
        ViewStub canvasPenStub = (ViewStub) contentView.findViewById(R.id.canvas_pen_layout);
        canvasPenHelper = new CanvasPenHelper(canvasPenStub, canvasView, canvasListener);
    }

    /**
     * Moves every tool and button one screen width to the right while the canvas is shown, and
     * back to 0 when it closes. Text touches and the subclass's touch handling are turned off
     * while the tools are out.
     */
    private void slideToolsOut(boolean slideOut) {
        int screenWidth = ScreenMetrics.getScreenWidth();

        decorateToolLayout.setTranslationX(slideOut ? screenWidth : 0);
        nextBtn.setTranslationX(slideOut ? screenWidth : 0);
        cancelBtn.setTranslationX(slideOut ? screenWidth : 0);
        saveBtn.setTranslationX(slideOut ? screenWidth : 0);
        editBtn.setTranslationX(slideOut ? screenWidth : 0);
        if (slideOut && saveTipText != null) {
            saveTipText.setTranslationX(screenWidth);
        }
        saveAndSendBtn.setTranslationX(slideOut ? screenWidth : 0);

        textLayout.setTouchAble(!slideOut);
        textLayout.setClickable(!slideOut);
        setTouchEnabled(!slideOut);
    }

    protected abstract void setTouchEnabled(boolean enabled);

    /**
     * Empty hook for subclasses. The base page does nothing with custom events.
     */
    protected void onCustomEvent(int code, String arg1, String arg2) {
    }

    /** The picture ratio was switched (switchRatio true): the page is laid out for it again. */
    protected void onRatioSwitched(boolean switchRatio) {
        if (switchRatio) {
            updateLayoutByRatio();
        }
    }

    /** Shows or hides the watermark over the picture. */
    protected void refreshWatermark(boolean show) {
        watermarkView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Draws the picture and what lies over it again. */
    protected void refreshPreview() {
        rootLayout.invalidate();
    }

    /**
     * Pads the video frame down for ratios 2 and 1. For example, with a screen width of 1080,
     * ratio 2 and a navigation bar, the padding is (1080 × 4/3 − 1080) / 2 = 180, plus the status
     * bar height. With no status bar, only that ratio-2-with-navigation-bar case is padded, and
     * ratio 0 is never padded.
     */
    private void setTopPadding(View fl_decorate_video) {
        int statusBarHeight = ScreenUtils.getStatusBarHeight(getContext());
        if (statusBarHeight > 0) {
            if (cameraRatio == 2) {
                if (hasNavBar) {
                    double screenWidth = ScreenMetrics.getScreenWidth();
                    int padding = (int) ((screenWidth * (4.0 / 3.0) - ScreenMetrics.getScreenWidth()) / 2.0);
                    fl_decorate_video.setPadding(0, statusBarHeight + padding, 0, 0);
                } else {
                    fl_decorate_video.setPadding(0, statusBarHeight, 0, 0);
                }
            } else if (cameraRatio == 1) {
                if (hasNavBar) {
                    fl_decorate_video.setPadding(0, statusBarHeight, 0, 0);
                } else {
                    fl_decorate_video.setPadding(0, CameraFilterBase.topToolBarHeight + statusBarHeight, 0, 0);
                }
            }
        } else if (hasNavBar && cameraRatio == 2) {
            double screenWidth = ScreenMetrics.getScreenWidth();
            int padding = (int) ((screenWidth * (4.0 / 3.0) - ScreenMetrics.getScreenWidth()) / 2.0);
            fl_decorate_video.setPadding(0, padding, 0, 0);
        }
    }

    /**
     * refreshOnStart runs on every start, not only the first, so subclasses refresh after
     * returning from another screen.
     */
    @Override
    public void onStart() {
        super.onStart();
        refreshOnStart();
    }

    /**
     * Marked CallSuper so overriding subclasses must call through to the base restore.
     */
    @CallSuper
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * Binds the shared views and their listeners. The save and next buttons are hidden in
     * save-and-send mode, and the mask is shown only for cameraRatio 0.
     */
    protected void initViews(View contentView) {
        rootView = contentView;
        rootLayout = (RelativeLayout) contentView.findViewById(R.id.rl_root_view);
        toolBar = (RelativeLayout) contentView.findViewById(R.id.rl_frag_decorate_tool);
        cancelBtn = (ImageTextBtn) contentView.findViewById(R.id.btn_frag_decorate_cancel);
        saveBtn = (SaveCircleView) contentView.findViewById(R.id.btn_frag_decorate_save);
        ViewLabelHelper.setLabel(saveBtn, "download");
        saveBtn.setVisibility(isSaveButtonVisible() ? View.VISIBLE : View.GONE);
        nextBtn = (ImageTextBtn) contentView.findViewById(R.id.btn_frag_decorate_next);
        nextBtn.setVisibility(isNextButtonVisible() ? View.VISIBLE : View.GONE);
        nextBtn.setBtnText(R.string.str_share);

        editBtn = (ImageTextBtn) contentView.findViewById(R.id.btn_frag_decorate_edit);
        inviteTipsView = (DialogTipsTextView) contentView.findViewById(R.id.invite_tips);
        saveTipText = (TextView) contentView.findViewById(R.id.tv_frag_decorate_save_tip);

        maskView = contentView.findViewById(R.id.bg_decorate_mask);
        if (null != maskView && cameraRatio == 0) {
            maskView.setVisibility(View.VISIBLE);
        }

        // Added here, before the first layout pass, so the watermark can be placed once the views
        // are measured.
        addWatermarkLayoutListener();

        // On these devices, the margins are first chosen from whether the navigation bar is shown
        // now, and the observer then keeps them in step with later changes.
        if (NavigationBarUtils.isHuawei()) {
            if (NavigationBarUtils.hasNavigationBar(AppConfig.getInstance().getContext())) {
                if (NavigationBarUtils.isNavigationBarShown(getContext())) {
                    setBottomMarginsSmall();
                } else {
                    setBottomMarginsLarge();
                }
                registerNavBarObserver();
            }
        }

        soundControlLayout = (SoundControlLayout) contentView.findViewById(R.id.view_frag_decorate_sound_controler);
        soundControlLayout.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) soundControlLayout.getLayoutParams();
        // Added to the existing margin, so the sound control sits below the status bar.
        lp.topMargin += ScreenUtils.getStatusBarHeight(getContext());
        soundControlLayout.setLayoutParams(lp);

        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // canEdit blocks repeat taps until onFragmentVisible sets it again; publish entry
                // skips the gate.
                if (canEdit || isPublishEnter) {
                    openGallery();
                    canEdit = false;
                }
            }
        });
        saveAndSendBtn = (SaveCircleView) contentView.findViewById(R.id.btn_frag_save_and_send);
        if (isSaveAndSendVisible()) {
            saveAndSendBtn.setVisibility(View.VISIBLE);
        }

        initBottomShareBar();

        decorateToolLayout.setTextClkLsn(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textLayout.showEditText();
                reportClick(TEXT);
            }
        });

        // Closes text editing, shows the brush canvas, and enables the top offset only when the
        // ratio is not 0 and there is a top bar. The save state is reset because drawing changes
        // the content.
        decorateToolLayout.setPenClkLsn(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboardForPen();

                if (canvasPenHelper != null) {
                    canvasPenHelper.show();
                    canvasPenHelper.setTopOffsetEnabled(cameraRatio != 0 && ScreenMetrics.getTopBarHeight() > 0);
                }
                if (textLayout != null) {
                    textLayout.closeEdit();
                }

                resetSaveState();

                reportBrushEdit();

                reportClick(BRUSH);
            }
        });

        // The text layer is attached to the root layout, and its fragments use the child fragment
        // manager and the fl_frag_decorate_text container.
        textLayout.attach(rootLayout, getChildFragmentManager(), R.id.fl_frag_decorate_text, null);
        textLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the text area starts a new text only when there is none yet; with
                // existing text the tap is ignored here.
                if (textLayout.hasText()) {
                    return;
                }
                textLayout.showEditText();
                reportClick(SCREENTEXT);
            }
        });
        textLayout.setTextFragmentLsn(new EditTextLayout.TextFragmentListener() {
            @Override
            public void onTextFragmentShown(boolean hideTool) {
                setToolsVisible(hideTool);
            }
        });

        // Any text edit resets the save button, so the next save writes the new content instead of
        // finishing.
        textLayout.setEditContentLsn(new EditTextLayout.EditContentListener() {
            @Override
            public void onContentChanged() {
                resetSaveState();
            }
        });
    }

    void hideKeyboardForPen() {
        if (textLayout != null && textLayout.isEditing()) {
            textLayout.closeEdit();
        }
    }

    /**
     * A true argument hides the toolbar and the tool layout; false shows them.
     */
    protected void setToolsVisible(boolean hide) {
        toolBar.setVisibility(hide ? View.GONE : View.VISIBLE);
        decorateToolLayout.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    /**
     * Built only for publish entry on an attached fragment. It takes over the existing edit,
     * cancel, next and save buttons and sets up the send view with the conversation id.
     */
    private void initBottomShareBar() {
        if (isAdded() && getContext() != null && isPublishEnter) {
            bottomShareBar = new PublishBottomDecorate(getContext(), editBtn, cancelBtn, nextBtn, saveBtn);
            bottomShareBar.resetLayout();
            if (getActivity() != null) {
                bottomShareBar.setupSendView(getActivity(), this, publishConversationId, rootView, true);
            }
        }
    }

    /**
     * The listener removes itself on its first pass even when it then returns early. It stays
     * registered only if the context is missing, in which case it tries again on the next layout.
     * If watermarks are disabled, the view is hidden.
     */
    private void addWatermarkLayoutListener() {
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (getContext() == null) {
                    return;
                }

                if (rootLayout.getViewTreeObserver().isAlive()) {
                    rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                if (watermarkPositioned) {
                    return;
                }
                if (watermarkView == null) {
                    return;
                }
                if (!WatermarkManager.isWatermarkEnabled()) {
                    watermarkView.setVisibility(View.GONE);
                    return;
                }

                // A local watermark uses a resource; otherwise the image is loaded from its URL.
                WatermarkInfo info = (WatermarkInfo) WatermarkManager.getWatermarks().get(WatermarkManager.SELECTED_KEY);
                if (info.isLocal()) {
                    watermarkView.setImageResource(info.getResId());
                } else {
                    loadWatermarkImage(info.getUrl());
                }

                int topToolBarHeight = ScreenMetrics.getTopBarHeight();

                // Height of the picture area, used to reach its bottom edge. For example, with a
                // width of 1080 and ratio 1 it is 1080 × 4 / 3 = 1440.
                int posHeight;
                if (cameraRatio == 2) {
                    posHeight = ScreenMetrics.getScreenWidth();
                } else if (cameraRatio == 1) {
                    posHeight = ScreenMetrics.getScreenWidth() * 4 / 3;
                } else {
                    posHeight = ScreenMetrics.getScreenHeight();
                }

                int watermarkLargin = (int) getResources().getDimension(R.dimen.decorate_fake_water_mark_bottom_margin);
                int watermarkHeight = watermarkView.getMeasuredHeight();

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) watermarkView.getLayoutParams();
                layoutParams.topMargin = topToolBarHeight;

                // Chooses the corner and rotation. For example, direction 1 with a top bar of 120,
                // posHeight 1440, watermark height 60 and margin 30 gives a topMargin of 120 +
                // 1440 − 60 − 30 = 1470 at the left with no rotation. Direction 0 stays at the top
                // left turned −270, 2 goes to the bottom right turned −90, 3 to the top right
                // turned −180, and other values keep only the top bar margin.
                int rotation = 0;
                switch (phoneDirection) {
                    case 0:
                        layoutParams.topMargin += 0;
                        layoutParams.leftMargin = watermarkLargin;
                        rotation = -270;
                        break;
                    case 1:
                        layoutParams.topMargin += posHeight - watermarkHeight - watermarkLargin;
                        layoutParams.leftMargin = 0;
                        break;
                    case 2:
                        layoutParams.topMargin += posHeight - watermarkHeight - watermarkLargin;
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        layoutParams.rightMargin = watermarkLargin;
                        rotation = -90;
                        break;
                    case 3:
                        layoutParams.topMargin += watermarkLargin;
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        layoutParams.rightMargin = 0;
                        rotation = -180;
                        break;
                    default:
                        break;
                }
                watermarkView.setLayoutParams(layoutParams);
                watermarkView.setRotation(rotation);

                // Only picture pages outside publish entry show the watermark, 10 ms after
                // placement, and then tell the subclass through onWatermarkShown.
                if (BaseDecorateFragment.this instanceof FragmentDecoratePicture && !isPublishEnter) {
                    mUiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BaseDecorateFragment.this.watermarkView.setVisibility(View.VISIBLE);
                            BaseDecorateFragment.this.onWatermarkShown();
                        }
                    }, 10);
                }

                watermarkPositioned = true;

            }
        });
    }

    protected abstract void onWatermarkShown();

    /**
     * Hides the bottom buttons and closes the extra panel if there is one.
     */
    protected void dismissBottomPanel() {
        setBottomButtonsVisible(false);
        if (extraPanel != null) {
            extraPanel.hidePanel();
        }
    }

    public abstract void initContentViews(View v);

    /**
     * Needs initViews to have run, and bindShareBarCallbacks needs the bottom share bar it may
     * have built.
     */
    public void bindButtonListeners() {
        cancelBtn.setOnClickListener(cancelClickListener);
        saveBtn.setOnClickListener(saveClickListener);
        nextBtn.setOnClickListener(shareClickListener);
        bindShareBarCallbacks();
        saveAndSendBtn.setOnClickListener(saveAndSendClickListener);
    }

    /**
     * Taps closer than 500 ms are dropped. hasUnsavedChanges returns false here, so the page
     * closes at once unless a subclass reports unsaved work. An active background-hide effect has
     * its view delegate released on exit.
     */
    void goBack() {
        if (ClickDebounce.isFastClick(500)) return;

        if (hasUnsavedChanges()) {
            DataReportManager.getInstance().reportEvent("decorate_close");
            showUnsavedDialog();
        } else {
            close();
            reportClick(RETURN);
            GameEffect effect = GameEffectManager.getCurrent();
            if (effect instanceof BackgroundHideEffect) {
                effect.getViewDelegate().release();
            }
        }
    }

    /**
     * Only with a publish share bar. Sharing there records the publish status and then runs
     * onPageLeave.
     */
    private void bindShareBarCallbacks() {
        if (bottomShareBar != null) {
            bottomShareBar.setOnShareClickListener(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    setInstanceShareGuidePublished();
                    onPageLeave();
                    return Unit.INSTANCE;
                }
            });
        }
    }

    /**
     * Sets the non-clearing exit result before the fade-out, so the caller sees it when
     * finishFragment runs.
     */
    protected void close() {
        setExitResult(false);
        finishWithFade();
    }

    /**
     * Reuses the result bundle if there is one and adds the save and share flags to it before the
     * base class finishes.
     */
    @Override
    protected void finishFragment() {
        Bundle bundle = getResultData();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putBoolean(BUNDLE_HAS_SAVE_BEHAVIOR, hasSaveBehavior);
        bundle.putBoolean(BUNDLE_HAS_SHARE_BEHAVIOR, hasShareBehavior);
        setFragmentResult(getResultCode(), bundle);
        super.finishFragment();
    }

    /**
     * After saving, the first-save-or-share flag is stored unless the current effect id is -413.
     */
    private void onSaveGranted() {
        doSave();
        if (CommonConfig.getCurrentEffectId() != -413L) {
            PreferenceStore.getInstance().setInt("sys_first_save_or_share_image", 1);
        }
    }

    /**
     * Taps closer than 500 ms are dropped. When the save button has already finished, a tap
     * completes the page with RESULT_STICKER instead of saving again. Otherwise it reports the
     * save and leaves the writing to doSaveOnly.
     */
    private void doSave() {
        if (ClickDebounce.isFastClick(500)) return;

        if (saveBtn.isFinish()) {
            finishWithResult();
            return;
        }

        reportClick(SAVE);
        DataReportManager.getInstance().reportEvent("decorate_save");

        if (!TextHelper.isEmpty(effectName)) {
            Map<String, String> args = new HashMap<>();
            args.put("save", effectName);
            DataReportManager.getInstance().reportEventWithLevel("effect_use_status", args, 1, new StatsPltf[0]);
        }

        doSaveOnly();
    }

    protected abstract void doSaveOnly();

    protected abstract void onSaveAction();

    /**
     * Reports the completion, sets RESULT_STICKER and finishes, then releases an active
     * background-hide effect's view delegate.
     */
    protected void finishWithResult() {
        reportClick(COMPLETE);
        setResult(RESULT_STICKER);
        finish();

        GameEffect effect = GameEffectManager.getCurrent();
        if (effect instanceof BackgroundHideEffect) {
            effect.getViewDelegate().release();
        }
    }

    /**
     * Both clickable and enabled are cleared on all four bottom buttons so none reacts during the
     * operation; EnableButtonsTask can turn them back on later.
     */
    protected void disableButtons() {
        cancelBtn.setClickable(false);
        nextBtn.setClickable(false);
        saveBtn.setClickable(false);
        saveAndSendBtn.setClickable(false);
        cancelBtn.setEnabled(false);
        nextBtn.setEnabled(false);
        saveBtn.setEnabled(false);
        saveAndSendBtn.setEnabled(false);
    }

    protected void enableButtons() {
        cancelBtn.setClickable(true);
        nextBtn.setClickable(true);
        saveBtn.setClickable(true);
        saveAndSendBtn.setClickable(true);
        cancelBtn.setEnabled(true);
        nextBtn.setEnabled(true);
        saveBtn.setEnabled(true);
        saveAndSendBtn.setEnabled(true);
    }

    /**
     * Confirming sets the non-clearing exit result, reports the return and fades out; cancelling
     * only closes the dialog.
     */
    void showUnsavedDialog() {
        UnsavedExitDialog dialog = new UnsavedExitDialog(getActivity());
        dialog.setContent(getString(R.string.str_not_save_tip));
        dialog.setCancelText(getString(R.string.str_cancel));
        dialog.setConfirmText(getString(R.string.str_exit));

        dialog.setConfirmListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setExitResult(false);
                reportClick(RETURN);
                finishWithFade();
                dialog.dismiss();
            }
        });
        dialog.setCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * clearAll selects result code -1 and anything else 1001; both send an empty bundle.
     */
    void setExitResult(boolean clearAll) {
        Bundle bundle = new Bundle();
        if (clearAll) {
            setFragmentResult(-1, bundle);
        } else {
            setFragmentResult(1001, bundle);
        }
    }

    /**
     * Returns the save button to its unsaved state, so the next tap saves again instead of
     * finishing.
     */
    void resetSaveState() {
        if (null != saveBtn) {
            saveBtn.reset();
        }
        saveTipReset = false;
    }

    /** The picture is saved: a share then counts it as saved. */
    void onPictureSaveSuccess() {
        saveTipReset = true;
    }

    /**
     * For example, a screen width of 1080 with aspectRatio 0.75 gives a previewWidth of 1440 and
     * an offset of 0, so the preview is top aligned. aspectRatio 1 offsets it by the top tool bar
     * height, and above 1 it is centred. isTopAligned is true when the offset is 0, or when the
     * ratio is 1 and there is a navigation bar.
     */
    void updateLayoutByRatio() {
        if (getContext() == null) {
            return;
        }

        previewWidth = (int) (ScreenMetrics.getScreenWidth() / aspectRatio);

        if (aspectRatio == 1) {
            previewOffset = CameraFilterBase.topToolBarHeight;
        } else if (aspectRatio < 1) {
            previewOffset = 0;
        } else {
            previewOffset = (ScreenMetrics.getScreenHeight() - previewWidth) / 2;
        }

        isTopAligned = previewOffset == 0 || cameraRatio == 1 && hasNavBar;

        int margin = (int) getContext().getResources().getDimension(R.dimen.decorate_btn_margin_bottom);
        // Below 1, the buttons go dark when the space under the preview is at most the margin; in
        // the publish case with ratio 0, the limit is the tool bar height instead. Above 1 they
        // are only ever set dark, and at exactly 1 the previous value stays.
        if (aspectRatio < 1) {
            boolean requireAdjustToolbar = cameraRatio == 0 && isPublishEnter;
            int bottomSpace = (ScreenMetrics.getScreenHeight() - previewWidth);
            if (requireAdjustToolbar && bottomSpace > 0) {
                isButtonsDark = bottomSpace <= CameraFilterBase.topToolBarHeight;
            } else if (ScreenMetrics.getScreenHeight() - previewWidth <= margin) {
                isButtonsDark = true;
            } else {
                isButtonsDark = false;
            }
        } else if (aspectRatio > 1) {
            if ((ScreenMetrics.getScreenHeight() - previewWidth) / 2 <= margin) {
                isButtonsDark = true;
            }
        }

        cancelBtn.setBtnImageRes(isButtonsDark ? R.drawable.editor_ic_return_w : R.drawable.editor_ic_return_b);
        cancelBtn.setBtnTextColor(isButtonsDark);

        // A long video always gets the send icon. For a video, the share config is queried and may
        // replace the icon later.
        if (isLongVideo) {
            setShareButton(R.drawable.editor_ic_send, R.string.str_share);
        }
        if (mediaType == 0) {
            loadShareConfig();
        }

        nextBtn.setBtnTextColor(isButtonsDark);
        editBtn.setBtnImageRes(isButtonsDark ? R.drawable.editor_ic_editor_w : R.drawable.editor_ic_editor_b);
        editBtn.setBtnTextColor(isButtonsDark);
    }

    /**
     * Skipped when detached, since the resources cannot be resolved then.
     */
    private void setShareButton(int iconId, int textId) {
        if (getContext() == null) {
            return;
        }
        nextBtn.setBtnImageRes(iconId);
        nextBtn.setBtnText(textId);
    }

    /**
     * Each button also follows its own visibility rule. The save tip is made invisible when the
     * buttons hide, and save-and-send shows only when both show and its own rule allow it.
     */
    public void setBottomButtonsVisible(boolean show) {
        nextBtn.setVisibility(show && isNextButtonVisible() ? View.VISIBLE : View.GONE);

        cancelBtn.setVisibility(show ? View.VISIBLE : View.GONE);
        saveBtn.setVisibility(show && isSaveButtonVisible() ? View.VISIBLE : View.GONE);
        editBtn.setVisibility(show ? View.VISIBLE : View.GONE);
        if (!show && saveTipText != null) {
            saveTipText.setVisibility(View.INVISIBLE);
        }
        if (!show || !isSaveAndSendVisible()) {
            saveAndSendBtn.setVisibility(View.GONE);
        } else {
            saveAndSendBtn.setVisibility(View.VISIBLE);
        }
    }

    private boolean isPictureMode() {
        return this instanceof FragmentDecoratePicture;
    }

    /**
     * Ignored while invisible. Every handled key closes both tip popups first. A volume key on a
     * picture page saves: a finished save schedules the finish, an idle clickable button saves
     * directly, and a running save just marks volumeKeySave; the key is consumed in each case.
     * Back closes, in order, the share chooser, the background-hide effect, the extra panel or the
     * canvas. On other pages, volume keys drive the sound control.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!isFragmentVisible()) {
            return super.onKeyDown(keyCode, event);
        }

        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            reportClick(VOLUME);
        }

        dismissSendTips();
        dismissShareTips();

        if (isPictureMode() && (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
            if (saveBtn.isFinish()) {
                volumeKeySave = true;
                scheduleFinish();
            } else if (!saveBtn.isRunning() && saveBtn.isClickable()) {
                String scene;
                if (mediaType == 1) {
                    scene = "save_picture";
                } else {
                    scene = isLongVideo ? "save_long_video" : "save_video";
                }
                // If permission would have to be asked for, the key is consumed without saving or
                // prompting.
                if (PermissionHelper.needRequest(scene)) {
                    return true;
                }
                doSaveOnly();
                volumeKeySave = true;
            } else {
                volumeKeySave = true;
            }
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && isFragmentVisible()) {
            if (shareLayout != null && shareLayout.getVisibility() == View.VISIBLE) {
                shareLayout.hide();
                return true;
            }
            if (GameEffectManager.getCurrent() instanceof BackgroundHideEffect) {
                goBack();
                return true;
            }
            if (extraPanel != null && extraPanel.onBackPressed()) {
                return true;
            }
            if (null != canvasPenHelper && canvasPenHelper.onBackPressed()) {
                return true;
            }
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            soundControlLayout.volumeUp();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            soundControlLayout.volumeDown();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns an empty list here. reportDecorateState sends whatever this returns as the emoji
     * list.
     */
    public ArrayList<String> getExtraReportList() {
        ArrayList<String> reportList = new ArrayList<>();
        return reportList;
    }

    boolean hasTextEdit() {
        if (null != textLayout) {
            return textLayout.hasText();
        }
        return false;
    }

    String getTextContent() {
        return "";
    }

    /**
     * Collects the brush, painting, emoji, text, watermark and music state into ReportHelper
     * before a share report is built.
     */
    public void reportDecorateState() {
        if (canvasPenHelper != null) {
            ReportHelper.setBrush(canvasPenHelper.hasDrawing() ? "1" : "0");
        }

        ReportHelper.setPainting(isDraftSaved() ? "1" : "0");
        ReportHelper.setEmoji(getExtraReportList());

        ReportHelper.setText(hasTextEdit() ? "1" : "0");
        ReportHelper.setWatermark(WatermarkManager.getReportValue());
        if (extraPanel != null) {
            reportTag = extraPanel.getMusicName();
        }
        if (!TextUtils.isEmpty(reportTag)) {
            if (TextUtils.equals(reportTag, "无")) {
                reportTag = "empty";
            }
        } else {
            reportTag = "empty";
        }
        ReportHelper.getVideoReport().bgm = reportTag;

    }

    /**
     * The decorate state is collected before the body rates and the JSON, so the report reflects
     * the current edits.
     */
    protected JSONObject buildShareReport(int shareType) {
        reportDecorateState();

        ReportHelper.updateBodyRates();

        return ReportHelper.buildReportJson(shareType);
    }

    /**
     * A time of 0 or less, or an empty text, shows nothing. A tip coming from a save is also
     * limited by SaveTipLimiter. The text appears only when not saving by volume key and the save
     * button is visible, but the hide is posted after time ms either way.
     */
    public void showSaveTip(String s, int color, long time, boolean fromSave) {
        if (time <= 0 || TextUtils.isEmpty(s)) {
            return;
        }

        showButtons();

        if (fromSave) {
            if (!SaveTipLimiter.canShow()) {
                return;
            }
            SaveTipLimiter.markShown();
        }

        if (!volumeKeySave && null != saveTipText && saveBtn.getVisibility() == View.VISIBLE) {
            saveTipText.setTextColor(color);
            saveTipText.setText(s);
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_save_tips);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (null != saveTipText) {
                        saveTipText.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

            });
            saveTipText.startAnimation(anim);
        }

        mUiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!volumeKeySave && null != saveTipText) {
                    saveTipText.setVisibility(View.INVISIBLE);
                }
            }
        }, time);

    }

    /**
     * The save button is not touched here; next follows its own visibility rule.
     */
    public void showButtons() {
        if (cancelBtn != null && nextBtn != null) {
            cancelBtn.setVisibility(View.VISIBLE);
            nextBtn.setVisibility(isNextButtonVisible() ? View.VISIBLE : View.GONE);
            editBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * isExiting is set before the null checks, so once called, later calls return even if this one
     * could not start the fade. After 100 ms, finishFragment runs only if the activity is still
     * there and the fragment is not already being removed.
     */
    public void finishWithFade() {
        int fadeOutAnimid = R.anim.fadeout;
        if (isExiting) {
            return;
        }

        isExiting = true;
        View rootLayout = getRootView();

        if (rootLayout == null) {
            return;
        }
        if (getContext() == null) {
            return;
        }

        Animation anim = AnimationUtils.loadAnimation(getContext(), fadeOutAnimid);
        anim.setDuration(100);
        anim.setInterpolator(Interpolators.easeOut());
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (getActivity() != null && !isRemoving()) {
                    finishFragment();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        rootLayout.startAnimation(anim);
    }

    public void hideButtons() {
        if (cancelBtn != null && nextBtn != null) {
            cancelBtn.setVisibility(View.GONE);
            nextBtn.setVisibility(View.GONE);
            editBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackGesture() {

        reportClick(RETURN);
    }

    /**
     * Picture pages report as PIC and every other subclass as VIDEO. An empty name is not
     * reported.
     */
    void reportClick(String elementName) {
        if (TextUtils.isEmpty(elementName)) {
            return;
        }
        DecoratePageReportUtils.EventType eventType;
        if (this instanceof FragmentDecoratePicture) {
            eventType = DecoratePageReportUtils.EventType.PIC;
        } else {
            eventType = DecoratePageReportUtils.EventType.VIDEO;
        }
        DecoratePageReportUtils.report(elementName, eventType);
    }

    /**
     * Works only after a volume-key save while visible. The finish is delayed 1500 ms when
     * shouldFinish is set and 500 ms otherwise; a long video then finishes with RESULT_STICKER,
     * and anything else closes. Returns whether a finish was scheduled.
     */
    public boolean scheduleFinish() {
        if (volumeKeySave && isFragmentVisible()) {
            long delay = 500;
            if (shouldFinish) {
                delay = 1500;
            }

            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) {
                        return;
                    }

                    if (isLongVideo) {
                        setResult(RESULT_STICKER);
                        finish();
                    } else {
                        close();
                    }
                }
            }, delay);
            return true;
        }
        return false;
    }

    /**
     * Needs fadeInSlowAnim from onCreate and the buttons from initViews. Media types 0 and 2 play
     * the save button's video-style enter animation.
     */
    private void updateSaveButtonStates() {
        saveBtn.playEnter(mediaType == 0 || mediaType == 2);
        cancelBtn.startAnimation(fadeInSlowAnim);
        nextBtn.startAnimation(fadeInSlowAnim);

        updateBottomButtons();

        if (isSaveAndSendVisible()) {
            saveAndSendBtn.playEnter(mediaType == 0 || mediaType == 2);
        }
    }

    protected abstract void updateBottomButtons();

    /**
     * Outside publish entry, the cancel, next and edit buttons take their horizontal margins from
     * ButtonLayoutConfig. Save-and-send takes the next margin whenever it is visible.
     */
    public void applyButtonMargins() {
        if (!isPublishEnter) {
            final int xBase = ButtonLayoutConfig.getCancelMargin();
            RelativeLayout.LayoutParams cancelLayoutParams = (RelativeLayout.LayoutParams) cancelBtn.getLayoutParams();
            cancelLayoutParams.leftMargin = xBase;
            cancelBtn.setLayoutParams(cancelLayoutParams);

            applyNextButtonMargin();

            final int xEdit = ButtonLayoutConfig.getEditMargin();
            RelativeLayout.LayoutParams editLayoutParams = (RelativeLayout.LayoutParams) editBtn.getLayoutParams();
            editLayoutParams.leftMargin = xEdit;
            editBtn.setLayoutParams(editLayoutParams);
        }

        if (isSaveAndSendVisible()) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) saveAndSendBtn.getLayoutParams();
            lp.rightMargin = ButtonLayoutConfig.getNextMargin();
            saveAndSendBtn.setLayoutParams(lp);
        }
    }

    /**
     * Sets the right margin on nextBtn's existing layout params object.
     */
    private void applyNextButtonMargin() {
        final int xbase = ButtonLayoutConfig.getNextMargin();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) nextBtn.getLayoutParams();
        layoutParams.rightMargin = xbase;
    }

    /**
     * Watches the same settings table that navBarObserver reads, chosen by SDK level, including
     * descendant URIs.
     */
    private void registerNavBarObserver() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            AppConfig.getInstance().getContext().getContentResolver()
                    .registerContentObserver(Settings.System.getUriFor("navigationbar_is_min"),
                            true, navBarObserver);
        } else {
            AppConfig.getInstance().getContext().getContentResolver()
                    .registerContentObserver(Settings.Global.getUriFor("navigationbar_is_min"),
                            true, navBarObserver);
        }
    }

    /**
     * Small layout: save 36 dp from the bottom at 63 × 63 dp, cancel and edit at 40 dp, next
     * matching cancel. Skipped for publish entry.
     */
    protected void setBottomMarginsSmall() {
        if (isPublishEnter) {
            return;
        }
        RelativeLayout.LayoutParams saveParams = (RelativeLayout.LayoutParams) saveBtn.getLayoutParams();
        saveParams.bottomMargin = ScreenMetrics.dp2px(36f);
        saveParams.width = ScreenMetrics.dp2px(63f);
        saveParams.height = ScreenMetrics.dp2px(63f);
        saveBtn.setLayoutParams(saveParams);

        RelativeLayout.LayoutParams cancelParams = (RelativeLayout.LayoutParams) cancelBtn.getLayoutParams();
        cancelParams.bottomMargin = ScreenMetrics.dp2px(40f);

        RelativeLayout.LayoutParams nextParams = (RelativeLayout.LayoutParams) nextBtn.getLayoutParams();
        nextParams.bottomMargin = cancelParams.bottomMargin;

        RelativeLayout.LayoutParams editParams = (RelativeLayout.LayoutParams) editBtn.getLayoutParams();
        editParams.bottomMargin = ScreenMetrics.dp2px(40f);
    }

    /**
     * Large layout: save 59 dp from the bottom, cancel and edit 66 dp, next matching cancel.
     * Skipped for publish entry.
     */
    protected void setBottomMarginsLarge() {
        if (isPublishEnter) {
            return;
        }
        RelativeLayout.LayoutParams saveParams = (RelativeLayout.LayoutParams) saveBtn.getLayoutParams();
        saveParams.bottomMargin = ScreenMetrics.dp2px(59f);
        saveParams.width = ScreenMetrics.dp2px(63f);
        saveParams.height = ScreenMetrics.dp2px(63f);
        saveBtn.setLayoutParams(saveParams);

        RelativeLayout.LayoutParams cancelParams = (RelativeLayout.LayoutParams) cancelBtn.getLayoutParams();
        cancelParams.bottomMargin = ScreenMetrics.dp2px(66f);

        RelativeLayout.LayoutParams nextParams = (RelativeLayout.LayoutParams) nextBtn.getLayoutParams();
        nextParams.bottomMargin = cancelParams.bottomMargin;

        RelativeLayout.LayoutParams editParams = (RelativeLayout.LayoutParams) editBtn.getLayoutParams();
        editParams.bottomMargin = ScreenMetrics.dp2px(66f);
    }

    /**
     * The bar opens links through the deeplink router and shows tips with a fixed colour. The
     * height callback returns the space below a 3:4 preview: with a 1080 × 2340 screen, no
     * navigation bar and 8 dp = 24 px, it is 2340 − (1080 / 3 × 4 − 24) = 924.
     */
    protected void initEffectDecorateBar(EffectInfo info) {
        effectDecorateBar = new EffectDecorateBar(rootLayout, new Function1<String, Unit>() {

            @Override
            public Unit invoke(String link) {
                DeeplinkRouter.open(getActivity(), link);
                return null;
            }
        }, new Function0<Integer>() {
            @Override
            public Integer invoke() {
                int toolbarHeight = 0;
                if (DeviceUtils.hasNavBar()) {
                    toolbarHeight = CameraFilterBase.topToolBarHeight;
                }
                int previewHeight = ScreenMetrics.getScreenWidth() / 3 * 4 + toolbarHeight - ScreenMetrics.dp2px(8f);
                return ScreenMetrics.getScreenHeight() - previewHeight;
            }
        }, new Function0<Boolean>() {
            @Override
            public Boolean invoke() {
                return true;
            }
        }, new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer integer) {
                showTips(integer, -34182);
                return null;
            }
        });
        effectDecorateBar.bind(info, "save");
    }

    protected void onPageLeave() {
        onSaveAction();
    }

    /**
     * The camera reset event is posted before the fast-click check, so it goes out even when the
     * tap is dropped. Without a gallery callback, publish entry opens the editor's own gallery and
     * returns without starting an activity here. With only an editor callback, a forwarding
     * callback is installed; otherwise the gallery callback is used. The gallery starts for result
     * with code 19.
     */
    public void openGallery() {
        ReqResetCameraAllEvent event = new ReqResetCameraAllEvent();
        EventCenter.getInstance().post(event);

        if (ClickDebounce.isFastClick() || getActivity() == null) {
            return;
        }
        if (galleryCallback == null && isPublishEnter) {
            EditorEntry.Companion.getInstance().openGallery();

        } else if (galleryCallback == null && editorCallback != null) {
            ActivityDecorateGalleryBase.setDecorateCallback(new DecorateCallback() {
                @Override
                public void onActivityCreated(@NotNull FragmentActivity activity) {
                    editorCallback.onOpen();
                }

                @Override
                public void onPublish(@NotNull FaceuPublisherData publisherData) {
                    editorCallback.onResult(publisherData);
                }

                @Override
                public void onCancel() {
                    editorCallback.onCancel();
                }
            });

        } else {
            ActivityDecorateGalleryBase.setDecorateCallback(galleryCallback);
        }

        Intent intent = new Intent();
        intent.setClass(getActivity(), ActivityDecorateGalleryBase.class);
        intent.putExtra("edit_data", getEditData());
        intent.putExtra("is_im_enter", isPublishEnter);
        startActivityForResult(intent, 19);
        getActivity().overridePendingTransition(R.anim.anim_up_in, R.anim.anim_stay);
    }

    public abstract EditData getEditData();

    /**
     * A recycled bitmap is skipped. Otherwise the view gets an immutable ARGB_8888 copy instead of
     * the cached bitmap, and a failed load leaves the current image.
     */
    private void loadWatermarkImage(String imageUrl) {
        ImageCache.INSTANCE.loadBitmap(getContext(), imageUrl, new ImageCache.ImageLoadCallback() {
            @Override
            public void onSuccess(@NotNull String s, @NotNull Bitmap bitmap) {
                if (!bitmap.isRecycled()) {
                    watermarkView.setImageBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, false));
                }
            }

            @Override
            public void onFailed() {

            }
        });
    }

    /**
     * Publish entry saves into the shared video or picture directory; otherwise CacheFileUtils
     * picks the path.
     */
    public String getSavePath(boolean isVideo) {
        if (!isPublishEnter) {
            return CacheFileUtils.getSavePath(isVideo);
        } else {
            if (isVideo) {
                return PathConstants.INSTANCE.getVideoDir();
            } else {
                return PathConstants.INSTANCE.getPictureDir();
            }
        }
    }

    public String getFileDirectory() {
        return Constants.FILE_DIRECTORY;
    }

    public String getSaveDir(boolean isVideo) {
        if (isVideo) {
            return PathConstants.INSTANCE.getVideoDir();
        } else {
            return PathConstants.INSTANCE.getPictureDir();
        }
    }

    public void setSendToSticker(boolean toSticker) {
        sendToSticker = toSticker;
    }

    public void setFromScene(int fromScene) {
        this.fromScene = fromScene;
    }

    /**
     * Next and save hide in save-and-send mode, where the combined button replaces them.
     */
    protected boolean isNextButtonVisible() {
        return !saveAndSendToPublisher;
    }

    protected boolean isSaveButtonVisible() {
        return !saveAndSendToPublisher;
    }

    /**
     * The tip is built 300 ms later and skipped if the fragment has detached by then. It sits
     * above nextBtn: shifted left by (200 dp − button width) / 2 + 70 dp and up by the button
     * height + 58 dp. The stored flag is set to 0, so shouldShowSendTips returns false from then
     * on.
     */
    private void showSendTips() {
        if (!shouldShowSendTips()) {
            return;
        }

        mUiHandler.postDelayed(new Runnable() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void run() {
                if (getActivity() == null || getContext() == null || !isAdded()) {
                    return;
                }

                DialogTipsTextView tipView = new DialogTipsTextView(getContext());
                int contentWidth = DensityUtils.dp2px(200);
                int tipsOffset = DensityUtils.dp2px(70);
                tipView.setText(getContext().getString(R.string.str_send_tip));
                tipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
                tipView.setTextColor(Color.WHITE);
                tipView.setArrowCenterOffsetX(tipsOffset);
                int padding = DensityUtils.dp2px(10);
                tipView.setPadding(padding, padding, padding, padding);
                tipView.setGravity(Gravity.CENTER);
                sendTipsPopup = new PopupWindow(tipView, contentWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                sendTipsPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                sendTipsPopup.setOutsideTouchable(true);
                sendTipsPopup.setTouchable(false);
                sendTipsPopup.setFocusable(false);
                sendTipsPopup.setAnimationStyle(R.style.anim_pop_show);
                int xOffset = (contentWidth - nextBtn.getMeasuredWidth()) / 2 + tipsOffset;
                int yOffset = nextBtn.getHeight() + DensityUtils.dp2px(58);
                sendTipsPopup.showAsDropDown(nextBtn, -xOffset, -yOffset);
                PreferenceStore.getInstance().setInt("sys_info_should_show_send_tips", 0);

                Map<String, String> args = new HashMap<>();
                args.put("tips", "post");
                DataReportManager.getInstance().reportParams("show_tips", args);

                Logger.d(TAG, "show send tips");
            }
        }, 300);
    }

    /**
     * Also sets sendTipsPending, so calling it changes state as well as answering.
     */
    public boolean shouldShowSendTips() {
        sendTipsPending = sendToPublisher
                && PreferenceStore.getInstance().getInt("sys_info_should_show_send_tips", 1) == 1;
        return sendTipsPending;
    }

    private void dismissSendTips() {
        if (sendTipsPopup != null && sendTipsPopup.isShowing()) {
            sendTipsPopup.dismiss();
        }
    }

    /**
     * With write permission already held, the callback runs at once. Otherwise the request shows a
     * guide activity with code 14 when needed, and the callback runs only if the result includes
     * write permission; a denial is only logged.
     */
    protected void requestStoragePermission(final String scene, final PermissionCallback callback) {
        if (!PermissionHelper.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionRequestBuilder builder =
                    PermissionRequestBuilder.create(scene,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE).with(getActivity())
                            .setGuideListener(new NoPermissionGuideListener() {
                @Override
                public void onShowGuide(ArrayList<String> permissionList, PermissionRequestBuilder permissionRequestBuilder) {
                    Logger.d(TAG, "onShowNoPermissionGuide ");
                    if (!BaseDecorateFragment.this.isAdded() || getActivity() == null) {
                        return;
                    }
                    Intent intent = new Intent(getActivity(), PermissionGuideActivity.class);
                    intent.putStringArrayListExtra("permission_guide_permissions", permissionList);
                    intent.putExtra("permission_enter_from", permissionRequestBuilder.getEnterFrom());
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    if (getActivity() != null) {
                        getActivity().startActivityForResult(intent, 14);
                    }
                }
            });

            PermissionHelper.request(builder, new PermissionResultCallback() {
                @Override
                public void onResult(PermissionResult result) {
                    Logger.d(TAG, "onPermissionDone " + result);

                    if (result.grantedPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        callback.onGranted();
                    } else {
                        Logger.w(TAG, "fuck failure !!!");
                    }
                }
            });

        } else {
            callback.onGranted();
        }
    }

    /**
     * Save-and-send appears only in that mode and never for publish entry.
     */
    private boolean isSaveAndSendVisible() {
        return saveAndSendToPublisher && !isPublishEnter;
    }

    @Override
    public void onRotationChanged(float rotation) { }

    /**
     * A null or empty value from the text layer becomes "".
     */
    String getDecorateEditText() {
        return TextUtils.isEmpty(textLayout.getDecorateEditTextValue()) ? "" : textLayout.getDecorateEditTextValue();
    }

    /**
     * Width is the measured first 20 characters plus padding, clamped between the button width and
     * 300 dp. Height is the line height × ceil(length / 20). For example, with a screen of 1080,
     * the button at x 900 and 150 wide, a width of 400 and an arrow padding of 45, xOffset is 400
     * + 45 − 180 = 265, so the popup shifts left 265 and the arrow offset is 975 − 835 = 140. A
     * negative xOffset keeps the popup at the button and the arrow at 0. Any exception is printed
     * and no tip is shown.
     */
    private void showShareTips(final String text) {
        if (getActivity() == null || getContext() == null || !isAdded() || getActivity().isFinishing()) {
            return;
        }
        try {
            DialogTipsTextView contentView = new DialogTipsTextView(getContext());
            int screenWidth = DeviceUtils.getScreenWidth();
            int maxWidth = DensityUtils.dp2px(300);
            int btnWidth = nextBtn.getWidth();
            int padding = DensityUtils.dp2px(8);
            int arrowPadding = DensityUtils.dp2px(15);

            int[] location = new int[2];
            nextBtn.getLocationInWindow(location);
            int locationX = location[0];
            int centerX = nextBtn.getWidth() / 2 + locationX;

            contentView.setText(text);
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
            contentView.setTextColor(Color.WHITE);
            contentView.setPadding(padding, padding, padding, padding);
            contentView.setGravity(Gravity.CENTER);
            int wordLimit = 20;
            contentView.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(wordLimit) });

            int height = contentView.getLineHeight() * (int) Math.ceil(((double) text.length()) / (double) wordLimit);

            int width = (int) (contentView.getPaint().measureText(text, 0, text.length() > wordLimit ? wordLimit : text.length()) + 0.5f) + padding + padding;
            if (width > maxWidth) {
                width = maxWidth; // max
            } else if (width < btnWidth) {
                width = btnWidth; // min
            }

            shareTipsPopup = new PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            shareTipsPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            shareTipsPopup.setOutsideTouchable(true);
            shareTipsPopup.setTouchable(false);
            shareTipsPopup.setFocusable(false);
            shareTipsPopup.setAnimationStyle(R.style.anim_pop_show);

            int xOffset = width + arrowPadding - (screenWidth - locationX);
            if (xOffset < 0) {
                contentView.setArrowCenterOffsetX(0);
                xOffset = 0;
            } else {
                contentView.setArrowCenterOffsetX(centerX - (screenWidth - width - arrowPadding + width / 2));
            }

            int yOffset = height + padding + padding + DialogTipsTextView.ARROW_HEIGHT + DensityUtils.dp2px(4.5f) + nextBtn.getHeight();

            shareTipsPopup.showAsDropDown(nextBtn, -xOffset, -yOffset);
            Logger.d(TAG, "show share tips");

            Map<String, String> args = new HashMap<>();
            args.put("sticker_id", "" + stickerId);
            args.put("tips", "douyin_share");
            DataReportManager.getInstance().reportToPlatforms("show_tips", args, new StatsPltf[]{StatsPltf.TOUTIAO});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissShareTips() {
        if (shareTipsPopup != null && shareTipsPopup.isShowing()) {
            shareTipsPopup.dismiss();
        }
    }

    protected abstract int getShareSceneType();

    private void loadShareConfig() {
        // The share-config query runs only when DouyinShareChecker allows sharing.
        if (!DouyinShareChecker.canShareToDouyin(getContext())) return;

        // A long video asks about every effect id passed in; otherwise only the current effect is
        // queried.
        long[] ids = isLongVideo ? effectIdList : new long[]{CommonConfig.getCurrentEffectId()};
        shareConfigManager = ShareConfigManager.Companion.getInstance(getContext());
        shareConfigManager.query(new Consumer<Triple<Boolean, String, Long>>() {
            @Override
            public void accept(Triple<Boolean, String, Long> p) throws Exception {
                Boolean hasIcon = p.getFirst();
                String tipText = p.getSecond();
                Long effectId = p.getThird();

                // When the query says an icon applies, the share button switches icon, the sticker
                // id is stored and the icon display reported. A non-empty tip text also opens the
                // share tip, which closes after 5000 ms.
                if (hasIcon) {
                    setShareButton(R.drawable.editor_ic_douyin_n, R.string.str_share);
                    Map<String, String> args1 = new HashMap<>();
                    args1.put("sticker_id", "" + effectId);
                    setStickerId(effectId);
                    DataReportManager.getInstance().reportToPlatforms("show_share_aweme_icon", args1,
                            new StatsPltf[]{StatsPltf.TOUTIAO});
                    if (!TextUtils.isEmpty(tipText)) {
                        setStickerId(effectId);
                        showShareTips(tipText);

                        mUiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismissShareTips();
                            }
                        }, 5000);
                    }
                }
            }
        }, ids, System.currentTimeMillis());
    }

    private void setStickerId(long id) {
        this.stickerId = id;
    }

    /**
     * The publish status is recorded only when the publisher app is installed.
     */
    protected void setInstanceShareGuidePublished() {
        if (AppUtils.isPublisherInstalled(AppConfig.getInstance().getContext())) {
            ShareStickerGuidePrefs.Companion.getInstance(AppConfig.getInstance().getContext()).setPublishStatus(1);
        }
    }

    /**
     * Runs inline on the main thread; from any other thread it posts through a new main-looper
     * Handler.
     */
    protected void runOnUiThread(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(action);
        }
    }

    /**
     * The config is read on a worker thread, and nothing happens if it is not available. The
     * dialog is built on the main thread, with the publisher texts and picture when a publish was
     * already recorded. The item is then marked used and saved on another worker.
     */
    protected void onSaveAndSendClickListenerDispatch(final ShareGuideCallback shareClickCallback) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                final ConfigItemData configItem = ShareStickConfig.Companion.
                        getInstance().getConfigByEffectId(CommonConfig.getCurrentEffectId());

                if (!ShareStickConfig.Companion.getInstance().isAvailable(configItem)) {
                    return;
                }
                BaseDecorateFragment.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        boolean isHasPublished = ShareStickerGuidePrefs.Companion
                                .getInstance(AppConfig.getInstance().getContext()).isPublished();
                        String subTitle = configItem.getSubtitle();
                        String btnTitle = configItem.getBtntitle();
                        String picUrl = configItem.getPicurl();
                        if (isHasPublished) {
                            subTitle = configItem.getPublisherSubtitle();
                            btnTitle = configItem.getPublisherBtntitle();
                            picUrl = configItem.getPublisherPicurl();
                        }
                        shareGuideDialog = new ShareStickerGuideDialog(BaseDecorateFragment.this.getContext(),
                                configItem.getEffectId(), subTitle, btnTitle, picUrl);
                        shareGuideDialog.setCallback(shareClickCallback);
                        shareGuideDialog.showDialog();
                        configItem.setAlreadUse(true);

                        ThreadPool.execute(new Runnable() {
                            @Override
                            public void run() {
                                ShareStickConfig.Companion.getInstance().saveConfig(configItem);
                            }
                        }, "update_db");
                    }
                });
            }
        }, "query_db");
    }


    /**
     * Called only once write permission is held; denial never calls it.
     */
    interface PermissionCallback {
        void onGranted();
    }

    /**
     * Empty here; the save-and-send listener calls it after permission is granted.
     */
    protected void onSaveAndSendGranted() {
    }

    protected void onCameraModeGone() {

    }

    protected void onDecoratePrepared() {
    }

    /**
     * Empty and final, so UiTickTask's call does nothing on any page.
     */
    final void onUiTick() {
    }

    /** The host's tab holding the camera and this editor was selected: the editor shows again. */
    public void onTabSelected() {
        // Rebuilds the visible state, including canEdit, the soft-input mode and the share bar.
        onFragmentVisible();
    }

    /** The host's tab was left: the editor stops as when it is covered. */
    public void onTabUnselected() {
        onFragmentInvisible(null, false);
    }

    public abstract void refreshOnStart();

    /**
     * Reports "no" when the save entry was skipped in initView and "yes" otherwise.
     */
    private String getSaveEnterFrom() {
        return skipSaveEnter ? "no" : "yes";
    }

    /**
     * A JSON error is printed and the key is left out.
     */
    protected void putSaveEnterFrom(JSONObject jsonObject) {
        try {
            jsonObject.put("save_enter_from", getSaveEnterFrom());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 画笔点编辑后进行上报
     */
    private void reportBrushEdit() {
        Map<String, String> param = new HashMap<>();
        param.put("enter_from", "publisher");
        param.put("post_type", "new");
        DataReportManager.getInstance().reportToPlatforms("edit_brush", param, new StatsPltf[]{StatsPltf.TOUTIAO});
    }

    /**
     * Always false here, so reportDecorateState reports painting as "0".
     */
    boolean isDraftSaved() {
        return false;
    }

    /**
     * Always false here, so goBack closes without the unsaved dialog.
     */
    boolean hasUnsavedChanges() {
        return false;
    }

    protected abstract void initPhotoLayout();

    protected abstract void onEditClick();

    @Override
    protected boolean interceptsKeyEvents() {
        return true;
    }

    @Override
    protected boolean useEnterAnimation() {
        return false;
    }
}
