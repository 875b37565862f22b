/*
 * Drives the main camera page, which shoots photos, GIFs, grid videos and multi-segment long
 * videos and hands each result to a decorate sub-fragment. CameraTypeView picks the capture type;
 * that choice sets longVideoMode and the shutter mode and, through applyGridMode or switchGrid, a
 * GridStore configuration that fixes cameraRatio and the top bar tint. Long-video segments arrive
 * in onGifReady and are kept in recordedVideoPaths, with their effect ids in recordedEffectIds;
 * composeLongVideo joins them with FFmpeg before openVideoDecorate, merging follow-shot audio
 * first when needed. Editor and dialog results return to onFragmentResult by request code. Event
 * listeners are registered in onCreate or initChildViews and removed in onDestroyView, while
 * ShowAdjustBarEvent follows onResume/onPause and MusicSwitchEvent follows page visibility.
 */
package com.drarerix.maker.core.camera;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Trace;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lemon.faceu.AppState;
import com.lemon.faceu.compatibility.CompatibilityManager;
import com.lemon.faceu.contants.Constants;
import com.lemon.faceu.contants.PathConstants;
import com.lemon.faceu.datareport.manager.DataReportManager;
import com.lemon.faceu.datareport.manager.StatsPltf;
import com.lemon.faceu.editor.EditorCallback;
import com.lemon.faceu.editor.panel.data.EditData;
import com.lemon.faceu.facade.R;
import com.lemon.faceu.filter.FilterDownloader;
import com.lemon.faceu.filter.data.data.FilterDataManager;
import com.lemon.faceu.filter.db.FilterDatabase;
import com.lemon.faceu.filter.report.FilterReportHelper;
import com.lemon.faceu.keepalive.KeepAliveService;
import com.lemon.faceu.openglfilter.movie.RecoderEventPublisher;
import com.lemon.faceu.openglfilter.movie.VideoRecorder;
import com.lemon.faceu.openglfilter.movie.VoiceChangeManager;
import com.lemon.faceu.performance.LaunchTimeRecorder;
import com.lemon.faceu.plugin.camera.CameraPlugin;
import com.lemon.faceu.plugin.camera.datareport.CameraReportManager;
import com.lemon.faceu.plugin.camera.grid.GridConfig;
import com.lemon.faceu.plugin.camera.middleware.CameraMiddleware;
import com.lemon.faceu.plugin.camera.grid.GridItem;
import com.lemon.faceu.plugin.camera.grid.GridManager;
import com.lemon.faceu.plugin.camera.grid.GridStatusView;
import com.lemon.faceu.plugin.camera.grid.GridStore;
import com.lemon.faceu.plugin.camera.report.CameraDataReporter;
import com.lemon.faceu.sdk.utils.Logger;
import com.lemon.faceu.uimodule.UiLayoutConfig;
import com.lemon.faceu.uimodule.anim.Interpolators;
import com.lemon.faceu.uimodule.base.UiFragment;
import com.lemon.faceu.uimodule.view.ConfirmDialog;
import com.lemon.faceu.uimodule.view.DialogTipsTextView;
import com.lemon.faceu.uimodule.view.EffectsButton;
import com.lemon.faceu.uimodule.view.BorderedView;
import com.lemon.faceu.uimodule.view.ImageTextBtn;
import com.lemon.faceu.version.VersionManager;
import com.lm.camerabase.common.Rotation;
import com.lm.components.imagecache.ImageCache;
import com.lm.components.permission.PermissionHelper;
import com.lm.components.permission.PermissionRequestBuilder;
import com.lm.components.permission.callback.PermissionResult;
import com.lm.components.permission.callback.PermissionResultCallback;
import com.lm.components.thread.FrameTimer;
import com.lm.components.thread.event.Event;
import com.lm.components.thread.event.EventCenter;
import com.lm.components.thread.event.EventListener;
import com.lm.components.utils.ClickDebounce;
import com.lm.components.utils.DensityUtils;
import com.lm.components.utils.DeviceUtils;
import com.lm.components.utils.ExifUtils;
import com.lm.components.utils.FileUtils;
import com.lm.components.utils.MediaUtils;
import com.lm.components.utils.NavigationBarUtils;
import com.lm.components.utils.ScreenUtils;
import com.lm.components.utils.ToastUtils;
import com.drarerix.maker.business.decorate.BaseDecorateFragment;
import com.drarerix.maker.business.decorate.FragmentDecoratePicture;
import com.drarerix.maker.business.decorate.VideoDecorateFragment;
import com.drarerix.maker.business.decorate.gif.GifDecorateFragment;
import com.drarerix.maker.business.guide.NotifyPermissionGuide;
import com.drarerix.maker.business.guide.PermissionGuideHelper;
import com.drarerix.maker.business.mainpage.MainPageManager;
import com.drarerix.maker.business.upgrade.UpgradeRequest;
import com.drarerix.maker.business.web.h5.H5DataManager;
import com.drarerix.maker.business.web.event.H5EntranceDataOkEvent;
import com.drarerix.maker.business.web.event.HideH5EntranceEvent;
import com.drarerix.maker.common.account.AppConfig;
import com.drarerix.maker.common.database.PreferenceStore;
import com.drarerix.maker.common.effectstg.EffectInfo;
import com.drarerix.maker.common.effectstg.EffectStorage;
import com.drarerix.maker.common.effectstg.FilterInfo;
import com.drarerix.maker.common.effectstg.FilterUtil;
import com.drarerix.maker.common.events.ApplyFilterEvent;
import com.drarerix.maker.common.events.CameraInitEvent;
import com.drarerix.maker.common.events.EffectAppliedEvent;
import com.drarerix.maker.common.events.EffectChangeEvent;
import com.drarerix.maker.common.events.MusicSwitchEvent;
import com.drarerix.maker.common.events.ReqResetCameraAllEvent;
import com.drarerix.maker.common.events.ShareContentEvent;
import com.drarerix.maker.common.events.ShootActionEvent;
import com.drarerix.maker.common.events.ShowAdjustBarEvent;
import com.drarerix.maker.common.events.ShowBodyTipsEvent;
import com.drarerix.maker.common.events.UpdateResultEvent;
import com.drarerix.maker.common.ffmpeg.FFmpegExecutor;
import com.drarerix.maker.common.helper.CacheFileUtils;
import com.drarerix.maker.common.config.CommonConfig;
import com.drarerix.maker.common.display.ScreenMetrics;
import com.drarerix.maker.common.utlis.ViewLabelHelper;
import com.drarerix.maker.core.MainPageLifecycle;
import com.drarerix.maker.core.UpgradeMessagePuller;
import com.drarerix.maker.core.camera.publisher.CameraPublishFragment;
import com.drarerix.maker.core.camera.setting.CameraSettingLayout;
import com.drarerix.maker.core.camera.view.CameraTypeView;
import com.drarerix.maker.core.camera.view.ShutterButton;
import com.drarerix.maker.core.deeplink.DeeplinkHelper;
import com.drarerix.maker.core.deeplink.DeeplinkParser;
import com.drarerix.maker.core.init.CoreInitService;
import com.drarerix.maker.core.launch.LaunchStats;
import com.drarerix.maker.decorate.ActivityDecorateGalleryBase;
import com.drarerix.maker.decorate.DecorateFactory;
import com.drarerix.maker.decorate.callback.DecorateCallback;
import com.drarerix.maker.decorate.publisher.FaceuPublisherData;
import com.drarerix.maker.decorate.report.BindMaterialReporter;
import com.drarerix.maker.decorate.report.ReportHelper;
import com.drarerix.maker.effect.action.EffectActionHelper;
import com.drarerix.maker.effect.gameeffect.core.AbstractViewEffect;
import com.drarerix.maker.effect.gameeffect.core.BaseRecorder;
import com.drarerix.maker.effect.gameeffect.core.GameEffect;
import com.drarerix.maker.effect.gameeffect.core.GameEffectManager;
import com.drarerix.maker.effect.gameeffect.engine.BackgroundHideEffect;
import com.drarerix.maker.effect.gameeffect.engine.TipOverlayEffect;
import com.drarerix.maker.effect.music.MusicEffectCallback;
import com.drarerix.maker.effect.music.MusicEffectSwitch;
import com.drarerix.maker.effect.panel.recommend.EffectsLayout;
import com.drarerix.maker.effect.panel.recommend.MultiEffectRecommendView;
import com.drarerix.maker.effect.panel.ui.EffectPanelConfig;
import com.drarerix.maker.followingshot.FollowingShotDefaults;
import com.drarerix.maker.followingshot.FollowingShotListener;
import com.drarerix.maker.followingshot.FollowingShotObserver;
import com.drarerix.maker.followingshot.FollowingShotReporter;
import com.drarerix.maker.followingshot.FollowingShotView;
import com.drarerix.maker.followingshot.action.BackAction;
import com.drarerix.maker.followingshot.recorder.ImitationRate;
import com.drarerix.maker.followingshot.recorder.ImitationRecorder;
import com.drarerix.maker.followingshot.recorder.RecordCallback;
import com.drarerix.maker.followingshot.ui.FSResLayout;
import com.drarerix.maker.followingshot.ui.FSToolLayout;
import com.drarerix.maker.followingshot.ui.FollowingShotBtnView;
import com.drarerix.maker.followingshot.ui.TripleSegmentSelector;
import com.drarerix.maker.gallery.GalleryRequest;
import com.drarerix.maker.gallery.MediaItem;
import com.drarerix.maker.gallery.SingleSelectHandler;
import com.drarerix.maker.gallery.SortLoader;
import com.drarerix.maker.upgrade.AppUpgradeUtils;
import com.drarerix.maker.upgrade.AppVersionInfo;
import com.drarerix.maker.upgrade.normal.AppUpgradeFragment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import me.zane.maya_hugo.LogMethod;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class MultiCameraFragment extends CameraFragmentBase {

    private static final String TAG = "MultiCameraFragment";
    /**
     * Static, so it lasts across instances in one process: for returning users, onCreate asks for
     * phone-state permission only the first time any instance is created.
     */
    private static boolean hasCheckedPhoneState;
    private static boolean autoComposeEnabled = true;
    RelativeLayout gridStatusLayout;
    public GridStatusView gridStatusView;
    ProgressBar composeProgressBar;                     // 相册按钮正在合成长视频时的进度条
    protected EffectsButton openGalleryButton;          // 相册按钮
    protected View openGalleryLayout;                   // 相册所有控件的layout
    protected TextView openGalleryText;                 // 相册文字
    private BorderedView galleryPreview;          // 相册按钮顶部的预览图
    protected ViewGroup galleryPreviewContainer;        // 相册预览图所在的布局
    private ImageView switchFilterGuide;
    private String upgradeVersionContent;
    /**
     * One file path per finished long-video segment, appended in onGifReady and joined by
     * composeLongVideo. It is created in initChildViews, so it is null before the views exist.
     * Index i pairs with recordedEffectIds index i: each add, remove and clear in this class
     * touches both lists together.
     */
    protected List<String> recordedVideoPaths;          // 已录制视频文件列表
    /**
     * Effect id in use when each segment finished. openVideoDecorate sends the last one as
     * effect_id, and fillVideoBundle sends the whole list as effect_id_list.
     */
    private List<Long> recordedEffectIds;
    private ImageTextBtn longVideoConfirmBtn;           // 控制按钮：确定
    private ImageTextBtn longVideoAbortBtn;             // 控制按钮：撤销
    private EffectsButton longVideoResetBtn;            // 控制按钮：重置
    private RelativeLayout recordingTipsLayout;
    private TextView recordingTipsText;
    private ImageView recordingTipsImage;
    private TextView abortTipsText;
    private ViewGroup cameraToolLayout;
    private TextView bodyDetectText;                    // 人体检测Tips
    /**
     * The abort button works in two taps: the first only marks the last segment and sets this; the
     * second removes that segment. A shutter press or a composition clears it through
     * setDeleteMode(false).
     */
    private boolean isDeleteModeOn;                     // 是否处于删除模式
    /**
     * Mirrors the shutter's pressed state from onShutter. While true, upgrades are not shown,
     * flings cannot switch filters, back cannot leave follow shot, and closing a panel keeps the
     * long-video controls hidden.
     */
    private boolean isShutterPressed;
    /**
     * True from composeLongVideo until openVideoDecorate or onComposeFailed. onKeyDown consumes
     * every key while it is set, and canShowUpgrade treats the page as busy.
     */
    private boolean isLongVideoComposing;
    /**
     * Set while an upgrade dialog made by showUpgrade is pending or shown. showUpgrade and
     * handleUpgradePush do nothing while it is set, and onFragmentVisible and the 108 result clear
     * it.
     */
    private AppUpgradeFragment upgradeFragment;
    protected View followShotContainer;                 // 跟随拍控制器（按钮+更多效果+H5入口）
    private FollowingShotBtnView followShotBtn;         // 跟随拍控制器-跟随拍按钮
    private EffectsLayout followEntranceLayout;         // 跟随拍控制器-更多效果
    /**
     * Reference video whose audio mergeFollowShotAudio lays over a composed follow-shot recording.
     */
    private String followShotVideoPath;
    private FSToolLayout followShotToolLayout;
    /**
     * A new timer is made on each follow-shot shutter press. followCountdownListener stops it once
     * recording starts, and onFragmentInvisible stops it when the page hides.
     */
    private FrameTimer followCountdownTimer;
    private RelativeLayout followShotSmallWindow;
    /**
     * Face mode name and level from the last capture callback; the level goes into the decorate
     * bundles as a string.
     */
    String faceModeName;
    float faceModeLevel;
    private PopupWindow decorateTipsPopup;
    private MediaItem latestMediaItem;
    /**
     * Lets onFragmentVisible do its work even while the tab is not selected.
     */
    protected boolean ignoreTabSelection;
    private ValueAnimator cameraTypeAnimator;
    private ValueAnimator followShotAnimator;
    private FrameTimer timeLapseTimer;
    private MultiEffectRecommendView effectRecommendView;
    private UpgradeMessagePuller upgradeMessagePuller;
    private View baseLineView;
    private boolean isFragmentStarted;
    private TextView stickerTipText;
    private FrameTimer stickerTipTimer;
    /**
     * Vertical offset in pixels for the cannot-apply-sticker tip, updated from ShowAdjustBarEvent
     * while the page is visible.
     */
    private int tipTranslationY;
    private FollowingShotView followingShotView;
    /**
     * Set when the camera has opened. Until then exitFollowShot does nothing and the switch-filter
     * guide stays hidden.
     */
    private boolean isCameraReady;
    private ViewStub followShotResStub;
    private FSResLayout followShotResLayout;
    protected EditorCallback editorCallback;
    private OrientationRotator mirrorController;
    /**
     * Read in initChildViews from saved state, then from the arguments, then set to 1. It goes
     * into every decorate bundle, and a value of 0 sends long videos to the editor with request
     * code 4 instead of 3.
     */
    int sendType;
    /**
     * Set to 1 in initChildViews and passed to the editors as send_exit.
     */
    int sendExit;
    int phoneOrigDegrees;
    private PermissionGuideHelper permissionGuide;
    protected String publishConversationId;
    public CameraTypeView cameraTypeView;
    /**
     * Taken from the intent's is_push extra in handleDeeplink. While true, onPreviewStarted defers
     * the base class handling by 500 ms and then clears the flag.
     */
    private boolean isPushLaunch = false;
    /**
     * True while GridManager composes a grid video. interceptTouch consumes every touch, and the
     * visibility and gallery checks keep controls hidden, until the compose succeeds or fails.
     */
    public boolean isComposingVideo = false;
    public long lastEffectId = -1L;
    /**
     * The id meaning no effect; the same -413 literal appears wherever an effect is cleared or
     * compared.
     */
    public long noEffectId = -413L;
    /**
     * Latched true by the first shutter event that sees mixAudio set, so the long video is sent
     * with is_mix_audio if any press saw it; resetLongVideo clears it.
     */
    private boolean isMixAudio = false;
    private boolean gifStarted = false;
    /**
     * Set when a GIF has been handed to GifDecorateFragment and cleared by its result (request
     * code 5). Meanwhile volume keys are consumed when no child fragment is current.
     */
    private boolean isGifPending = false;
    /**
     * Set by a deeplink intent that carries mainactivity:switch. restoreMainSwitchState then
     * reselects CommonConfig's last effect once, when the camera is ready.
     */
    boolean needRestoreEffect = false;
    /**
     * Set by onDelayShoot. When the next segment is delivered (onGifReady or the imitation
     * recorder's stop callback), the session is composed at once and the flag is cleared.
     */
    protected boolean pendingComposeRecord = false;     // 是否需要合成长视频
    /**
     * True while the phone-state request is in flight; isPermissionPending reports it together
     * with isRequestingPermission.
     */
    private boolean isRequestingPhoneState = false;
    /**
     * Set once a picked gallery item has been sent to the editor. The gallery's onCancel reports a
     * quit only when no item was opened, then clears it.
     */
    private boolean isGalleryOpening = false;
    /**
     * Restarts orientation listening when device info updates, but only while the fragment is
     * attached.
     */
    private EventListener updateDeviceInfoListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            if (isAdded()) {
                mirrorController.startOrientationListening(getContext());
            }
        }
    };
    /**
     * Grid to come back to: [category, mode] of the last category-1 choice other than circle mode
     * 4. initGridState starts it at {1, gridMode}; ratio-lock release, GIF mode and long-video
     * reset switch back to it.
     */
    private final int[] gridState = new int[2];
    /**
     * 1 while an effect limited to ratio 1 has forced grid mode 1 and locked the ratio picker, 0
     * otherwise. canApplyEffect sets it; an opening panel, an unlimited effect selection or
     * clearing the effect releases it.
     */
    private int pendingGridMode = 0;
    /**
     * Set when an effect selection releases the ratio lock while the saved grid is not mode 1.
     * onFragmentVisible then switches to gridState and clears it.
     */
    private boolean needRestoreGrid = false;
    private EventListener showAdjustBarListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            if (isFragmentVisible()) {
                ShowAdjustBarEvent adjustBarEvent = (ShowAdjustBarEvent) event;
                // Half the bar height is lifted and 24 dp added back. For example, a 200 px bar on
                // a 3x screen gives -100 + 72 = -28 px. Integer division drops the odd half pixel.
                tipTranslationY = -(adjustBarEvent.getBarValue() / 2) + DensityUtils.dp2px(24f);
            }
        }
    };
    /**
     * Set when applyGridMode swaps circle mode 4 for the saved mode (preference 159) in long
     * video. The next isRatioChanged compares against that saved mode rather than gridMode, then
     * clears the flag.
     */
    private boolean isGridReset = false;
    /**
     * Read from preference sys_open_following_shot in onCreate. When false, onLongVideoSelected
     * and setFollowShotMode return at once.
     */
    private boolean followShotEnabled = false;
    /**
     * True while follow-shot recording mode is on; only setFollowShotMode writes it. Many controls
     * stay hidden and deeplinks are ignored while it is set.
     */
    private boolean isFollowShotMode = false;
    /**
     * Set once the follow-shot resource picker is shown. onFragmentVisible shows it again, and the
     * back key routes to it.
     */
    private boolean isFollowShotResShown = false;
    /**
     * Whether the next follow-shot countdown should also start the reference view's recording. It
     * is cleared on the first press and set again by resetLongVideo and by a saved follow-shot
     * result.
     */
    private boolean isFirstFollowStart = true;
    /**
     * Camera type sent when reporting that the music switch was shown.
     */
    protected String reportCameraType = "publisher";
    /**
     * Tracks tab selection. While true, setBottomBarVisible drops requests to hide the bar.
     */
    private boolean isTabSelected = true;
    private OverlayController overlayController = new OverlayController();
    /**
     * Created in initChildViews, so setMusicSwitchEnable must not run before the views exist.
     */
    private MusicEffectSwitch musicSwitch;
    /** Whether a permission request or its guide dialog is on screen. */
    private boolean isRequestingPermission;
    /** Whether the main activity asks for the camera before the page shows (prepareCamera). */
    private boolean fastPreview;
    /**
     * Cleared when the camera permission request returns; while true, onKeyDown consumes every
     * key.
     */
    private boolean isPermissionDialogShowing;
    /** Whether a horizontal fling may switch the filter now. */
    private boolean canSwitchFilter = true;
    /** Values handed to the editor: send to sticker, the ratio's label, the effect's name, watermark, phone direction. */
    private boolean sendToSticker;
    /**
     * Label of the current grid from getRatioLabel, refreshed on every grid switch.
     */
    private String ratioLabel;
    private String effectName;
    private boolean isWatermarkAdded;
    private int phoneDirection;
    /** The ratio before the last grid change. */
    private int lastCameraRatio;
    /** Upgrade prompt state: one is waiting, is showing, the delay has passed. */
    private boolean hasPendingUpgrade;
    private boolean isShowingUpgrade;
    private boolean isUpgradeReady;
    /** Whether a dialog (abort recording, upgrade) is over the camera. */
    private boolean isDialogShowing;
    private boolean isSnapshotMode;
    /** Whether this camera shoots for the publisher (CameraPublishFragment). */
    protected boolean isPublishMode;
    private boolean isStoryMode;
    private boolean needCollectFacialData;
    /**
     * Gates refreshLight, which asks updateLightTip(-1) to redraw the light tip after a result or
     * a long-video reset.
     */
    private boolean needRefreshLight;
    private FrameTimer.TimerListener followCountdownListener = new FrameTimer.TimerListener() {
        // Fires every 1000 ms starting at 0 (see startFollowShotCountdown). With mDelayTime 3, the
        // ticks at 0, 1000 and 2000 ms show 3, 2 and 1, and the tick at 3000 ms starts recording.
        // Outside long-video mode, or without timeLapseNumberView, the first tick only stops the timer.
        @Override
        public void onTick() {
            if (longVideoMode && timeLapseNumberView != null) {
                if (!isFragmentVisible()) {
                    unlockUi();
                    followCountdownTimer.stop();
                }
                if (mDelayTime != 0) {
                    timeLapseNumberView.clearAnimation();
                    timeLapseNumberView.setText(String.valueOf(mDelayTime));
                    timeLapseNumberView.startAnimation(timeLapseNumberAnim);
                    mDelayTime--;
                } else {
                    // Shutter release is enabled again before recording starts, so the next
                    // release can end the segment that the countdown locked out.
                    shutterButton.setUpClickAble(true);
                    startLongVideoRecord();
                    // Follow shot also starts the reference view's recording with sound and marks
                    // its countdown finished.
                    if (isFollowShotMode) {
                        followingShotView.setSoundEnabled(true);
                        followingShotView.startRecording();
                        followingShotView.setCountdownFinished(true);
                    }
                    followCountdownTimer.stop();
                }
                return;
            }
            followCountdownTimer.stop();
        }
    };
    FollowingShotObserver followShotObserver = new FollowingShotObserver() {
    };
    /**
     * Reads the navigationbar_is_min setting (System table before API 21, Global after, default
     * 0). A value of 1 counts as the bar being hidden and lays out the bottom controls for that.
     */
    private ContentObserver navBarObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            int navigationBarIsMin;
            if (Build.VERSION.SDK_INT < 21) {
                navigationBarIsMin = Settings.System.getInt(AppConfig.getInstance().getContext().getContentResolver(),
                        "navigationbar_is_min", 0);
            } else {
                navigationBarIsMin = Settings.Global.getInt(AppConfig.getInstance().getContext().getContentResolver(),
                        "navigationbar_is_min", 0);
            }
            Logger.i(TAG, "onHuaWeiNavigationBarChange: " + navigationBarIsMin);
            onNavigationBarChanged(navigationBarIsMin == 1);
        }
    };
    /**
     * Opens the follow-shot resource picker on OpenFollowShotResPageEvent.
     */
    private EventListener openFollowShotResListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            openFollowShotRes();
        }
    };
    /**
     * Both gallery entry points open the picker with request code 13.
     */
    View.OnClickListener openGalleryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openGallery(13);
        }
    };
    EffectsButton.EffectsButtonClickListener openGalleryButtonListener = new EffectsButton.EffectsButtonClickListener() {
        @Override
        public void onClickEffectButton() {
            openGallery(13);
        }
    };
    /**
     * The reset is posted to mUiHandler, so it runs there after the current message, and only if
     * the page is still visible by then.
     */
    private EventListener finishDecorateListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isFragmentVisible()) {
                        resetLongVideo();
                    }
                }
            });
        }
    };
    /**
     * Passes the current effect id to onEffectDeleted whenever a DeleteEffectEvent arrives.
     */
    private EventListener deleteEffectListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            onEffectDeleted(mEffectId);
        }
    };
    /**
     * Callbacks for grid video composition by GridManager. onFragmentVisible and applyGrid install
     * the listener again, so this fragment stays the listener.
     */
    GridManager.ComposeListener gridComposeListener = new GridManager.ComposeListener() {
        @Override
        public void onComposeStart() {
            // isComposingVideo blocks touches through interceptTouch and keeps capture controls
            // hidden until success or failure.
            isComposingVideo = true;
            shutterButton.setButtonStatus(3);
            setComposing(true);
            hideCameraUi();
            hideFocusView();
            cameraFocusView.clearAnimation();
            cameraFocusView.setVisibility(View.GONE);
        }

        @Override
        public void onComposeSuccess(String videoPath) {
            onGridVideoComposed(videoPath);
        }

        // Failure shows a dialog that cannot be cancelled, with request code 1001.
        // onFragmentResult retries the compose on OK (-1) and otherwise restores the current grid.
        @Override
        public void onComposeFailed() {
            isComposingVideo = false;
            setComposing(false);
            ConfirmDialog dialog = new ConfirmDialog();
            dialog.setContent(getString(R.string.str_compose_video_failed));
            dialog.setPositiveText(getString(R.string.str_ok));
            dialog.setNegativeText(getString(R.string.str_cancel));
            dialog.setCancelable(false);
            showDialog(1001, dialog);
        }
    };
    /**
     * Runs when the user or code selects a capture type: 3 long video, 1 GIF, 0 photo. It reports
     * the before and after names, sets mode flags and the shutter mode and applies the grid. It
     * then refreshes the shared controls and cancels any time-lapse countdown.
     */
    CameraTypeView.OnCameraTypeChangeListener cameraTypeChangeListener = new CameraTypeView.OnCameraTypeChangeListener() {
        @Override
        public void onCameraTypeChanged(int type) {
            HashMap<String, String> properties = new HashMap<>();
            properties.put("before", CameraTypeView.TYPE_NAMES.get(cameraTypeView.getPreCameraType()));
            properties.put("after", CameraTypeView.TYPE_NAMES.get(cameraTypeView.getCameraType()));
            DataReportManager.getInstance().report("enter_take_mode", properties, new StatsPltf[]{StatsPltf.TOUTIAO});
            if (getActivity() != null
                    && PreferenceStore.getInstance().getInt("sys_switcher_camera_type_vibrate", 0) == 1) {
                ScreenMetrics.vibrate(getActivity(), 100L);
            }
            setGridLineEnable(true);
            if (type == 3) { // 选中长视频
                shutterButton.setVisibility(View.VISIBLE);
                shutterButton.setMode(1);
                longVideoMode = true;
                isSnapshotMode = false;
                // applyGridMode swaps circle mode 4 for the saved mode in long video, so long
                // video never records with mode 4 applied.
                applyGridMode(gridMode);
                // Entering long video hides a pending follow-shot guide, marks it shown and closes
                // every panel.
                if (cameraTypeView.hasFollowShotGuide()) {
                    cameraTypeView.hideFollowShotGuide();
                    cameraTypeView.markGuideShown();
                    dismissAllPanels();
                }
                onLongVideoSelected(true);
            } else if (type == 1) { // 选中GIF
                shutterButton.setMode(4);
                longVideoMode = false;
                // GIF keeps gridMode in step with the saved grid without applying it, and turns
                // grid lines off after the shared enable above.
                gridMode = gridState[1];
                onLongVideoSelected(false);
                setGridLineEnable(false);
            } else if (type == 0) {
                longVideoMode = false;
                isSnapshotMode = false;
                applyGridMode(gridMode);
                onLongVideoSelected(false);
                shutterButton.setMode(2);
            }
            shutterButton.setButtonStatus(0);
            shutterButton.setVisibility(View.VISIBLE);
            // Common tail for every type: GIF flag, time-lapse availability, subclass hook and
            // sub-filter refresh.
            setGifMode(type == 1);
            updateTimeLapse();
            onCameraModeChanged(type);
            subFilterPanel.refresh();
            // A time-lapse countdown left running from the previous type is stopped, and the UI it
            // locked is released.
            if (timeLapseTimer != null) {
                unlockUi();
                timeLapseTimer.stop();
            }
        }
    };
    private EventListener h5EntranceListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            if (event instanceof H5EntranceDataOkEvent) {
                // Shows the first H5 entry once its data is ready.
                updateH5Entrance(H5DataManager.INSTANCE.getFirstEntry());
            }
        }
    };
    private EventListener hideH5Listener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            // Hidden as INVISIBLE, so the entrance keeps its layout space.
            if (event instanceof HideH5EntranceEvent && h5EntranceLayout != null) {
                h5EntranceLayout.setVisibility(View.INVISIBLE);
            }
        }
    };
    /**
     * Abort button: with no segments it resets the session; otherwise the first tap arms delete
     * mode and the second removes the last segment. For example, with two segments, tap one marks
     * segment 2 and tap two removes it, leaving one segment with the controls still shown.
     */
    private View.OnClickListener longVideoAbortClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // showAbortTips runs on every tap but shows its hint only while preference 50 is 1,
            // then sets it to 0.
            showAbortTips();
            if (recordedVideoPaths.isEmpty()) {
                resetLongVideo();
                return;
            }
            if (isDeleteModeOn) {
                recordedVideoPaths.remove(recordedVideoPaths.size() - 1);
                recordedEffectIds.remove(recordedEffectIds.size() - 1);
                shutterButton.deleteLastSegment(isDeleteModeOn);
                setDeleteMode(false);
                // Removing the last remaining segment ends the session the same way an empty start
                // does.
                if (recordedVideoPaths.isEmpty()) {
                    resetLongVideo();
                }
                if (isFollowShotMode) {
                    followingShotView.removeLastSegment();
                }
                // Gives a deferred upgrade prompt a chance to show after a segment is removed.
                showPendingUpgrade();
            } else {
                shutterButton.deleteLastSegment(isDeleteModeOn);
                setDeleteMode(true);
            }
        }
    };
    private View.OnClickListener longVideoConfirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Debounced so a quick double tap cannot start two compositions.
            if (ClickDebounce.isFastClick()) {
                return;
            }
            composeLongVideo();
        }
    };
    private GameEffect pendingGameEffect = null;
    private EffectsButton.EffectsButtonClickListener longVideoResetListener = new EffectsButton.EffectsButtonClickListener() {
        @Override
        public void onClickEffectButton() {
            if (ClickDebounce.isFastClick()) {
                return;
            }
            // With the background-hide effect active, the reset button clears that effect instead
            // of asking to abort. If a segment is recording, the effect is kept in
            // pendingGameEffect so onGifReady can decide whether to drop that segment.
            if (GameEffectManager.getCurrent() instanceof BackgroundHideEffect) {
                // 背景虚化：录制中时先记下特效，录制结束后再处理
                if (recordingVideo) {
                    pendingGameEffect = GameEffectManager.getCurrent();
                }
                GameEffectManager.setCurrent(null);
            } else {
                showAbortRecordDialog();
            }
        }
    };
    /**
     * Shutter callbacks for video shooting: a press starts countdowns or recording, a release
     * reports the shot, and the check methods can veto a start.
     */
    ShutterButton.ShutterEventListener shutterListener = new ShutterButton.ShutterEventListener() {
        // Id shared by the shots of one take. A new one is made on a single-finger release or when
        // it is empty, and onDelayShoot clears it.
        private String takenUuid = "";

        @Override
        public void onShutter(boolean pressDown, int fingerCount, @Nullable ShutterButton.LongVideoStarter starter) {
            setDeleteMode(false);
            isShutterPressed = pressDown;
            // Latches to true for the rest of the session; see isMixAudio.
            if (!isMixAudio) {
                isMixAudio = mixAudio;
            }
            if (!isAnyPanelShowing()) {
                refreshHint();
            }
            if (pressDown) { // 按下
                // The phone direction is captured at press time for the recording.
                if (orientationDetector != null) {
                    recordDirection = orientationDetector.getDirection();
                }
                dismissAllPanels(true);
                // Follow shot always counts down. Otherwise only presses that come with a starter
                // begin a long video, with a countdown when time lapse is selected.
                if (isFollowShotMode) {
                    startFollowShotCountdown();
                } else if (starter != null) {
                    if (settingLayout.getTimeLapseSelected()) {
                        startTimeLapseCountdown(starter);
                    } else {
                        startLongVideoRecord();
                        // An immediate start passes false to the starter; the time-lapse path
                        // passes true.
                        starter.onStart(false);
                    }
                }
                // The session controls hide for the press; onGifReady, the imitation recorder's
                // stop callback or onPanelHide bring them back.
                longVideoAbortBtn.setVisibility(View.GONE);
                longVideoResetView.setVisibility(View.GONE);
                longVideoConfirmBtn.setVisibility(View.GONE);
                fadeOutFollowShotTool();
                if (followShotToolLayout != null && isFollowShotActive()) {
                    followShotToolLayout.resetTools();
                }
            } else { // 抬起
                setRecordProgress(0L);
                shutterButton.onRelease();
                // Multi-finger releases keep the current id unless it is empty, so they report
                // under the same take.
                if (fingerCount == 1 || ExifUtils.isEmpty(takenUuid)) {
                    takenUuid = UUID.randomUUID().toString();
                    ReportHelper.setId(takenUuid);
                }
                JSONObject jsonObject = createFrameReport(2, false);
                CameraReportManager.Companion.getInstance().reportShoot("video", jsonObject);
                if (isFollowShotMode) {
                    FollowingShotReporter.reportEvent("take_imitation_video", jsonObject);
                } else {
                    DataReportManager.getInstance().report("take_long_video", jsonObject, StatsPltf.TOUTIAO);
                }
                // createFrameReport is called again here, so this reporter gets its own JSON
                // object rather than the one sent above.
                CameraDataReporter.getInstance().report(createFrameReport(2, false));
                setRecordingTipsVisible(false);
                if (isFollowShotMode) {
                    followingShotView.stop();
                    followingShotView.pause();
                }
            }
        }

        // Returns true to block the shot: without RECORD_AUDIO it starts a permission request and
        // reports the shot blocked.
        @Override
        public boolean checkAudioPermission() {
            if (!PermissionHelper.hasPermission(AppConfig.getInstance().getContext(),
                    "android.permission.RECORD_AUDIO")) {
                requestAudioPermission();
                return true;
            }
            return false;
        }

        // A delayed shoot asks for the session to be composed as soon as the current segment
        // arrives, and starts a new take id.
        @Override
        public void onDelayShoot() {
            pendingComposeRecord = true;
            takenUuid = "";
        }

        // Returns true to block the shot when free space is below preference
        // sys_sdcard_memory_threshold (default 50) or when the camera is busy.
        @Override
        public boolean checkStorage() {
            // 容量不够
            if (!FileUtils.hasEnoughSpace(PreferenceStore.getInstance().getInt("sys_sdcard_memory_threshold", 50))) {
                showTips(getString(R.string.storage_insufficient_tips), -34182, 2000, 0);
                return true;
            }
            if (isCameraBusy()) {
                return true;
            }
            return false;
        }
    };
    /**
     * After a config check, gallery visibility is checked again on the UI handler, only while the
     * page is visible.
     */
    EventListener checkConfigListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isFragmentVisible()) {
                        updateGalleryVisibility();
                    }
                }
            });
        }
    };
    /**
     * A music switch event closes every open panel while the page is visible.
     */
    private EventListener musicSwitchListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            if (isFragmentVisible()) {
                dismissAllPanels(true);
            }
        }
    };
    private TripleSegmentSelector.SpeedChangeListener speedChangeListener = new TripleSegmentSelector.SpeedChangeListener() {
    };
    EffectsButton.EffectsButtonClickListener exitFollowShotListener = new EffectsButton.EffectsButtonClickListener() {
        @Override
        public void onClickEffectButton() {
            exitFollowShot();
        }
    };
    FollowingShotListener followShotResListener = new FollowingShotListener() {
    };
    /**
     * Pull result from handleUpgradePush; a reply with a non-empty version is handled as upgrade
     * type 1.
     */
    private UpgradeRequest.Callback upgradeCallback = new UpgradeRequest.Callback() {
        @Override
        public void onResult(boolean success, JSONObject ret) {
            if (success && ret != null && !TextUtils.isEmpty(ret.optString("version"))) {
                onUpgradeInfo(ret.toString(), 1);
            }
        }
    };
    /**
     * When the upgrade dialog reports an install, it is finished first if the listener was asked
     * to finish it; the install is then scheduled 500 ms later on the main looper.
     */
    AppUpgradeFragment.UpgradeListener upgradeListener = new AppUpgradeFragment.UpgradeListener() {
        @Override
        public void onInstall(final String installPath, final String installMd5, boolean isFinishListener) {
            if (upgradeFragment != null && isFinishListener) {
                Logger.d(TAG, "finish upgrade fragment");
                upgradeFragment.finish();
                upgradeFragment = null;
            }
            // 延后执行安装，避免 fragment 返回事件影响系统弹框
            new Handler(AppConfig.getInstance().getContext().getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppUpgradeUtils.installApk(AppConfig.getInstance().isTagged(), installPath, installMd5);
                }
            }, 500L);
        }
    };
    /**
     * Upgrade results from the event centre are handled on the UI handler as upgrade type 3.
     */
    private EventListener updateResultListener = new EventListener() {
        @Override
        public void onEvent(final Event event) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    String ret = ((UpdateResultEvent) event).resultMessage;
                    onUpgradeInfo(ret, 3);
                }
            });
        }
    };
    /**
     * Effect panel load status: type 3 shows the retry view and type 2 the error view, and both
     * leave recommend mode.
     */
    private EventListener effectMaterialListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            EffectChangeEvent effectChangeEvent = (EffectChangeEvent) event;
            if (effectChangeEvent.type == 3) {
                if (effectPanel != null) {
                    effectPanel.setRecommendMode(false);
                    effectPanel.showRetry(EffectPanelConfig.retryCount, EffectPanelConfig.lastErrorOffset);
                }
            } else if (effectChangeEvent.type == 2) {
                effectPanel.setRecommendMode(false);
                effectPanel.showError(EffectPanelConfig.retryCount);
            }
        }
    };
    /**
     * Body-detection tips, applied on the UI handler and only while the page is visible.
     */
    EventListener showBodyTipsListener = new EventListener() {
        @Override
        public void onEvent(final Event event) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isFragmentVisible()) {
                        return;
                    }
                    ShowBodyTipsEvent showBodyTipsEvent = (ShowBodyTipsEvent) event;
                    // Hiding is skipped when the tip is already invisible; hiding also clears its
                    // text.
                    if (!showBodyTipsEvent.tipsVisible) {
                        if (bodyDetectText.getVisibility() == View.INVISIBLE) {
                            return;
                        }
                        bodyDetectText.setVisibility(View.INVISIBLE);
                        bodyDetectText.setText("");
                    } else {
                        // While the body-beauty-opened tip is on screen, a new tip turns the
                        // default off and leaves that tip in place.
                        if (getString(com.lemon.faceu.libcamera.R.string.str_tips_beauty_body_opened)
                                .equals(bodyDetectText.getText().toString())) {
                            AppConfig.getInstance().setDefaultEnabled(false);
                            return;
                        }
                        // The same text already visible needs no update.
                        if (bodyDetectText.getText().toString().equals(showBodyTipsEvent.mText)
                                && bodyDetectText.getVisibility() == View.VISIBLE) {
                            return;
                        }
                        bodyDetectText.setText(showBodyTipsEvent.mText);
                        bodyDetectText.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    };
    /**
     * Stores the share text and link of a bound material for later reports.
     */
    EventListener applyBindMaterialListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            ShareContentEvent shareContentEvent = (ShareContentEvent) event;
            BindMaterialReporter.INSTANCE.setShareText(shareContentEvent.getShareText());
            BindMaterialReporter.INSTANCE.setShareLink(shareContentEvent.getShareLink());
        }
    };
    /**
     * Page lifecycle tracker, told about create, resume, first frame and destroy.
     */
    private MainPageLifecycle recorderHelper = new MainPageLifecycle();

    public void restoreMainSwitchState() {
        // Runs once after a deeplink switch; called from onCameraReady.
        if (needRestoreEffect) {
            effectPanel.selectEffect(CommonConfig.getLastEffectId());
            needRestoreEffect = false;
        }
    }

    public void setEditorCallback(EditorCallback editorCallback) {
        this.editorCallback = editorCallback;
    }

    public void setFastPreview(boolean fastPreview) {
        this.fastPreview = fastPreview;
    }

    /** With fast preview on, opens the camera now rather than when the page becomes visible. */
    public void prepareCamera() {
        // Needs previewLayout, so a call before the views exist does nothing.
        if (fastPreview && previewLayout != null) {
            openCameraIfAllowed();
        }
    }

    /** Selects the capture type at this position of the type row (0 GIF, 1 photo, 2 long video). */
    public void setCameraTypeIndex(int position) {
        // The position maps through this array, so an out-of-range position is ignored instead of
        // throwing.
        int[] types = {CameraTypeView.TYPE_GIF, CameraTypeView.TYPE_PHOTO, CameraTypeView.TYPE_LONG_VIDEO};
        if (cameraTypeView != null && position >= 0 && position < types.length) {
            cameraTypeView.selectType(types[position]);
        }
    }

    @Override
    protected void onCameraReady() {
        super.onCameraReady();
        restoreMainSwitchState();
        startFaceFocusDetect();
        if (!isRequestingPermission) {
            checkPermissionAndGuide();
        }
    }

    @Override
    @LogMethod
    @TargetApi(18)
    public void onCreate(Bundle savedInstanceState) {
        // Trace sections need API 18; the begin and end calls are paired at both ends of onCreate.
        if (Build.VERSION.SDK_INT >= 18) {
            Trace.beginSection("Multi#onCreate");
        }
        LaunchTimeRecorder.multiCreateStart = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        CompatibilityManager.getInstance().loadConfig();
        initGridState();
        CommonConfig.setEffectMode(false);
        // These eight listeners stay registered until onDestroyView, which unregisters the same
        // keys.
        EventCenter.getInstance().register("H5EntranceDataOkEvent", h5EntranceListener);
        EventCenter.getInstance().register("CheckConfigEvent", checkConfigListener);
        EventCenter.getInstance().register("HideH5EntranceEvent", hideH5Listener);
        EventCenter.getInstance().register("UpdateResultEvent", updateResultListener);
        EventCenter.getInstance().register("FinishDecorateFragmentEvent", finishDecorateListener);
        EventCenter.getInstance().register("DeleteEffectEvent", deleteEffectListener);
        EventCenter.getInstance().register("ShowBodyTipsEvent", showBodyTipsListener);
        EventCenter.getInstance().register("ApplyBindMaterialEvent", applyBindMaterialListener);
        // New users without camera and audio permission are asked now, and the phone-state request
        // follows in that callback. Other users get the phone-state request once per process.
        if (AppConfig.getInstance().isNewUser()) {
            if (!PermissionHelper.hasPermissions(AppConfig.getInstance().getContext(),
                    new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"})) {
                requestCameraPermission();
            }
        } else if (!hasCheckedPhoneState) {
            hasCheckedPhoneState = true;
            requestPhoneStatePermission();
        }
        // Follow shot is available only when this preference (default from FollowingShotDefaults)
        // is 1.
        followShotEnabled = PreferenceStore.getInstance().getInt("sys_open_following_shot",
                FollowingShotDefaults.getDefaultFlag()) == 1;
        permissionGuide = new PermissionGuideHelper(getActivity());
        LaunchTimeRecorder.multiCreateEnd = System.currentTimeMillis();
        setNeedPreload(true);
        if (recorderHelper != null) {
            recorderHelper.onPageCreate();
        }
        if (editorCallback != null) {
            editorCallback.onCameraCreated(true);
        }
        if (Build.VERSION.SDK_INT >= 18) {
            Trace.endSection();
        }
    }

    /**
     * Sets the starting grid: gridMode from initRatioMode, gridState {1, gridMode}, and
     * cameraRatio from that grid's config, which is also copied to lastCameraRatio and
     * CommonConfig.
     */
    protected void initGridState() {
        initRatioMode();
        gridState[0] = 1;
        gridState[1] = gridMode;
        ratioLabel = getRatioLabel(gridState[0], gridState[1]);
        cameraRatio = GridStore.getGridConfig(gridMode).getCameraRatio();
        lastCameraRatio = cameraRatio;
        CommonConfig.setCameraRatio(cameraRatio);
    }

    /**
     * Subclasses can override this to start on another grid. Here the grid mode is taken from the
     * default grid's camera ratio value.
     */
    protected void initRatioMode() {
        gridMode = CameraDefaults.DEFAULT_GRID.getCameraRatio();
    }

    @Override
    protected GameEffect createGameEffect() {
        final BackgroundHideEffect backgroundHideEffect = new BackgroundHideEffect(
                new Integer[]{R.id.cute_camera_layout, R.id.btn_long_video_reset},
                new Integer[]{R.id.h5_entrance_btn},
                new Integer[]{R.id.fl_goto_home});

        backgroundHideEffect.getHolder().setRenderEffect(new AbstractViewEffect() {
            // Grid mode when the effect object was made; replaced on each onResume.
            private int savedRatioMode = MultiCameraFragment.this.gridMode;

            @Override
            public View getView() {
                // The first child of the activity's content view.
                return ((ViewGroup) MultiCameraFragment.this.getActivity().findViewById(android.R.id.content))
                        .getChildAt(0);
            }

            @Override
            public void onResume() {
                super.onResume();
                // The grid mode at entry is kept only as a fallback. onPause reads preference 159
                // first and uses this value when that preference is unset.
                savedRatioMode = MultiCameraFragment.this.gridMode;
                // An active long-video session is dropped before the effect takes over.
                if (MultiCameraFragment.this.isLongVideoRecording) {
                    MultiCameraFragment.this.resetLongVideo();
                }
                // Forces photo type, closes panels and sets ratio 0 with grid {0, 1}, in both the
                // panel and onGridSelected.
                MultiCameraFragment.this.cameraTypeView.selectType(0);
                MultiCameraFragment.this.dismissAllPanels();
                MultiCameraFragment.this.setCameraRatio(0, false);
                MultiCameraFragment.this.gridSettingPanel.setSelectedRatio(new int[]{0, 1});
                MultiCameraFragment.this.onGridSelected(0, 1);
            }

            @Override
            public void onPause() {
                // 延时以避免退出特效时强制刷新导致短暂黑屏
                final int savedMode = PreferenceStore.getInstance().getInt(159, savedRatioMode);
                // Unless the effect's recorder status is 1, the grid switch is posted to the next
                // UI message; with status 1 it waits for the preview first.
                if (backgroundHideEffect.getRecorderHost().getStatus() != 1) {
                    MultiCameraFragment.this.mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            MultiCameraFragment.this.switchGrid(1, savedMode);
                        }
                    });
                } else {
                    MultiCameraFragment.this.waitForPreview(new UiFragment.OnResultListener() {
                        @Override
                        public void onResult(boolean result) {
                            MultiCameraFragment.this.switchGrid(1, savedMode);
                        }
                    });
                }
                super.onPause();
                // Leaving the effect also clears the selected effect (-413).
                MultiCameraFragment.this.effectPanel.selectEffect(-413L);
            }
        });

        // Recorder host callbacks map onto this fragment: start records the phone direction, and
        // progress and stop reach the shutter through setRecordProgress.
        backgroundHideEffect.getRecorderHost().setRecorder(new BaseRecorder() {
            @Override
            public long startRecording() {
                if (MultiCameraFragment.this.orientationDetector != null) {
                    MultiCameraFragment.this.recordDirection = MultiCameraFragment.this.orientationDetector.getDirection();
                }
                super.startRecording();
                return MultiCameraFragment.this.startRecording();
            }

            @Override
            public void onProgress(long progress) {
                super.onProgress(progress);
                MultiCameraFragment.this.setRecordProgress(progress);
            }

            @Override
            public void onStop(long progress) {
                super.onStop(progress);
                MultiCameraFragment.this.setRecordProgress(progress);
            }

            // The game's end (pause) and stop commands both end the camera's recording, so the
            // clip goes to the editor and the controls come back.
            @Override
            public void stopRecording(long videoId) {
                super.stopRecording(videoId);
                MultiCameraFragment.this.stopRecording(videoId);
            }

            @Override
            public void pauseRecording(long videoId) {
                super.pauseRecording(videoId);
                MultiCameraFragment.this.stopRecording(videoId);
            }
        });
        return backgroundHideEffect;
    }

    /** The phone's direction (quarter turns) when the last recording started. */
    int recordDirection;

    /** Tells the phone's direction from the angle the camera's rotation sensor last gave. */
    final OrientationDetector orientationDetector = new OrientationDetector();

    class OrientationDetector {
        /** The phone's rotation in quarter turns (0-3), 0 while the angle is unknown. */
        int getDirection() {
            // Rounds to the nearest quarter turn: 100 degrees gives 145 / 90 = 1; 350 gives 395 /
            // 90 = 4, which % 4 wraps to 0; any negative angle gives 0.
            return phoneRotationAngle < 0 ? 0 : (phoneRotationAngle + 45) / 90 % 4;
        }
    }

    /**
     * Shows the recording's progress (ms) on the shutter. The shutter draws no progress ring, so
     * only 0, a recording that ended, acts: it clears the shutter's progress.
     */
    void setRecordProgress(long progress) {
        if (progress == 0L) {
            shutterButton.resetProgress();
        }
    }

    @Override
    protected void hideCameraUi() {
        super.hideCameraUi();
        cameraTypeView.setVisibility(View.GONE);
        setTopButtonsVisibility(View.GONE);
        setBottomBarVisible(false);
        followShotContainer.setVisibility(View.GONE);
    }

    /**
     * Fades the follow-shot tool bar out over 200 ms, then hides it.
     */
    private void fadeOutFollowShotTool() {
        if (followShotToolLayout == null) {
            return;
        }
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(followShotToolLayout, "alpha", 1.f, 0.f);
        objectAnimator.setDuration(200L);
        objectAnimator.setInterpolator(Interpolators.easeOut());
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                followShotToolLayout.setVisibility(View.GONE);
                // Alpha goes back to 1, so the next setVisibility(VISIBLE) shows the bar fully.
                followShotToolLayout.setAlpha(1f);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled fade still hides the bar and restores alpha.
                onAnimationEnd(animation);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        objectAnimator.start();
    }

    private void setTopButtonsVisibility(int visibility) {
        // Only VISIBLE shows the four top buttons; any other value hides them.
        if (visibility == View.VISIBLE) {
            effectBtnView.show();
            filterBtnView.show();
            beautyBtnView.show();
            galleryBtnView.show();
        } else {
            effectBtnView.hide();
            filterBtnView.hide();
            beautyBtnView.hide();
            galleryBtnView.hide();
        }
    }

    @Override
    protected void setHideProgress(float alpha) {
        // Keeps these three views' alpha in step with the base class hide animation;
        // setShowProgress does the same for showing.
        super.setHideProgress(alpha);
        cameraTypeView.setAlpha(alpha);
        openGalleryButton.setAlpha(alpha);
        followShotContainer.setAlpha(alpha);
    }

    @Override
    protected void showCameraUi() {
        // Restores the camera controls: type row, long-video controls, follow-shot tools and
        // bottom bar, each by its own rules.
        super.showCameraUi();
        updateCameraTypeVisibility();
        showLongVideoControls();
        if (followShotToolLayout != null && isFollowShotMode) {
            followShotToolLayout.setVisibility(View.VISIBLE);
        }
        updateBottomBar();
    }

    @Override
    protected void setShowProgress(float ratio) {
        super.setShowProgress(ratio);
        cameraTypeView.setAlpha(ratio);
        openGalleryButton.setAlpha(ratio);
        followShotContainer.setAlpha(ratio);
    }

    private void showLongVideoControls() {
        // Shows confirm, abort and reset only during a long-video session with no panel open, and
        // hides the settings, ratio, effect and gallery buttons and the main page's bottom bar.
        if (longVideoMode && isLongVideoRecording) {
            if (isAnyPanelShowing()) {
                return;
            }
            longVideoAbortBtn.setVisibility(View.VISIBLE);
            longVideoResetView.setVisibility(View.VISIBLE);
            longVideoConfirmBtn.setVisibility(View.VISIBLE);
            settingButton.setVisibility(View.GONE);
            ratioButton.setVisibility(View.GONE);
            if (effectBtnView != null) {
                effectBtnView.hide();
            }
            if (galleryBtnView != null) {
                galleryBtnView.hide();
            }
            MainPageManager.getInstance().setBottomVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the type row position so initChildViews can restore it (default 3 there).
        outState.putInt("camera_type_view_cur_position", cameraTypeView.getCurrentPosition());
    }

    @Override
    @LogMethod
    @TargetApi(18)
    protected void initChildViews(Bundle savedInstanceState) {
        // Binds views and resolves sendType; wires the gallery, grid, long-video and follow-shot
        // controls; adapts to the status and navigation bars; then handles the launching intent
        // and builds the music switch.
        if (Build.VERSION.SDK_INT >= 18) {
            Trace.beginSection("Multi#initView");
        }
        LaunchTimeRecorder.multiInitViewStart = System.currentTimeMillis();
        followShotSmallWindow = (RelativeLayout) rootView.findViewById(R.id.rl_following_shot_small_window);
        cameraTypeView = (CameraTypeView) rootView.findViewById(R.id.view_camera_type);
        cameraTypeView.setChooseCameraTypeLsn(cameraTypeChangeListener);
        cameraTypeView.setFullScreenStyle(cameraRatio == 0);
        followShotResStub = (ViewStub) rootView.findViewById(R.id.vs_following_shot_res);
        gridStatusLayout = (RelativeLayout) rootView.findViewById(R.id.rl_grid_status);
        gridStatusView = (GridStatusView) rootView.findViewById(R.id.view_grid_status);
        composeProgressBar = (ProgressBar) rootView.findViewById(R.id.pb_compose_loading);
        recordingTipsLayout = (RelativeLayout) rootView.findViewById(R.id.rl_recording_tips);
        recordingTipsText = (TextView) rootView.findViewById(R.id.tv_recording_tips);
        recordingTipsImage = (ImageView) rootView.findViewById(R.id.im_recording_tips);
        cameraToolLayout = (ViewGroup) rootView.findViewById(R.id.rl_camera_tool);
        bodyDetectText = (TextView) rootView.findViewById(R.id.tv_body_detect);

        sendExit = 1;
        sendType = -1;
        // sendType priority: saved state, then the arguments (default 0), then 1 when both give
        // -1.
        if (savedInstanceState != null) {
            sendType = savedInstanceState.getInt("send_type", -1);
            int savedCurrentPosition = savedInstanceState.getInt("camera_type_view_cur_position", 3);
            cameraTypeView.setDefaultSelection(savedCurrentPosition);
        }
        if (-1 == sendType && getArguments() != null) {
            sendType = getArguments().getInt("send_type", 0);
        }
        if (-1 == sendType) {
            sendType = 1;
        }

        // Normalises preference 20142 to 0 or 1: unset becomes 1 for upgraded installs and 0
        // otherwise; an explicit 1 stays 1, and any other explicit value becomes 0.
        int shouldShowGallery = PreferenceStore.getInstance().getInt(20142, -1);
        if ((AppConfig.getInstance().isUpgraded() && shouldShowGallery == -1) || shouldShowGallery == 1) {
            PreferenceStore.getInstance().setInt(20142, 1);
        } else {
            PreferenceStore.getInstance().setInt(20142, 0);
        }

        // The gallery views come from galleryBtnView; the preview container and the button both
        // open the gallery with code 13.
        openGalleryLayout = galleryBtnView.getMLayoutOpenGallery();
        openGalleryButton = galleryBtnView.getMBtnOpenGallery();
        openGalleryText = galleryBtnView.getMBtnTv();
        galleryPreview = galleryBtnView.getBtnOpenGalleryPreview();
        galleryPreviewContainer = galleryBtnView.getVgOpenGalleryPreview();
        galleryPreviewContainer.setOnClickListener(openGalleryClickListener);

        // Ratio 2 counts as bottom-hidden when the dark icons are chosen below.
        boolean isBottomHide = cameraRatio == 2;
        ViewLabelHelper.setLabel(openGalleryButton, "gallery_preview");
        ViewLabelHelper.setLabel(galleryPreviewContainer, "gallery_preview");
        openGalleryButton.setOnClickEffectButtonListener(openGalleryButtonListener);
        // Needs the shutter: it sets the grid on GridManager and the 10000 ms record duration.
        initGridManager();
        settingLayout.setSettingEnable(true);

        // The segment lists are created here; the abort and onGifReady paths expect them to exist.
        recordedVideoPaths = new ArrayList<>();
        recordedEffectIds = new ArrayList<>();
        longVideoConfirmBtn = (ImageTextBtn) rootView.findViewById(R.id.btn_long_video_confirm);
        longVideoAbortBtn = (ImageTextBtn) rootView.findViewById(R.id.btn_long_video_abort);
        longVideoResetBtn = (EffectsButton) rootView.findViewById(R.id.btn_long_video_reset);
        longVideoResetView = rootView.findViewById(R.id.ly_long_video_reset);
        abortTipsText = (TextView) rootView.findViewById(R.id.tv_abort_tips);
        longVideoAbortBtn.setOnClickListener(longVideoAbortClickListener);
        longVideoResetBtn.setOnClickEffectButtonListener(longVideoResetListener);
        longVideoConfirmBtn.setOnClickListener(longVideoConfirmClickListener);
        shutterButton.setShutterButtonEventListener(shutterListener);

        // Selects long video (3) or GIF (1) again when that mode is already on, so the type row
        // matches.
        if (cameraTypeView != null) {
            if (longVideoMode) {
                cameraTypeView.selectType(3);
            } else if (isGifMode()) {
                cameraTypeView.selectType(1);
            }
        }

        baseLineView = rootView.findViewById(R.id.view_base_line);
        // Uses baseLineView, which is found on the line just above.
        applyStatusBarPadding();
        // Cached upgrade info is checked 500 ms later.
        checkCachedUpgrade();

        // Orientation listening starts now and restarts on UpdateDeviceInfoEvent; onDestroyView
        // stops it.
        mirrorController = new OrientationRotator(rootView, true);
        mirrorController.startOrientationListening(getContext());
        EventCenter.getInstance().register("UpdateDeviceInfoEvent", updateDeviceInfoListener);
        EventCenter.getInstance().register("OpenFollowShotResPageEvent", openFollowShotResListener);

        // One FollowingShotView per view hierarchy; onDestroyView clears and releases it.
        followingShotView = new FollowingShotView(getContext());
        followingShotView.addObserver(followShotObserver);
        followingShotView.setOnShotPlayListener(new FollowingShotView.OnShotPlayListener() {
        });
        followingShotView.setOnShotChangeListener(new FollowingShotView.OnShotChangeListener() {
        });

        followShotContainer = rootView.findViewById(R.id.follow_h5_btn_container);
        followShotBtn = (FollowingShotBtnView) rootView.findViewById(R.id.btn_following_shot_btn);
        followEntranceLayout = (EffectsLayout) rootView.findViewById(R.id.follow_entrance_btn);
        followShotBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FollowingShotReporter.reportSimpleEvent("open_imitation_video_option");
                enterFollowShot();
            }
        });

        // Dark icons for ratio 2, or for ratio 1 on a tall or notched screen; updateRatioLayout
        // uses the same rule.
        boolean isNormalRatio = cameraRatio == 1;
        boolean needReposition = isBottomHide || (isNormalRatio && isTallScreen) || (isNormalRatio && hasNotch);
        gridSettingPanel.setRatioButtonBackground(needReposition, gridMode, ratioButton);
        MainPageManager.getInstance().setDarkStyle(needReposition);

        // On devices with this minimisable navigation bar, lays out for its current state now and
        // watches the setting. onDestroyView removes the observer under the same condition.
        if (NavigationBarUtils.isHuawei() && NavigationBarUtils.hasNavigationBar(AppConfig.getInstance().getContext())) {
            onNavigationBarChanged(!NavigationBarUtils.isNavigationBarShowing(getContext()));
            registerNavBarObserver();
        }
        layoutLongVideoButtons();

        LaunchTimeRecorder.multiInitViewEnd = System.currentTimeMillis();

        // Deeplinks and upgrade pushes in the launching intent are handled once the views exist.
        if (getActivity() != null) {
            handleIntent(getActivity().getIntent());
        }

        overlayController.attach(rootView);

        // music effect switch
        ViewGroup parent = (ViewGroup) rootView.findViewById(R.id.music_effect_switch_layout);
        // Music switch callbacks report that the switch was shown, turn sticker audio on, and set
        // ReportHelper's music state to none, on or off.
        musicSwitch = new MusicEffectSwitch(parent, new MusicEffectCallback() {
            @Override
            public void onShow() {
                musicSwitch.reportShow(effectTag, reportCameraType);
            }

            @Override
            public void onEnableAudio() {
                if (stickerEngine != null) {
                    stickerEngine.setAudioEnabled(true);
                }
            }

            @Override
            public void onStateNone() {
                ReportHelper.setMusicState("none");
            }

            @Override
            public void onStateOn() {
                ReportHelper.setMusicState("on");
            }

            @Override
            public void onStateOff() {
                ReportHelper.setMusicState("off");
            }
        });

        if (Build.VERSION.SDK_INT >= 18) {
            Trace.endSection();
        }
    }

    private void registerNavBarObserver() {
        // Watches navigationbar_is_min in the same table that navBarObserver reads, including
        // descendant URIs.
        if (Build.VERSION.SDK_INT < 21) {
            getContext().getContentResolver().registerContentObserver(
                    Settings.System.getUriFor("navigationbar_is_min"), true, navBarObserver);
        } else {
            getContext().getContentResolver().registerContentObserver(
                    Settings.Global.getUriFor("navigationbar_is_min"), true, navBarObserver);
        }
    }

    private void onNavigationBarChanged(boolean shouldHide) {
        // Lays out the shutter, top buttons and long-video controls again for a shown or hidden
        // navigation bar; panels are dismissed first.
        dismissAllPanels();
        // bottomMarginDp is stored statically on ShutterButton: 43.5 dp when the bar is hidden, 24
        // dp when it is shown.
        ShutterButton.bottomMarginDp = shouldHide ? 43.5f : 24f;
        RelativeLayout.LayoutParams shutterBtnLayoutParams = (RelativeLayout.LayoutParams) shutterButton.getLayoutParams();
        shutterBtnLayoutParams.bottomMargin = DensityUtils.dp2px(ShutterButton.bottomMarginDp);
        shutterButton.setLayoutParams(shutterBtnLayoutParams);
        layoutTopButtons(!shouldHide);
        onNavBarLayout(shouldHide);
        // The long-video confirm and abort buttons use bottomMargin66 when the bar is hidden
        // and bottomMargin40 when it is shown.
        int margin = shouldHide ? bottomMargin66 : bottomMargin40;
        ((RelativeLayout.LayoutParams) longVideoConfirmBtn.getLayoutParams()).bottomMargin = margin;
        ((RelativeLayout.LayoutParams) longVideoAbortBtn.getLayoutParams()).bottomMargin = margin;
        ((RelativeLayout.LayoutParams) recordingTipsLayout.getLayoutParams()).bottomMargin =
                DensityUtils.dp2px(shouldHide ? 10f : 5f);
        // Type row text moves up when the bar is hidden: 14 dp instead of 21 dp.
        cameraTypeView.setTextMarginTop(DensityUtils.dp2px(shouldHide ? 14f : 21f));
    }

    @Override
    protected void onCameraSwitchStart() {
        super.onCameraSwitchStart();
        // The type row cannot be swiped while the camera switches; onCameraSwitchEnd allows it
        // again.
        cameraTypeView.setSwitchAble(false);
    }

    @Override
    protected void onCameraSwitchEnd() {
        super.onCameraSwitchEnd();
        cameraTypeView.setSwitchAble(true);
    }

    private void enterFollowShot() {
        // Follow shot needs grid mode 1. Voice change and sticker audio are muted, and the bottom
        // filter and music switch are turned off.
        if (gridMode != 1) {
            switchGrid(1, 1);
        }
        showFollowShotRes(-1L);
        VoiceChangeManager.getInstance().setMuteMode(true);
        stickerEngine.setAudioEnabled(false);
        setBottomFilterEnable(false);
        setMusicSwitchEnable(false);
    }

    public void openFollowShotRes() {
        // Entry from an event: closes panels and moves to long video before showing the picker.
        dismissAllPanels();
        if (cameraTypeView.getCameraType() != 3) {
            cameraTypeView.selectType(3);
        }
        enterFollowShot();
    }

    @Override
    protected void onCameraOpened() {
        super.onCameraOpened();
        isCameraReady = true;
    }

    @Override
    protected void onFirstFrame() {
        // The UI part runs on mUiHandler; the lifecycle tracker is told at once.
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                onFirstFrameReady();
            }
        });
        recorderHelper.notifyFirstFrameDrawn();
    }

    private void applyStatusBarPadding() {
        // With a status bar, moves the settings, status bar and grid panels down by its height.
        // For a 72 px bar at 3x, settings and grid get a top margin of 174 + 72 = 246 px, and the
        // status bar gets 228 + 72 + 50 = 350 px.
        int statusBarHeight = ScreenUtils.getStatusBarHeight(getContext());
        if (statusBarHeight > 0) {
            baseLineView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams baseLineParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
            baseLineView.setLayoutParams(baseLineParams);
            RelativeLayout.LayoutParams settingParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            settingParams.topMargin = DensityUtils.dp2px(58f) + statusBarHeight;
            settingLayout.setPositionLayoutParams(settingParams);
            RelativeLayout.LayoutParams statusBarParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            statusBarParams.topMargin = DensityUtils.dp2px(76f) + statusBarHeight + 50;
            statusBarParams.leftMargin = DensityUtils.dp2px(20f);
            topStatusBar.setLayoutParams(statusBarParams);
            RelativeLayout.LayoutParams gridParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            gridParams.topMargin = DensityUtils.dp2px(58f) + statusBarHeight;
            gridSettingPanel.setPositionLayoutParams(gridParams);
        }
    }

    protected void openGallery(int requestCode) {
        // Opens the single-select gallery after a debounce check; without storage permission it
        // requests the permission instead and opens nothing.
        if (ClickDebounce.isFastClick()) { // 频繁点击
            return;
        }
        if (getContext() == null) {
            return;
        }
        if (PermissionHelper.hasPermission(AppConfig.getInstance().getContext(),
                "android.permission.WRITE_EXTERNAL_STORAGE")) {
            Logger.i(TAG, "checkShowAudioPermission: already got storage permission");
            // The camera plugin and both decorators are set up before the gallery can open the
            // editor.
            if (!CameraPlugin.getInstance().isInitialized()) {
                CameraPlugin.getInstance().init();
            }
            DecorateFactory.getInstance().register(new EffectDecorator());
            DecorateFactory.getInstance().register(new DeeplinkDecorator());
            new GalleryRequest.Builder().setSelectHandler(false, new SingleSelectHandler() {
                @Override
                public void onCancel() {
                    if (!isGalleryOpening) {
                        DataReportManager.getInstance().report("click_album_select_quit_option", StatsPltf.TOUTIAO);
                    }
                    isGalleryOpening = false;
                }

                @Override
                public void onItemSelected(@NotNull final Activity activity, @NotNull MediaItem mediaItem,
                        @NotNull View view, @NotNull Function1<? super Boolean, Unit> callback) {
                    // Picks are ignored while the app is busy or the item has no path; videos
                    // under 1000 ms and .gif or .GIF files are refused with a toast.
                    if (!AppState.isBusy() && mediaItem.getPath() != null) {
                        if (mediaItem.getType() == 1 && mediaItem.getDuration() < 1000L) {
                            ToastUtils.makeText(activity, R.string.gallery_video_duration_limit, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (mediaItem.getPath().endsWith(".gif") || mediaItem.getPath().endsWith(".GIF")) {
                            ToastUtils.makeText(activity, R.string.gallery_format_limit, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        isGalleryOpening = true;
                        // The gallery callback gets false before the editor activity starts.
                        callback.invoke(false);
                        // The decorate callback forwards the editor's created, publish and cancel
                        // events to editorCallback, which must be set before a pick.
                        ActivityDecorateGalleryBase.setDecorateCallback(new DecorateCallback() {
                            @Override
                            public void onActivityCreated(@NotNull FragmentActivity fragmentActivity) {
                                editorCallback.onGalleryClosed();
                            }

                            @Override
                            public void onPublish(@NotNull FaceuPublisherData publisherData) {
                                publisherData.setGalleryActivity(activity);
                                editorCallback.onPublish(publisherData);
                            }

                            @Override
                            public void onCancel() {
                                editorCallback.onCancel();
                            }
                        });
                        Intent intent = new Intent();
                        intent.setClass(activity, ActivityDecorateGalleryBase.class);
                        intent.putExtra("edit_data", new EditData(mediaItem.getType(), mediaItem.getPath(), false,
                                "", 0, "", "import_album"));
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.anim_right_in, R.anim.anim_stay);
                    }
                }
            }).setMediaType(0).setTopMargin(ScreenUtils.getStatusBarHeight(getContext())).setRequestCode(requestCode)
                    .setSingleSelect(true).build().open(getContext());

            // Asks the camera to reset everything as the gallery opens, then reports the click.
            EventCenter.getInstance().post(new ReqResetCameraAllEvent());

            HashMap<String, String> properties = new HashMap<>();
            properties.put("action", "click");
            DataReportManager.getInstance().report("1201_album_import_click", properties, new StatsPltf[0]);
            DataReportManager.getInstance().report("enter_import_album_select_page", StatsPltf.TOUTIAO);
        } else {
            requestStoragePermission();
        }
    }

    private void requestStoragePermission() {
        PermissionHelper.request(PermissionRequestBuilder.single("album",
                "android.permission.WRITE_EXTERNAL_STORAGE").setActivity(getActivity()), null);
    }

    @Override
    public void onPause() {
        // With the settings panel open, super.onPause waits until the panel has closed.
        // ShowAdjustBarEvent is unregistered at once, pairing the registration in onResume.
        if (settingButton.isSelected()) {
            setSettingPanelOpen(false, new CameraSettingLayout.DismissListener() {
                @Override
                public void onDismiss() {
                    MultiCameraFragment.super.onPause();
                }
            });
        } else {
            super.onPause();
        }
        EventCenter.getInstance().unregister("ShowAdjustBarEvent", showAdjustBarListener);
    }

    /**
     * Lets the delayed runnable in onPreviewStarted reach the base class method.
     */
    private void superOnPreviewStarted() {
        super.onPreviewStarted();
    }

    @Override
    protected void onPreviewStarted() {
        // Push launches defer the base handling by 500 ms. Every launch makes sure core init has
        // run, posts CameraInitEvent 500 ms later, and updates the badge.
        if (!isPushLaunch) {
            super.onPreviewStarted();
        }
        CoreInitService.INSTANCE.ensureInit();
        mUiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isPushLaunch) {
                    isPushLaunch = false;
                    superOnPreviewStarted();
                }
                EventCenter.getInstance().post(new CameraInitEvent());
            }
        }, 500L);
        updateShortcutBadge();
    }

    @Override
    protected void onPreviewRestarted() {
        // A restarted preview also counts as a first frame for the lifecycle tracker.
        super.onPreviewRestarted();
        CoreInitService.INSTANCE.ensureInit();
        recorderHelper.notifyFirstFrameDrawn();
    }

    @Override
    public void onStart() {
        super.onStart();
        // isFragmentStarted lets showH5Entrance animate its first appearance; a follow shot that
        // is recording leaves full-screen preview.
        isFragmentStarted = true;
        updateRatioLayout();
        if (isFollowShotMode && followingShotView.isRecording()) {
            previewLayout.setIsFullScreenMode(false);
        }
    }

    public void initGridLayout() {
        // Prepares the grid panel. GIF, or a long video in progress, disables GIF grids; a long
        // video not yet recording disables video grids; circle mode 4 in long video shows as the
        // saved mode (preference 159, default 1).
        boolean showGifGridLayer = isGifMode() || (longVideoMode && isLongVideoRecording);
        boolean showVideoGridLayer = longVideoMode && !isLongVideoRecording;
        TreeMap<Integer, List<GridItem>> gridItemMap = GridStore.getGridMap(true);
        int currentGridMode = gridMode;
        int selectedMode = longVideoMode && currentGridMode == 4
                ? PreferenceStore.getInstance().getInt(159, 1) : currentGridMode;
        gridSettingPanel.setGridMap(gridItemMap);
        gridSettingPanel.setGifGridEnable(!showGifGridLayer);
        gridSettingPanel.setVideoGridEnable(!showVideoGridLayer);
        gridSettingPanel.setSelectedRatio(new int[]{0, selectedMode});
    }

    @Override
    public void onGridSelected(int category, int ratio) {
        super.onGridSelected(category, ratio);
        // Category 1 choices other than circle mode 4 become the restore target in gridState.
        if (category == 1 && ratio != 4) {
            gridState[0] = category;
            gridState[1] = ratio;
        }
        // Link grids do not switch the grid. They unlock the buttons and open the effect deeplink
        // stored in preference 10001.
        if (GridStore.isLinkGrid(ratio)) {
            DataReportManager.getInstance().report("click_grid_tab", StatsPltf.TOUTIAO);
            lockSettingButton(false);
            lockGridButton(false);
            showEffectIntent(Uri.parse(PreferenceStore.getInstance().getString(10001, "")));
            return;
        }
        lockSettingButton(false);
        lockGridButton(false);
        switchGrid(category, ratio);
        boolean needReposition = needDarkIcons();
        gridSettingPanel.setRatioButtonBackground(needReposition, ratio, ratioButton);
        MainPageManager.getInstance().setDarkStyle(needReposition);
        // The sub-filter panel refreshes only when neither filter panel is open.
        if (!subFilterPanel.isShowing() && !filterPanel.isShowing()) {
            subFilterPanel.refresh();
        }
    }

    public void initGridManager() {
        // Installs this listener and the current grid on the shared GridManager, with a 10000 ms
        // record duration.
        GridManager.getInstance().setComposeListener(gridComposeListener);
        GridManager.getInstance().setGrid(GridStore.getGridConfig(gridMode));
        shutterButton.setRecordDuration(10000.0F);
    }

    @Override
    protected RecoderEventPublisher.RecordType getRecordType() {
        return RecoderEventPublisher.RecordType.VIDEO_MAIN_PAGE;
    }

    @Override
    protected void onGifReady(String path, int phoneDirection, int origDegrees, String faceModeName,
            float faceModeLevel) {
        // Receives each finished video file: a long-video segment, a GIF or a grid cell. A GIF
        // that arrives while the page is hidden is dropped.
        if (!isFragmentVisible() && isGifMode()) {
            return;
        }
        this.phoneDirection = phoneDirection;
        this.phoneOrigDegrees = origDegrees;
        this.faceModeName = faceModeName;
        this.faceModeLevel = faceModeLevel;
        // A segment recorded while the background-hide effect was being cleared is discarded, and
        // its file deleted, when that effect's recorder status is 2.
        GameEffect gameEffect = this.pendingGameEffect;
        if (gameEffect != null) {
            this.pendingGameEffect = null;
            if (gameEffect instanceof BackgroundHideEffect && gameEffect.getRecorderHost().getStatus() == 2) {
                resumePreview();
                FileUtils.safeDeleteFile(path);
                return;
            }
        }
        // Long video: the segment and its effect id are appended, the controls come back and
        // preview resumes; a delayed shoot composes now.
        if (longVideoMode) {
            recordedVideoPaths.add(path);
            recordedEffectIds.add(Long.valueOf(mEffectId));
            restoreAfterRecord();
            longVideoAbortBtn.setVisibility(View.VISIBLE);
            longVideoResetView.setVisibility(View.VISIBLE);
            longVideoConfirmBtn.setVisibility(View.VISIBLE);
            resumePreview();
            if (pendingComposeRecord) {
                composeLongVideo();
                pendingComposeRecord = false;
            }
            return;
        }
        // GIF goes to GifDecorateFragment with request code 5, and isGifPending stays set until
        // that result.
        if (isGifMode()) {
            Bundle bundle = new Bundle();
            bundle.putInt("send_type", sendType);
            bundle.putInt("send_exit", sendExit);
            bundle.putString("video_path", path);
            bundle.putInt("phoneDirection", phoneDirection);
            bundle.putInt("phoneOrigDegress", origDegrees);
            bundle.putString("effect_name", effectName);
            bundle.putLong("effect_id", mEffectId);
            bundle.putInt("camera_ratio", cameraRatio);
            bundle.putBoolean("is_Gif", isGifMode());
            bundle.putString("face_mode_name", faceModeName);
            bundle.putString("face_mode_level", String.valueOf(faceModeLevel));
            bundle.putBoolean("control_volume", isControlVolume());
            startSubFragment(5, GifDecorateFragment.class, bundle);
            isGifPending = true;
        } else {
            // Other modes give the clip to GridManager as a grid cell and post a ShootActionEvent
            // with action type 2.
            GridManager.getInstance().add(path);
            ShootActionEvent shootActionEvent = new ShootActionEvent();
            shootActionEvent.actionType = 2;
            shootActionEvent.shootEnabled = true;
            EventCenter.getInstance().post(shootActionEvent);
        }
    }

    private void restoreAfterRecord() {
        // Unlocks the UI and shows the camera controls again after a segment.
        unlockUi();
        showCameraUi();
    }

    @Override
    protected void onPhotoTaken(Bitmap bitmap, int phoneDirection, int origDegrees, String faceModeName,
            float faceModeLevel) {
        Logger.i(TAG, "onPictureTaked phoneDirection=" + phoneDirection + " origDegress=" + origDegrees);
        // Photos that arrive while the page is hidden only reset the capture state and the
        // shutter.
        if (!isFragmentVisible()) {
            resetCaptureState(false);
            shutterButton.resetState(isAnyPanelShowing());
            return;
        }
        this.phoneDirection = phoneDirection;
        this.phoneOrigDegrees = origDegrees;
        this.faceModeName = faceModeName;
        this.faceModeLevel = faceModeLevel;
        onPictureProcessed();
    }

    @Override
    protected void onSnapshotDone(int phoneDirection, int origDegrees, String faceModeName, float faceModeLevel) {
        // While visible, and when no decorate effect takes the picture, shows the snapshot preview
        // on the gallery layout. Otherwise the shutter and capture state are reset.
        if (isFragmentVisible() && !handleDecorateEffect()) {
            this.phoneDirection = phoneDirection;
            this.phoneOrigDegrees = origDegrees;
            this.faceModeName = faceModeName;
            this.faceModeLevel = faceModeLevel;
            snapshotManager.setListener(this);
            snapshotManager.show((ViewGroup) openGalleryLayout, mEffectId, this.phoneDirection, this.phoneOrigDegrees,
                    needDarkIcons());
            return;
        }
        resetCaptureState(false);
        shutterButton.resetState(isAnyPanelShowing());
        setShutterClickable(true);
    }

    void checkPermissionAndGuide() {
        // Opens the camera when preference 20032 (default 1) is 1, then checks the shake guide and
        // the switch-filter guide.
        if (PreferenceStore.getInstance().getInt(20032, 1) == 1) {
            openCameraIfAllowed();
        }
        checkShakeGuide();
        showSwitchFilterGuide();
    }

    @Override
    public void onDestroyView() {
        // Releases the follow-shot view and grid manager, unregisters every listener from onCreate
        // and initChildViews, and stops orientation and navigation-bar watching. It then calls
        // super and reports the exit with traceId.
        followingShotView.clear();
        followingShotView.attachTo(followShotSmallWindow);
        followingShotView.release();
        GridManager.getInstance().release();
        EventCenter.getInstance().unregister("H5EntranceDataOkEvent", h5EntranceListener);
        EventCenter.getInstance().unregister("HideH5EntranceEvent", hideH5Listener);
        EventCenter.getInstance().unregister("UpdateResultEvent", updateResultListener);
        EventCenter.getInstance().unregister("FinishDecorateFragmentEvent", finishDecorateListener);
        EventCenter.getInstance().unregister("DeleteEffectEvent", deleteEffectListener);
        EventCenter.getInstance().unregister("CheckConfigEvent", checkConfigListener);
        EventCenter.getInstance().unregister("ShowBodyTipsEvent", showBodyTipsListener);
        EventCenter.getInstance().unregister("ApplyBindMaterialEvent", applyBindMaterialListener);
        if (upgradeMessagePuller != null) {
            upgradeMessagePuller.setCallback(null);
        }
        EventCenter.getInstance().unregister("OpenFollowShotResPageEvent", openFollowShotResListener);
        EventCenter.getInstance().unregister("UpdateDeviceInfoEvent", updateDeviceInfoListener);
        if (mirrorController != null) {
            mirrorController.stopOrientationListening();
        }
        if (NavigationBarUtils.isHuawei() && NavigationBarUtils.hasNavigationBar(AppConfig.getInstance().getContext())) {
            AppConfig.getInstance().getContext().getContentResolver().unregisterContentObserver(navBarObserver);
        }
        if (recorderHelper != null) {
            recorderHelper.onPageDestroy();
        }
        if (overlayController != null) {
            overlayController.release();
        }
        super.onDestroyView();
        CameraReportManager.Companion.getInstance().reportExit(traceId);
    }

    @Override
    protected void onFragmentVisible() {
        // While the tab is not selected, the visible handling below is skipped unless
        // ignoreTabSelection is set.
        if (!isTabSelected && !ignoreTabSelection) {
            return;
        }
        // Installs the compose listener and effect id again, registers the music switch listener,
        // checks permissions and reloads the gallery preview.
        super.onFragmentVisible();
        GridManager.getInstance().setComposeListener(gridComposeListener);
        CommonConfig.setCurrentEffectId(mEffectId);
        onFragmentVisibleHook();
        EventCenter.getInstance().register(MusicSwitchEvent.ID, musicSwitchListener);
        if (!isRequestingPermission) {
            checkPermissionAndGuide();
        }
        loadRecentGalleryItem();
        Intent intent;
        if (getActivity() != null) {
            intent = getActivity().getIntent();
        } else {
            intent = null;
        }
        updateCameraTypeVisibility();
        upgradeFragment = null;
        // A composition still running when the page returns keeps its UI: a grid compose hides the
        // camera UI, and a long-video compose hides the session controls.
        if (isComposingVideo || isLongVideoComposing) {
            hideFocusView();
            shutterButton.setButtonStatus(3);
            if (isComposingVideo) {
                hideCameraUi();
            } else {
                hideLongVideoControls();
            }
        }
        boolean showingContent = isAnyPanelShowing();
        // The H5 entrance shows only with no activity intent, no panel and no long-video session.
        if (intent == null && !showingContent && !isLongVideoRecording) {
            showH5Entrance();
        } else {
            Logger.i(TAG, "onFragmentVisible: isShowingContent=" + showingContent + " mLongVideoStartRecord="
                    + isLongVideoRecording + "intent=" + intent);
        }
        // Restores the follow-shot picker or mode; the reference view plays only outside a
        // recording session.
        if (isFollowShotResShown) {
            showFollowShotRes(-1L);
        }
        if (isFollowShotMode) {
            setFollowShotMode(true);
            if (!isLongVideoRecording) {
                followingShotView.play();
            }
        }
        // A grid restore deferred by onEffectSelected is applied now.
        if (needRestoreGrid) {
            switchGrid(gridState[0], gridState[1]);
            needRestoreGrid = false;
        }
        if (isFollowShotActive()) {
            VoiceChangeManager.getInstance().setMuteMode(true);
        }
        if (hotspotPanel != null) {
            hotspotPanel.onResume();
        }
        updateBottomBar();
        updateStatusBarColor();
        if (followingShotView != null) {
            followingShotView.addObserver(followShotObserver);
        }
        updateAssistTools();
        if (musicSwitch != null) {
            musicSwitch.onFragmentVisible();
        }
    }

    protected void updateCameraTypeVisibility() {
        // The type row and follow-shot container show only when no panel, composition, long-video
        // session or follow-shot mode is active.
        if (!isAnyPanelShowing() && !isComposingVideo && !isLongVideoRecording && !isFollowShotMode) {
            cameraTypeView.setVisibility(View.VISIBLE);
            followShotContainer.setVisibility(View.VISIBLE);
        } else {
            cameraTypeView.setVisibility(View.GONE);
            followShotContainer.setVisibility(View.GONE);
        }
    }

    void updateGalleryVisibility() {
        // The gallery shows when preference 20161 (default 1) is 1 and nothing is composing or
        // recording.
        boolean showGallery = PreferenceStore.getInstance().getInt(20161, 1) == 1;
        if (!isComposingVideo && showGallery && !isLongVideoRecording && !recordingVideo) {
            setGalleryVisible(true);
        } else {
            setGalleryVisible(false);
        }
    }

    @Override
    protected void onFragmentInvisible(UiFragment fragment, boolean finishing) {
        // Going invisible stops music playback, pauses follow shot, aborts countdowns and resets
        // the shutter. An H5 entrance is hidden and moved on to the next entry.
        if (musicSwitch != null) {
            musicSwitch.onPausePlay();
        }
        EventCenter.getInstance().unregister(MusicSwitchEvent.ID, musicSwitchListener);
        isFragmentStarted = false;
        if (isFollowShotMode) {
            followingShotView.pause();
            if (followCountdownTimer != null) {
                // An interrupted follow-shot countdown with no recorded segment ends the session.
                if (!followingShotView.hasRecordedSegment()) {
                    onRecordAborted();
                }
                followCountdownTimer.stop();
            }
            followingShotView.pause();
        }
        // A time-lapse countdown still running while the shutter is held is aborted.
        if (isShutterPressed && timeLapseTimer != null && !timeLapseTimer.isStopped()) {
            onRecordAborted();
            timeLapseTimer.stop();
        }
        if (shutterButton != null) {
            shutterButton.setUpClickAble(true);
        }
        onFragmentInvisibleHook();
        super.onFragmentInvisible(fragment, finishing);
        resetShutterButton();
        if (h5EntranceLayout != null && H5DataManager.INSTANCE.hasEntry()) {
            h5EntranceLayout.setVisibility(View.GONE);
            updateH5Entrance(H5DataManager.INSTANCE.getNextEntry());
        }
        if (!snapshotManager.isShowing()) {
            setShutterClickable(true);
        }
        hotspotPanel.onPause();
        // The bottom bar is hidden only when a fragment is passed in.
        if (fragment != null) {
            setBottomBarVisible(false);
        }
        if (musicSwitch != null) {
            musicSwitch.onFragmentInvisible();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (shutterButton != null) {
            shutterButton.resetState(isAnyPanelShowing());
        }
    }

    void resetShutterButton() {
        // Brings the shutter back to idle after an interruption: cancels a held press and resets
        // GIF or video recording state. Video state is left alone while the background-hide effect
        // is active.
        if (shutterButton != null) {
            if (isShutterPressed) {
                shutterButton.stopAnim();
                shutterButton.cancelRecord();
            }
            if (isGifMode()) {
                if (recordingVideo) {
                    setRecordProgress(0L);
                }
                shutterButton.reset(4);
                if (!isAnyPanelShowing()) {
                    shutterButton.setScale(1.0F);
                }
            }
            if (!(GameEffectManager.getCurrent() instanceof BackgroundHideEffect) && shutterButton.isRecordingVideo()) {
                if (recordingVideo) {
                    setRecordProgress(0L);
                }
                shutterButton.reset(2);
                shutterButton.resetProgress();
                if (!isAnyPanelShowing()) {
                    shutterButton.setScale(1.0F);
                }
            }
        }
    }

    @Override
    protected void onCameraClosed() {
        super.onCameraClosed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 14 returns from a permission screen, so the check runs again.
        if (requestCode == 14) {
            isRequestingPermission = false;
            checkPermissionAndGuide();
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle args, Bundle result) {
        boolean restored = false;
        if (108 == requestCode) {
            setShowingUpgrade(false);
            if (this.upgradeFragment != null) {
                this.upgradeFragment = null;
            }
            String installPath = null;
            String installMd5;
            // The install path and md5 come from args first, then from result when args gave no
            // path.
            if (args != null) {
                installPath = args.getString("upgrade_install_path");
                installMd5 = args.getString("upgrade_install_md5");
            } else {
                installMd5 = null;
            }
            if (TextUtils.isEmpty(installPath) && result != null) {
                installMd5 = result.getString("upgrade_install_md5");
                installPath = result.getString("upgrade_install_path");
            }
            if (!TextUtils.isEmpty(installPath)) {
                AppUpgradeUtils.installApk(AppConfig.getInstance().isTagged(), installPath, installMd5);
            }
        } else if (1 != requestCode && 3 != requestCode) {
            if (requestCode != 2 && requestCode != 4) {
                if (1001 == requestCode) {
                    // 1001: OK (-1) retries the grid composition; anything else restores the grid.
                    if (-1 == resultCode) {
                        hideFocusView();
                        GridManager.getInstance().retryCompose();
                    } else {
                        restoreGrid();
                    }
                } else if (5 == requestCode) {
                    restoreEffectState(result);
                    isGifPending = false;
                } else if (13 == requestCode && resultCode == -1) {
                    resetLongVideo();
                } else if (13 == requestCode && isLongVideoRecording) {
                    // Cancel keeps the session: its own controls come back, not the photo
                    // controls that onFragmentVisible restored.
                    switchCameraButton.setVisibility(View.GONE);
                    showLongVideoControls();
                }
            } else {
                // restore_effect_bar defaults to true; only an explicit false hides the effect
                // bar.
                if (result != null && !result.getBoolean("restore_effect_bar", true)) {
                    hideEffectBar();
                }
                restoreEffectState(result);
            }
        } else {
            showDecorateTipsIfNeeded();
            resumePreview();
            if (result != null && !result.getBoolean("restore_effect_bar", true)) {
                hideEffectBar();
            }
            // Back from a video editor during long video: result 8888, which also calls onSaved
            // below, ends the session and leaves follow shot if it is on; any other result brings
            // the session controls back.
            if (isLongVideoRecording) {
                if (resultCode == 8888) {
                    if (isFollowShotMode) {
                        isFirstFollowStart = true;
                        setFollowShotMode(false);
                        onLongVideoSelected(true);
                        applyGridState(gridState);
                        VoiceChangeManager.getInstance().setMuteMode(false);
                    }
                    resetLongVideo();
                    shutterButton.setVisibility(View.VISIBLE);
                } else {
                    showLongVideoControlsAfterFail();
                }
            } else {
                // Outside long video, the effect state and grid are restored; the restored flag
                // decides how the shutter resets.
                restored = restoreEffectState(result);
                restoreGrid();
            }
            shutterButton.resetProgress();
            // Photo results (1) reset the photo state; the other codes here reset the video state.
            if (requestCode == 1) {
                shutterButton.resetState(restored);
            } else {
                shutterButton.resetVideoState(restored);
            }
            if (resultCode == 8888) {
                onSaved();
            }
            updateAssistTools();
            if (isAdded()) {
                NotifyPermissionGuide.INSTANCE.showIfNeeded(getActivity(),
                        getString(R.string.open_system_notify_permission_type_camera), "first_save");
            }
        }
        // Codes 1, 3 and 5 also run onReturnFromDecorate.
        if (requestCode == 1 || requestCode == 5 || requestCode == 3) {
            onReturnFromDecorate();
        }
        showPendingUpgrade();
        refreshLight();
        super.onFragmentResult(requestCode, resultCode, args, result);
    }

    public void refreshLight() {
        if (needRefreshLight) {
            updateLightTip(-1);
        }
    }

    @Override
    protected void lockUi() {
        // Locking also stops touches on the type row, and unlockUi restores them.
        super.lockUi();
        cameraTypeView.setTouchAble(false);
    }

    @Override
    protected void unlockUi() {
        super.unlockUi();
        cameraTypeView.setTouchAble(true);
    }

    @Override
    public void updateRatioLayout() {
        // Styles every control for cameraRatio: 0 is full screen with white icons and text; ratio
        // 2, or ratio 1 on tall or notched screens, uses dark icons. It also hides the grid status
        // unless the ratio is 2, and lays out the bottom.
        super.updateRatioLayout();
        if (cameraRatio != 2) {
            gridStatusView.setVisibility(View.GONE);
        }
        if (isFollowShotMode && followingShotView.isRecording()) {
            previewLayout.setIsFullScreenMode(false);
        }
        boolean isSquare = cameraRatio == 2;
        boolean isNormal = cameraRatio == 1;
        boolean darkIcons = isSquare || (isNormal && isTallScreen) || (isNormal && hasNotch);
        effectPanel.setBottomHeight(cameraBgView.getTargetRectBottomHeight());
        effectPanel.setCameraRatio(cameraRatio);
        filterPanel.setCameraRatio(cameraRatio);
        subFilterPanel.setCameraRatio(cameraRatio);
        effectBtnView.setFullScreenStyle(cameraRatio == 0);
        filterBtnView.setFullScreenStyle(cameraRatio == 0);
        beautyBtnView.setFullScreenStyle(cameraRatio == 0);
        galleryBtnView.setFullScreen(cameraRatio == 0);
        switchCameraButton.setBackgroundResource(darkIcons ? R.drawable.camera_ic_lens_b : R.drawable.camera_ic_lens_w);
        switchCameraButton.setBackgroundResource(darkIcons ? R.drawable.camera_ic_lens_b : R.drawable.camera_ic_lens_w);
        settingButton.setBackgroundResource(darkIcons ? R.drawable.camera_ic_more_b : R.drawable.camera_ic_more_w);
        longVideoResetBtn.setBackgroundResource(darkIcons ? R.drawable.editor_ic_close_b : R.drawable.editor_ic_close_w);
        longVideoResetBtn.setBackgroundResource(darkIcons ? R.drawable.editor_ic_close_b : R.drawable.editor_ic_close_w);
        followShotBtn.setBtnTextColor(cameraRatio == 0);
        gridSettingPanel.setRatioButtonBackground(darkIcons, gridMode, ratioButton);
        MainPageManager.getInstance().setDarkStyle(darkIcons);
        updateMoreButtonBackground();
        shutterButton.setFullScreenStyle(cameraRatio == 0);
        boolean isFullMode = cameraRatio == 0;
        longVideoConfirmBtn.setBtnImageRes(isFullMode ? R.drawable.video_ic_affirm_w_p : R.drawable.video_ic_affirm_b_p);
        int textColor = isFullMode
                ? ContextCompat.getColor(AppConfig.getInstance().getContext(), R.color.white)
                : ContextCompat.getColor(AppConfig.getInstance().getContext(), R.color.app_color);
        longVideoConfirmBtn.setBtnTextColor(textColor);
        longVideoConfirmBtn.setBtnTextShader(isFullMode);
        longVideoAbortBtn.setBtnImageRes(isFullMode ? R.drawable.video_ic_delete_w_n : R.drawable.video_ic_delete_b_n);
        longVideoAbortBtn.setBtnTextColor(isFullMode);
        updateBottomLayout();
    }

    @Override
    public void onPanelVisibilityChanged(boolean shown) {
        // While a panel shows, GIF grids and the grid panel's release clicks are off. A ratio lock
        // still pending when a panel opens is cancelled with a tip.
        super.onPanelVisibilityChanged(shown);
        if (cameraRatio == 2) {
            gridStatusView.setVisibility(View.GONE);
        }
        gridSettingPanel.setGifGridEnable(!shown);
        gridSettingPanel.setUpClickable(!shown);
        if (shown && pendingGridMode == 1) {
            effectPanel.cancelSelectedEffect();
            pendingGridMode = 0;
            enableGridSwitch();
            showCannotApplyStickerTip();
        }
        updateBottomLayout();
    }

    /**
     * Makes mode the current grid and applies it, updating GridManager. Returns whether the change
     * crosses ratio groups (see isRatioChanged).
     */
    private boolean switchGrid(int category, int mode) {
        boolean ratioChanged = isRatioChanged(this.gridMode, mode);
        this.gridMode = mode;
        GridConfig gridConfig = GridStore.getGridConfig(mode);
        ratioLabel = getRatioLabel(category, mode);
        applyGrid(gridConfig);
        updateMoreButtonBackground();
        boolean needReposition = needDarkIcons();
        gridSettingPanel.setRatioButtonBackground(needReposition, mode, ratioButton);
        MainPageManager.getInstance().setDarkStyle(needReposition);
        return ratioChanged;
    }

    /**
     * Modes 0 and 1 form one group, and 3 and 4 another; a change counts only when it moves
     * between different groups or outside them. Examples: 0 to 1 false, 3 to 4 false, 1 to 3 true,
     * 2 to 2 false, 0 to 2 true.
     */
    private boolean isRatioChanged(int oldMode, int newMode) {
        // After a circle-mode swap, the old mode is read from preference 159 instead.
        if (isGridReset) {
            oldMode = PreferenceStore.getInstance().getInt(159, 1);
            isGridReset = false;
        }
        return oldMode != newMode && (oldMode != 0 && oldMode != 1 || newMode != 0 && newMode != 1)
                && (oldMode != 3 && oldMode != 4 || newMode != 3 && newMode != 4);
    }

    /**
     * Label for reports. Category 0 gives a fixed text label; category 1 maps modes 0 to 4 to
     * fixed labels, with mode 1 giving full or 9:16 by GridStore's setting; any other input keeps
     * 9:16.
     */
    private String getRatioLabel(int category, int mode) {
        String label = "9:16";
        if (category == 1) {
            switch (mode) {
                case 0:
                    label = "\u5c0f\u8138";
                    break;
                case 1:
                    label = GridStore.isFullScreenEnabled() ? "full" : "9:16";
                    break;
                case 2:
                    label = "3:4";
                    break;
                case 3:
                    label = "1:1";
                    break;
                case 4:
                    label = "\u5706\u5f62";
                    break;
                default:
                    break;
            }
        } else if (category == 0) {
            label = "\u5c0f\u8138";
        }
        return label;
    }

    @Override
    protected boolean isFullScreenCapture() {
        return super.isFullScreenCapture();
    }

    @Override
    public boolean supportsGifMode() {
        return true;
    }

    void applyGrid(GridConfig gridConfig) {
        applyGrid(gridConfig, true);
    }

    /**
     * Applies a grid's ratio, top bar tint, grid status and picture type; updateManager also
     * pushes the grid to GridManager and refreshes the type row. The compose listener is installed
     * again either way.
     */
    void applyGrid(GridConfig gridConfig, boolean updateManager) {
        int pictureType = 1;
        // Grid id 4 in photo type uses a black tint (-16777216 is 0xFF000000) and shows the grid
        // status unless full screen. A ratio-2 grid on a notched screen also gets black; the rest
        // get white (-1).
        if (gridConfig.getId() == 4 && cameraTypeView.getCameraType() == 0) {
            topStatusBar.setTint(-16777216, false);
            if (cameraRatio != 0) {
                showGridStatus();
            }
        } else {
            gridStatusView.setVisibility(View.GONE);
            if (gridConfig.getCameraRatio() == 2 && hasNotch) {
                topStatusBar.setTint(-16777216, false);
            } else {
                topStatusBar.setTint(-1, true);
            }
        }
        setCameraRatio(gridConfig.getCameraRatio(), false);
        // Picture type is 1 only for grid id 0; a change redraws the picture frame.
        if (gridConfig.getId() != 0) {
            pictureType = 0;
        }
        if (mPictureType != pictureType) {
            mPictureType = pictureType;
            updatePictureFrame(null);
        }
        if (updateManager) {
            GridManager.getInstance().setGrid(gridConfig);
            shutterButton.setButtonStatus(0);
            shutterButton.setRecordDuration(10000.0F);
            updateCameraTypeVisibility();
        } else {
            shutterButton.setButtonStatus(0);
            shutterButton.setRecordDuration(10000.0F);
        }
        GridManager.getInstance().setComposeListener(gridComposeListener);
    }

    @Override
    protected void onRatioApplied() {
        super.onRatioApplied();
        // Circle mode 4 shows its status once the ratio is applied, when lastCameraRatio is 0.
        if (gridMode == 4 && lastCameraRatio == 0) {
            showGridStatus();
        }
    }

    private void showGridStatus() {
        // Fades the grid status in over 100 ms unless it is already visible.
        if (gridStatusView.getVisibility() == View.VISIBLE) {
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fadein);
        animation.setDuration(100L);
        gridStatusView.setVisibility(View.VISIBLE);
        gridStatusView.update();
        gridStatusView.startAnimation(animation);
    }

    @Override
    public void onEffectModeChanged(boolean enabled) {
        // Effect mode on unlocks the settings and grid buttons and hides the grid status. Off
        // applies the current grid again without updating GridManager and picks the settings icon
        // by the dark-icon rule.
        CommonConfig.setEffectMode(enabled);
        super.onEffectModeChanged(enabled);
        filterPanel.refreshPanel();
        effectPanel.refresh();
        if (supportsEffectMode() && enabled) {
            lockSettingButton(false);
            lockGridButton(false);
            gridStatusView.setVisibility(View.GONE);
        } else {
            applyGrid(GridManager.getInstance().getCurrentGrid(), false);
            int moreRes = (cameraRatio == 2 || cameraRatio == 1 && (isTallScreen || hasNotch))
                    ? R.drawable.camera_ic_more_b
                    : R.drawable.camera_ic_more_w;
            settingButton.setBackgroundResource(moreRes);
        }
    }

    public void layoutGridStatus() {
        // Sizes the grid status layer to the preview: the full screen height for ratio 0,
        // otherwise width × 4/3 (1080 px wide gives 1440 px). Other ratios on notched screens also
        // drop below the toolbar and status bar.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gridStatusLayout.getLayoutParams();
        layoutParams.width = ScreenMetrics.getScreenWidth();
        layoutParams.topMargin = 0;
        if (cameraRatio == 0) {
            layoutParams.height = ScreenMetrics.getScreenHeight();
        } else if (cameraRatio == 1) {
            layoutParams.height = (int) (ScreenMetrics.getScreenWidth() * 4.0F / 3.0F);
        } else {
            double width = ScreenMetrics.getScreenWidth();
            layoutParams.height = (int) (width * 1.3333333333333333);
            if (hasNotch) {
                layoutParams.topMargin = topToolBarHeight + ScreenUtils.getStatusBarHeight(getContext());
            }
        }
        gridStatusLayout.setLayoutParams(layoutParams);
    }

    @Override
    public void setCameraRatio(int ratio, boolean animate) {
        // Grid status layout and type row style follow every ratio change; the status bar colour
        // updates once the type row exists.
        super.setCameraRatio(ratio, animate);
        layoutGridStatus();
        if (cameraTypeView != null) {
            cameraTypeView.setFullScreenStyle(ratio == 0);
            updateStatusBarColor();
        }
    }

    @Override
    public void setShutterEnable(boolean enable) {
        // Also gates the shutter's release clicks.
        super.setShutterEnable(enable);
        if (shutterButton != null) {
            shutterButton.setUpClickAble(enable);
        }
    }

    public void setComposing(boolean composing) {
        if (composing) {
            shutterButton.startComposeAnim();
        } else {
            shutterButton.stopComposeAnim();
        }
    }

    void restoreGrid() {
        // Applies GridManager's current grid again, updating the manager too.
        applyGrid(GridManager.getInstance().getCurrentGrid());
    }

    @Override
    protected boolean interceptTouch(MotionEvent event) {
        // Every touch is taken while a grid video is composing.
        return isComposingVideo || super.interceptTouch(event);
    }

    private void setFlashHidden(boolean hide) {
        topStatusBar.setIsHide(hide);
    }

    @Override
    public void onPanelShow() {
        // An opening panel hides the bottom bar, type row, follow-shot container and the
        // long-video confirm and abort buttons; the effect panel also shows recommendations
        // outside follow shot.
        super.onPanelShow();
        setBottomBarVisible(false);
        cameraTypeView.setVisibility(View.GONE);
        followShotContainer.setVisibility(View.GONE);
        if (isLongVideoRecording) {
            longVideoAbortBtn.setVisibility(View.GONE);
            longVideoConfirmBtn.setVisibility(View.GONE);
        }
        if (effectPanel.isShowing() && effectRecommendView != null && !isFollowShotMode) {
            effectRecommendView.showForEffect(mEffectId, effectPanel.getBarHeight());
        }
        if (followShotToolLayout != null) {
            followShotToolLayout.setTssSpeedVisibility(false);
        }
    }

    @Override
    public void onPanelHide() {
        // A closing panel restores the bottom bar, the type row when not recording, and the
        // long-video controls when the shutter is not held. Buttons still blocked by a follow-shot
        // countdown stay hidden.
        super.onPanelHide();
        updateBottomBar();
        if (!recordingVideo) {
            updateCameraTypeVisibility();
        }
        if (isLongVideoRecording && !isShutterPressed) {
            longVideoAbortBtn.setVisibility(View.VISIBLE);
            longVideoResetView.setVisibility(View.VISIBLE);
            longVideoConfirmBtn.setVisibility(View.VISIBLE);
            effectBtnView.hide();
            galleryBtnView.hide();
        }
        if (isFollowShotMode && mDelayTime != 0) {
            filterBtnView.hide();
            effectBtnView.hide();
            beautyBtnView.hide();
            galleryBtnView.hide();
        }
        if (effectRecommendView != null) {
            effectRecommendView.setRecommendVisible(false);
        }
        if (followShotToolLayout != null) {
            followShotToolLayout.setTssSpeedVisibility(true);
        }
        refreshHint();
    }

    private void checkShakeGuide() {
        // Shake guide preferences: fresh installs set both 179 and 180 to 0 and show nothing.
        // Others show the shake guide when 179 (default 1) is 1, or else the hint when 180 is 1.
        boolean freshInstall = AppConfig.getInstance().isNewUser();
        boolean needShowHint = false;
        boolean needShowShake;
        if (freshInstall) {
            PreferenceStore.getInstance().setInt(179, 0);
            PreferenceStore.getInstance().setInt(180, 0);
            needShowShake = false;
        } else {
            needShowShake = PreferenceStore.getInstance().getInt(179, 1) == 1;
            if (PreferenceStore.getInstance().getInt(180, 0) == 1) {
                needShowHint = true;
            }
        }
        if (needShowShake) {
            filterBtnView.showShakeGuide();
            filterBtnView.setNeedShowShakeAnim(true);
            PreferenceStore.getInstance().setInt(179, 1);
        } else if (needShowHint && !isAnyPanelShowing()) {
            refreshHint();
        }
    }

    public boolean canShowPanel() {
        // Panels may open only outside a long-video session.
        return !isLongVideoRecording;
    }

    protected void setGalleryVisible(boolean visible) {
        if (visible) {
            openGalleryButton.setVisibility(View.VISIBLE);
            openGalleryLayout.setVisibility(View.VISIBLE);
            openGalleryText.setVisibility(View.VISIBLE);
        } else {
            openGalleryButton.setVisibility(View.GONE);
            openGalleryLayout.setVisibility(View.GONE);
            openGalleryText.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean isControlVolume() {
        // Follow shot always controls volume.
        if (isFollowShotMode) {
            return true;
        }
        return super.isControlVolume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key order: tips dismissed; a long compose or permission dialog consumes every key; the
        // upgrade dialog gets back; volume keys are consumed while a GIF is pending; then the game
        // effect. Back then closes the hotspot panel, other panels, the picker or follow shot, and
        // during long video asks to abort.
        dismissDecorateTips();
        if (isLongVideoComposing) {
            return true;
        }
        if (isPermissionDialogShowing) {
            return true;
        }
        if (upgradeFragment != null) {
            upgradeFragment.onBackKey();
        }
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)
                && isGifPending && currentChildFragment == null) {
            return true;
        }
        GameEffect gameEffect = GameEffectManager.getCurrent();
        if (gameEffect != null && gameEffect.onKeyDown(keyCode, event)) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            FragmentActivity activity = getActivity();
            if (activity != null && hotspotPanel.dismiss(activity)) {
                return true;
            }
            if (isAnyPanelShowing() && dismissAllPanels()) {
                return true;
            }
            if (isFollowShotResShown && followShotResLayout != null) {
                followShotResLayout.handleAction(new BackAction());
                return true;
            }
            if (isFragmentVisible() && isFollowShotMode && mDelayTime == 0 && !isShutterPressed) {
                exitFollowShot();
                return true;
            }
        }
        // 长视频录制时点击返回，弹出撤销确认
        if (isLongVideoRecording && isFragmentVisible() && keyCode == KeyEvent.KEYCODE_BACK) {
            showAbortRecordDialog();
            resetShutterButton();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the dialog flag, registers ShowAdjustBarEvent (removed in onPause), tells the
        // lifecycle tracker and refreshes the assist tools.
        isDialogShowing = false;
        EventCenter.getInstance().register("ShowAdjustBarEvent", showAdjustBarListener);
        LaunchTimeRecorder.multiResumeTime = System.currentTimeMillis();
        if (recorderHelper != null) {
            recorderHelper.onPageResume();
        }
        updateAssistTools();
    }

    private void showEffectRecommend(final Long effectId, final int type) {
        // Opens the effect panel in recommend mode for this id 500 ms later.
        mUiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                effectPanel.setRecommendMode(true);
                effectPanel.showRecommend(effectId, type);
            }
        }, 500L);
    }

    private void onPictureProcessed() {
        // After a photo, a decorate effect saves it directly; otherwise the picture editor opens,
        // the camera fades, and the type row is frozen for 100 ms.
        isComposingVideo = false;
        if (handleDecorateEffect()) {
            return;
        }
        openPictureDecorate();
        onSnapshotDone();
        startFadeOut();
        cameraTypeView.setTouchAble(false);
        mUiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideSwitchFilterGuide();
                cameraTypeView.setTouchAble(true);
            }
        }, 100L);
    }

    protected void openPictureDecorate() {
        // Starts the photo editor with request code 1 and passes the editor callback, sticker flag
        // and scene.
        BaseDecorateFragment fragment = startSubFragment(1, FragmentDecoratePicture.class, buildPictureBundle());
        fragment.setEditorCallback(editorCallback);
        fragment.setSendToSticker(sendToSticker);
        fragment.setFromScene(fromScene);
    }

    @NotNull
    protected Bundle buildPictureBundle() {
        // Photo editor arguments. content_ratio is width / height: ratio 0 uses the screen (1080 /
        // 2340 ≈ 0.46), ratio 1 is 0.75, and other ratios are 1.
        Bundle bundle = new Bundle();
        bundle.putInt("send_type", sendType);
        bundle.putInt("send_exit", sendExit);
        bundle.putInt("phoneDirection", phoneDirection);
        bundle.putInt("phoneOrigDegress", phoneOrigDegrees);
        bundle.putString("effect_name", effectName);
        bundle.putLong("effect_id", mEffectId);
        bundle.putInt("camera_ratio", cameraRatio);
        bundle.putString("face_mode_name", faceModeName);
        bundle.putString("publish_receive_conversationid", publishConversationId);
        bundle.putString("face_mode_level", String.valueOf(faceModeLevel));
        bundle.putBoolean("come_from_multi_camera", true);
        // The filter id is added only when FilterReportHelper returns one, and a non-empty id must
        // be numeric for parseLong.
        String filterId = FilterReportHelper.getFilterId(5);
        bundle.putInt("grid_id", gridMode);
        if (!TextUtils.isEmpty(filterId)) {
            bundle.putLong("filter_id", Long.parseLong(filterId));
        }
        float contentRatio = 1.f;
        switch (cameraRatio) {
            case 0:
                contentRatio = (float) ScreenMetrics.getScreenWidth() / DeviceUtils.getScreenHeight();
                break;
            case 1:
                contentRatio = 0.75f;
                break;
            default:
                break;
        }
        bundle.putFloat("content_ratio", contentRatio);
        bundle.putBoolean("is_flipped", mirrorController != null && mirrorController.isFlipped());
        bundle.putBoolean("is_from_main_shot_page", true);
        bundle.putString("take_picture_uuid", pictureId);
        bundle.putBoolean("is_need_collect_facial_data", needCollectFacialData);
        return bundle;
    }

    private boolean handleDecorateEffect() {
        // Effects that need the decorate step save the picture with the effect and return true, so
        // the normal editor path is skipped.
        if (EffectActionHelper.needSendToDecorate(EffectStorage.getInstance().findEffectById(mEffectId))) {
            // 非美拍页保存图片为全屏，需要裁剪
            if (cameraTypeView.getCameraType() == 0 && !isFrontCamera() && isFullScreenCapture()) {
                setCropPicture(false);
            }
            savePictureWithEffect(phoneDirection);
            return true;
        }
        return false;
    }

    private void onGridVideoComposed(String videoPath) {
        // Grid composition finished: hides the shutter and, while the activity exists, opens the
        // video editor with request code 3; the camera then fades.
        isComposingVideo = false;
        setComposing(false);
        shutterButton.setVisibility(View.GONE);
        if (getActivity() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("video_path", videoPath);
            bundle.putInt("phoneDirection", phoneDirection);
            bundle.putBoolean("is_Gif", isGifMode());
            bundle.putBoolean("control_volume", isControlVolume());
            bundle.putBoolean("is_mix_audio", mixAudio);
            bundle.putBoolean("is_watermark_already_add", isWatermarkAdded);
            bundle.putInt("fragment_container_id", R.id.fl_fragment_content_container);
            bundle.putBoolean("is_flipped", mirrorController != null && mirrorController.isFlipped());
            fillVideoBundle(bundle);
            BaseDecorateFragment fragment = startSubFragment(3, VideoDecorateFragment.class, bundle);
            fragment.setEditorCallback(editorCallback);
            fragment.setSendToSticker(sendToSticker);
            fragment.setFromScene(fromScene);
        }
        onSnapshotDone();
        startFadeOut();
    }

    protected Bundle fillVideoBundle(Bundle bundle) {
        // Fields shared by every video editor bundle; callers add their own around it, and a later
        // put of the same key wins.
        bundle.putInt("send_type", sendType);
        bundle.putInt("send_exit", sendExit);
        bundle.putInt("phoneOrigDegress", phoneOrigDegrees);
        bundle.putString("effect_name", effectName);
        bundle.putLong("effect_id", mEffectId);
        bundle.putInt("camera_ratio", cameraRatio);
        bundle.putString("face_mode_name", faceModeName);
        bundle.putString("publish_receive_conversationid", publishConversationId);
        bundle.putString("face_mode_level", String.valueOf(faceModeLevel));
        bundle.putBoolean("come_from_multi_camera", true);
        bundle.putInt("grid_id", gridMode);
        bundle.putLongArray("effect_id_list", getRecordedEffectIds());
        return bundle;
    }

    @Override
    protected void onSnapshotDone() {
        // Also fades out the camera tool layout over 300 ms.
        super.onSnapshotDone();
        if (getContext() == null) {
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.fadeout);
        animation.setDuration(300L);
        cameraToolLayout.setAnimation(animation);
        cameraToolLayout.animate();
    }

    private void startFollowShotCountdown() {
        // Follow-shot countdown: three seconds with settings, grid and UI locked and shutter
        // release off. The first press of a take also starts the reference recording.
        mDelayTime = 3;
        lockSettingButton(true);
        lockGridButton(true);
        lockUi();
        shutterButton.setUpClickAble(false);
        followingShotView.pause();
        if (isFirstFollowStart) {
            followingShotView.startRecording();
            isFirstFollowStart = false;
        }
        followCountdownTimer = new FrameTimer(Looper.getMainLooper(), followCountdownListener);
        followCountdownTimer.start(0L, 1000L);
        hideCameraUi();
    }

    private void startLongVideoRecord() {
        // Starts camera recording, marks the session and locks grid changes; the shutter animation
        // values differ when a panel is open.
        startRecording();
        isLongVideoRecording = true;
        gridSettingPanel.setLockedByRecording(true);
        if (isAnyPanelShowing()) {
            shutterButton.startRecordAnim(150, 250);
        } else {
            shutterButton.startRecordAnim(100, 0);
        }
        setRecordingTipsVisible(true);
    }

    void showAbortRecordDialog() {
        // Confirm dialog with request code 13; onFragmentResult resets the session on OK.
        isDialogShowing = true;
        Bundle bundle = new Bundle();
        bundle.putString("content", getString(R.string.str_cancel_record));
        bundle.putString("title", getString(R.string.str_abort_edit_title));
        startSubFragment(13, ConfirmDialogFragment.class, bundle);
    }

    void resetLongVideo() {
        // Ends the long-video session: clears segments and flags, restores controls, blocks the
        // shutter for 300 ms, and restarts follow-shot playback if visible.
        setShutterEnable(false);
        isLongVideoRecording = false;
        gridSettingPanel.setLockedByRecording(false);
        isShutterPressed = false;
        isMixAudio = false;
        recordedVideoPaths.clear();
        recordedEffectIds.clear();
        longVideoAbortBtn.setVisibility(View.GONE);
        longVideoResetView.setVisibility(View.GONE);
        longVideoConfirmBtn.setVisibility(View.GONE);
        shutterButton.reset(1);
        unlockUi();
        showCameraUi();
        refreshHint();
        mUiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setShutterEnable(true);
            }
        }, 300L);
        if (isFollowShotMode && isFragmentVisible()) {
            isFirstFollowStart = true;
            followingShotView.setSoundEnabled(false);
            followingShotView.play();
        }
        refreshLight();
        // Grid mode 1 forced with no lock pending goes back to the saved grid outside follow shot;
        // for example gridState {1, 3} with gridMode 1 switches back to mode 3.
        if (gridState[1] != gridMode && gridMode == 1 && pendingGridMode == 0 && !isFollowShotMode) {
            gridMode = gridState[1];
            applyGridMode(gridMode);
        }
    }

    /**
     * 长视频撤销时，首次显示撤销引导提示
     */
    private void showAbortTips() {
        if (PreferenceStore.getInstance().getInt(50, 1) == 1) {
            abortTipsText.setVisibility(View.VISIBLE);
            abortTipsText.animate().setListener(null).cancel();
            abortTipsText.setAlpha(1.0F);
            // The hint fades over 500 ms after a 1 s delay and is then hidden.
            abortTipsText.animate().alpha(0.0F).setDuration(500L).setStartDelay(1000L)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            abortTipsText.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    }).start();
            PreferenceStore.getInstance().setInt(50, 0);
        }
    }

    private void hideLongVideoControls() {
        // Hides the session controls and camera UI and shows the composing state on the shutter.
        longVideoAbortBtn.setVisibility(View.GONE);
        longVideoResetView.setVisibility(View.GONE);
        longVideoConfirmBtn.setVisibility(View.GONE);
        hideCameraUi();
        shutterButton.showComposing();
    }

    private void showLongVideoControlsAfterFail() {
        // Reverses hideLongVideoControls after a failed or declined composition.
        longVideoAbortBtn.setVisibility(View.VISIBLE);
        longVideoResetView.setVisibility(View.VISIBLE);
        longVideoConfirmBtn.setVisibility(View.VISIBLE);
        showCameraUi();
        shutterButton.hideComposing();
        shutterButton.setVisibility(View.VISIBLE);
        setShutterEnable(true);
    }

    private void updateTimeLapse() {
        // Time lapse is off in GIF; otherwise its selection comes from preference 20093.
        boolean timeLapseEnable = !isGifMode();
        settingLayout.setTimeLapseEnable(timeLapseEnable);
        if (timeLapseEnable) {
            boolean selected = PreferenceStore.getInstance().getInt(20093, 0) == 1;
            settingLayout.setTimeLapseSelected(selected);
        } else {
            settingLayout.setTimeLapseSelected(false);
        }
    }

    private void applyGridMode(int mode) {
        // Applies a grid mode. In long video, circle mode 4 becomes the saved mode (preference
        // 159, default 1) and isGridReset marks the swap; long video also disables video grids.
        GridConfig gridConfig = GridStore.getGridConfig(mode);
        isGridReset = false;
        if (longVideoMode && mode == 4) {
            mode = PreferenceStore.getInstance().getInt(159, 1);
            ratioLabel = getRatioLabel(1, mode);
            gridConfig = GridStore.getGridConfig(mode);
            isGridReset = true;
        }
        applyGrid(gridConfig);
        gridSettingPanel.setSelectedRatio(new int[]{0, mode});
        boolean needReposition = needDarkIcons();
        gridSettingPanel.setRatioButtonBackground(needReposition, mode, ratioButton);
        MainPageManager.getInstance().setDarkStyle(needReposition);
        if (longVideoMode) {
            gridSettingPanel.setVideoGridEnable(false);
        }
        updateMoreButtonBackground();
    }

    private void updateMoreButtonBackground() {
        // Dark more icon for ratio 2, or for ratio 1 on tall or notched screens; white otherwise.
        int bgResId = cameraRatio != 2 && (cameraRatio != 1 || !isTallScreen && !hasNotch)
                ? R.drawable.camera_ic_more_w
                : R.drawable.camera_ic_more_b;
        settingButton.setBackgroundResource(bgResId);
    }

    private void composeLongVideo() {
        // Joins the segments: stops recording, hides and locks the controls, writes a concat list
        // of recordedVideoPaths and has FFmpeg produce a new mp4. Success opens the editor,
        // merging follow-shot audio first in follow shot; failure brings the controls back.
        if (fuCameraView != null) {
            fuCameraView.getFuCameraCore().stopRecord();
        }
        hideLongVideoControls();
        shutterButton.finishRecord();
        setShutterEnable(false);
        setDeleteMode(false);
        isLongVideoComposing = true;
        final String outputPath = PathConstants.INSTANCE.getVideoDir() + "/" + CacheFileUtils.generateFileName() + ".mp4";
        String listPath = CacheFileUtils.writeConcatList(Constants.concatListDir, recordedVideoPaths);
        FFmpegExecutor.getInstance().concatVideos(outputPath, listPath, new FFmpegExecutor.Callback() {
            @Override
            public void onSuccess() {
                if (!isFollowShotMode) {
                    openVideoDecorate(outputPath);
                } else {
                    mergeFollowShotAudio(outputPath);
                }
            }

            @Override
            public void onFailed() {
                onComposeFailed();
            }
        });
    }

    private void mergeFollowShotAudio(String finalPath) {
        String followVideoPath = this.followShotVideoPath;
        // When the follow-shot video path is empty or the file is gone, nothing is merged and
        // the composed video opens as it is.
        if (TextUtils.isEmpty(followVideoPath)) {
            openVideoDecorate(finalPath);
            return;
        }
        if (!new File(followVideoPath).exists()) {
            openVideoDecorate(finalPath);
            return;
        }
        // The composed duration is in ms and is passed in seconds; for example 12500 ms passes
        // 12.5.
        float duration = MediaUtils.getVideoDuration(finalPath);
        // Every .mp4 in the path is replaced: /v/a.mp4 becomes /v/a_merged.mp4.
        final String outputPath = finalPath.replace(".mp4", "_merged.mp4");
        Logger.i(TAG, outputPath + ", " + duration + ", " + followVideoPath);
        FFmpegExecutor.getInstance().mergeAudio(finalPath, followVideoPath, outputPath, duration / 1000.0F,
                new FFmpegExecutor.Callback() {
                    @Override
                    public void onSuccess() {
                        openVideoDecorate(outputPath);
                    }

                    @Override
                    public void onFailed() {
                        onComposeFailed();
                    }
                });
    }

    private void onComposeFailed() {
        // A failed compose brings the session back for another try, shows a tip and resumes
        // preview.
        showLongVideoControlsAfterFail();
        showTips(R.string.str_compose_fail, -34182);
        isLongVideoComposing = false;
        resumePreview();
    }

    private void openVideoDecorate(String finalPath) {
        // Opens the long-video editor. effect_id is the last segment's effect, or the current
        // effect when there is none, and replaces fillVideoBundle's value. sendType 0 uses request
        // code 4 with no report; other values use 3 and report the finish.
        Bundle bundle = new Bundle();
        bundle.putString("video_path", finalPath);
        bundle.putInt("phoneDirection", phoneDirection);
        bundle.putBoolean("is_Gif", isGifMode());
        bundle.putBoolean("is_long_video", true);
        bundle.putBoolean("is_fs_mode", isFollowShotMode);
        bundle.putBoolean("is_mix_audio", isMixAudio);
        fillVideoBundle(bundle);
        long finalEffectId = recordedEffectIds.size() > 0
                ? recordedEffectIds.get(recordedEffectIds.size() - 1).longValue() : mEffectId;
        bundle.putLong("effect_id", finalEffectId);
        bundle.putBoolean("is_watermark_already_add", isWatermarkAdded);
        bundle.putInt("fragment_container_id", R.id.fl_fragment_content_container);
        BaseDecorateFragment fragment;
        if (sendType == 0) {
            fragment = startSubFragment(4, VideoDecorateFragment.class, bundle);
        } else {
            fragment = startSubFragment(3, VideoDecorateFragment.class, bundle);
            JSONObject object = ReportHelper.buildReportJson(2);
            if (object != null) {
                if (isFollowShotMode) {
                    FollowingShotReporter.reportEvent("take_imitation_video_finish", object);
                } else {
                    DataReportManager.getInstance().report("take_long_video_finish", object, StatsPltf.TOUTIAO);
                }
            }
        }
        fragment.setEditorCallback(editorCallback);
        fragment.setSendToSticker(sendToSticker);
        fragment.setFromScene(fromScene);
        shutterButton.setVisibility(View.GONE);
        shutterButton.hideComposing();
        isLongVideoComposing = false;
    }

    private void setRecordingTipsVisible(boolean visible) {
        // Recording tip colours follow the ratio: white with a dark shadow in full screen, black
        // otherwise. CycleInterpolator(70) over 70000 ms blinks once a second for 70 s.
        if (visible) {
            recordingTipsLayout.setVisibility(View.VISIBLE);
            int shadowColorDark = ContextCompat.getColor(getActivity(), R.color.black_forty_percent);
            int shadowColorNone = ContextCompat.getColor(getActivity(), R.color.transparent);
            int normalColor = ContextCompat.getColor(getActivity(), R.color.white);
            int fullColor = ContextCompat.getColor(getActivity(), R.color.black);
            boolean recordingInFullMode = cameraRatio == 0;
            recordingTipsText.setTextColor(recordingInFullMode ? normalColor : fullColor);
            recordingTipsText.setShadowLayer(DensityUtils.dp2px(5.f), 0.f, 0.f,
                    recordingInFullMode ? shadowColorDark : shadowColorNone);
            // 开启闪烁圈动画
            recordingTipsImage.setAlpha(0.f);
            recordingTipsImage.animate().alpha(1.f).setInterpolator(new CycleInterpolator(70)).setDuration(70000)
                    .start();
        } else {
            recordingTipsImage.animate().cancel();
            recordingTipsLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void handleIntent(Intent intent) {
        // While hidden, a current child fragment is finished first; then the upgrade push and
        // deeplink are read from the intent.
        if (!isFragmentVisible() && currentChildFragment != null) {
            currentChildFragment.finish();
        }
        if (intent == null) {
            return;
        }
        handleUpgradePush(intent);
        handleDeeplink(intent);
    }

    private void handleDeeplink(Intent intent) {
        // Reads is_push and the deeplink URI (the string extra first, else a Uri parcelable) and
        // routes effect, filter and camera pages.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            isPushLaunch = bundle.getBoolean("is_push");
        }
        Uri uri = null;
        if (bundle != null) {
            String url = bundle.getString("uri_cmd_full");
            // Any exception from parsing leaves uri null, so the parcelable form is tried.
            try {
                uri = Uri.parse(url);
            } catch (Exception e) {
                uri = null;
            }
        }
        if (uri == null) {
            uri = (Uri) intent.getParcelableExtra("uri_cmd_full");
        }
        if (uri == null) {
            Logger.i(TAG, "uri null return!");
            return;
        }
        if (intent.getBooleanExtra("mainactivity:switch", false)) {
            needRestoreEffect = true;
        }
        // Deeplinks are ignored in follow-shot mode; while the picker is shown, only film-mode
        // links get through.
        if (!isFollowShotMode && (!isFollowShotResShown || isFilmModeUri(uri))) {
            String targetPage = new DeeplinkHelper(uri).getTargetPage();
            Logger.i(TAG, "deeplink uri = " + uri.toString());
            if (DeeplinkParser.DeepLinkPage.EFFECT.getPage().equals(targetPage)) {
                // 升级弹窗显示时不跳转
                if (isShowingUpgrade) {
                    return;
                }
                // Effect links need group_id unless allow_no_group is true.
                if (TextUtils.isEmpty(uri.getQueryParameter("group_id"))
                        && !Boolean.parseBoolean(uri.getQueryParameter("allow_no_group"))) {
                    Logger.i(TAG, "handleIntent: groud_id is empty and allow_no_group = false");
                    return;
                }
                showEffectIntent(uri);
            } else if (DeeplinkParser.DeepLinkPage.FILTER.getPage().equals(targetPage)) {
                if (isShowingUpgrade) {
                    return;
                }
                showFilterIntent(uri);
            } else if (DeeplinkParser.DeepLinkPage.CAMERA.getPage().equals(targetPage)) {
                showCameraIntent(uri);
            }
            return;
        }
        Logger.i(TAG, "handleIntent: in follow shot mode, ignore deeplink!");
    }

    private boolean isFilmModeUri(Uri uri) {
        // True only for film_mode=true together with a resource_id.
        String filmModeStr = uri.getQueryParameter("film_mode");
        String resId = uri.getQueryParameter("resource_id");
        return !TextUtils.isEmpty(filmModeStr) && Boolean.parseBoolean(filmModeStr) && !TextUtils.isEmpty(resId);
    }

    private void showEffectIntent(Uri uri) {
        // Hides the effect bar and switches camera mode now. After 100 ms it opens the effect
        // sub-panel (group only) or the sticker panel (group and effect), or with allow_no_group
        // applies the effect id or clears the effect.
        if (uri == null) {
            Logger.w(TAG, "showEffectIntent: uri == null");
            return;
        }
        final String groupId = uri.getQueryParameter("group_id");
        final String effId = uri.getQueryParameter("effect_id");
        final String entry = uri.getQueryParameter("entry");
        hideEffectBar();
        switchCameraMode(uri);
        if (!TextUtils.isEmpty(groupId)) {
            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (TextUtils.isEmpty(effId)) {
                            Constants.effectEntry = entry;
                            showEffectSubPanel(Long.parseLong(groupId));
                        } else {
                            Constants.effectEntry = entry;
                            Constants.effectSource = entry;
                            showStickerPanel(Long.parseLong(groupId), Long.parseLong(effId));
                        }
                        EffectPanelConfig.debugEnabled = false;
                    } catch (Exception e) {
                        Logger.w(TAG, "showEffectIntent: groupId not empty", e);
                    }
                }
            }, 100L);
        } else if (Boolean.parseBoolean(uri.getQueryParameter("allow_no_group"))) {
            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        Constants.effectEntry = entry;
                        Constants.effectSource = entry;
                        setCurrentEffect(TextUtils.isEmpty(effId) ? -413L : Long.parseLong(effId));
                    } catch (Exception e) {
                        Logger.w(TAG, "showEffectIntent: Exception", e);
                    }
                }
            }, 100L);
        }
    }

    private void showFilterIntent(final Uri uri) {
        // Filter deeplink: needs category, switches camera type by mode unless recording, then 100
        // ms later selects the group and applies filter_id or jumps to label_id.
        if (uri == null) {
            Logger.w(TAG, "showFilterIntent: uri == null");
            return;
        }
        final String groupId = uri.getQueryParameter("category");
        final String tabName = uri.getQueryParameter("sec_category");
        String mode = uri.getQueryParameter("mode");
        if (TextUtils.isEmpty(groupId)) {
            Logger.w(TAG, "showFilterIntent: group_id empty");
            return;
        }
        hideEffectBar();
        // 切换模式
        if (cameraTypeView != null && !isLongVideoRecording) {
            if ("normal".equals(mode)) {
                cameraTypeView.selectType(0);
            } else if ("gif".equals(mode)) {
                cameraTypeView.selectType(1);
            } else if ("longvideo".equals(mode)) {
                cameraTypeView.selectType(3);
            }
        }
        mUiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    selectFilterGroup(groupId, tabName);
                    if (FilterUtil.isFilterType(groupId)) {
                        String filterId = uri.getQueryParameter("filter_id");
                        String entry = uri.getQueryParameter("entry");
                        String labelId = uri.getQueryParameter("label_id");
                        if (!TextUtils.isEmpty(filterId)) {
                            long id = ExifUtils.parseLong(filterId);
                            applyFilterById(id, entry);
                        } else if (!TextUtils.isEmpty(labelId)) {
                            jumpToFilterGroup(labelId);
                        }
                    }
                } catch (Exception e) {
                    Logger.w(TAG, "showFilterIntent: Exception", e);
                }
            }
        }, 100L);
    }

    private void applyFilterById(long filterId, final String entry) {
        // Applies a visible filter: download status 3 applies at once; otherwise it downloads,
        // asking for storage permission first when it is missing.
        final FilterInfo filterInfo = FilterDatabase.getInstance().getFilterInfo(filterId);
        if (filterInfo == null) {
            return;
        }
        if (!filterInfo.isVisible()) {
            return;
        }
        if (filterInfo.getDownloadStatus() == 3) {
            postApplyFilter(filterId, entry);
        } else if (PermissionHelper.hasPermission(AppConfig.getInstance().getContext(),
                "android.permission.WRITE_EXTERNAL_STORAGE")) {
            downloadFilter(filterInfo, entry);
        } else { // 滤镜未下载且没有存储权限
            PermissionHelper.request(PermissionRequestBuilder.single("album",
                    "android.permission.WRITE_EXTERNAL_STORAGE").setActivity(getActivity()),
                    new PermissionResultCallback() {
                        @Override
                        public void onResult(PermissionResult result) {
                            if (result.grantedPermissions.contains("android.permission.WRITE_EXTERNAL_STORAGE")) {
                                downloadFilter(filterInfo, entry);
                            }
                        }
                    });
        }
    }

    private void downloadFilter(FilterInfo filterInfo, final String entry) {
        // Downloads, then applies by the downloaded resource id; failures are dropped.
        new FilterDownloader(new FilterDownloader.Callback() {
            @Override
            public void onSuccess(FilterInfo info) {
                postApplyFilter(info.getResourceId(), entry);
            }

            @Override
            public void onFailed(long filterId) {
            }
        }).download(FilterDataManager.getInstance().getPrefix(), filterInfo, 6);
    }

    private void postApplyFilter(long filterId, String entry) {
        // The sub-filter panel applies now, and the same event is posted to the event centre 100
        // ms later.
        final ApplyFilterEvent applyFilterEvent = new ApplyFilterEvent(filterId);
        applyFilterEvent.filterName = entry;
        mUiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventCenter.getInstance().post(applyFilterEvent);
            }
        }, 100L);
        subFilterPanel.applyFilter(applyFilterEvent);
    }

    private void showCameraIntent(final Uri uri) {
        // Open panels close first, and the mode switch waits for the next UI message.
        if (isAnyPanelShowing()) {
            dismissAllPanels();
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    switchCameraMode(uri);
                }
            });
        } else {
            switchCameraMode(uri);
        }
    }

    private void switchCameraMode(Uri uri) {
        // Switches camera type from the mode parameter unless long video is recording. For normal,
        // the ratio from the query key uri maps 0 to grid 1, 2 to grid 3 and 1 to grid 2. Long
        // video may enter follow shot 500 ms later.
        String mode = uri.getQueryParameter("mode");
        String ratio = uri.getQueryParameter("uri");
        // 切换模式
        if (cameraTypeView != null && !isLongVideoRecording) {
            if ("normal".equals(mode)) {
                cameraTypeView.selectType(0);
                if (!TextUtils.isEmpty(ratio)) {
                    try {
                        int parseInt = Integer.parseInt(ratio);
                        // Switches only for a different ratio or when the picture type is 1.
                        if (parseInt >= 0 && (parseInt != cameraRatio || mPictureType == 1)) {
                            if (parseInt == 0) {
                                switchGrid(1, 1);
                            } else if (parseInt == 2) {
                                switchGrid(1, 3);
                            } else if (parseInt == 1) {
                                switchGrid(1, 2);
                            }
                            gridSettingPanel.setSelectedRatio(new int[]{0, gridMode});
                        }
                    } catch (Exception e) {
                        Logger.e(TAG, "error at change ratio : " + e.getMessage());
                    }
                }
            } else if ("gif".equals(mode)) {
                cameraTypeView.selectType(1);
            } else if ("longvideo".equals(mode)) {
                boolean hasShowFollowShotGuide = cameraTypeView.hasFollowShotGuide();
                cameraTypeView.selectType(3);
                // 有跟随拍引导时，不加载跟随拍
                if (hasShowFollowShotGuide) {
                    Logger.i(TAG, "show following shot guide by deeplink");
                    return;
                }
                String filmModeStr = uri.getQueryParameter("film_mode");
                final String resId = uri.getQueryParameter("resource_id");
                if (!TextUtils.isEmpty(filmModeStr) && Boolean.parseBoolean(filmModeStr)) {
                    mUiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isFragmentVisible()) {
                                enterFollowShotWithRes(resId);
                            }
                        }
                    }, 500L);
                }
            }
        }
    }

    private void enterFollowShotWithRes(String resId) {
        // Enters follow shot with a resource: grid mode 1, the picker opened at a positive id or
        // at its default, and audio muted. A bad id falls back to -1.
        if (gridMode != 1) {
            switchGrid(1, 1);
        }
        long id = -1L;
        try {
            id = TextUtils.isEmpty(resId) ? -1L : Long.parseLong(resId);
        } catch (NumberFormatException e) {
            Logger.w(TAG, "enterFollowShotWithRes: invalid resource id", e);
        }
        if (id > 0L) {
            showFollowShotRes(id);
        } else {
            showFollowShotRes(-1L);
        }
        VoiceChangeManager.getInstance().setMuteMode(true);
        stickerEngine.setAudioEnabled(false);
    }

    private void jumpToFilterGroup(String groupId) {
        try {
            showFilterGroup(Long.parseLong(groupId));
        } catch (Exception e) {
            Logger.e(TAG, "jumpToFilterGroup error: " + e.getMessage());
        }
    }

    /**
     * 切换滤镜引导
     */
    private void showSwitchFilterGuide() {
        // Shown only while preference 20197 is not 1, once the camera is ready and no other guide
        // is showing.
        if (PreferenceStore.getInstance().getInt(20197, 0) != 1 && isCameraReady && !CameraMiddleware.isGuideShowing()) {
            if (switchFilterGuide == null) {
                switchFilterGuide = (ImageView) ((ViewStub) rootView.findViewById(R.id.vs_switch_filter_guide)).inflate();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) switchFilterGuide.getLayoutParams();
                params.topMargin += ScreenUtils.getStatusBarHeight(getContext());
                switchFilterGuide.setLayoutParams(params);
            }
            if (switchFilterGuide != null) {
                switchFilterGuide.setVisibility(View.VISIBLE);
                FrameAnimator frame = null;
                // A frame animator kept in the view tag is stopped and started again.
                if (switchFilterGuide.getTag(R.id.switch_filter_frame) != null
                        && switchFilterGuide.getTag(R.id.switch_filter_frame) instanceof FrameAnimator) {
                    frame = (FrameAnimator) switchFilterGuide.getTag(R.id.switch_filter_frame);
                    frame.stop();
                    frame.start();
                }
                if (frame == null) {
                    FrameAnimator newFrame = new FrameAnimator(switchFilterGuide, R.array.switch_filter_guide, 60, false);
                    newFrame.setListener(new FrameAnimator.Listener() {
                        @Override
                        public void onAnimationEnd() {
                            hideSwitchFilterGuide();
                        }

                        @Override
                        public void onAnimationRepeat() {
                        }

                        @Override
                        public void onAnimationStart() {
                        }
                    });
                    switchFilterGuide.setTag(R.id.switch_filter_frame, newFrame);
                }
            }
        }
    }

    private void hideSwitchFilterGuide() {
        if (switchFilterGuide != null) {
            switchFilterGuide.setBackgroundResource(0);
            switchFilterGuide.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onFlingLeft() {
        // A fling can switch filters only when the shutter is free and nothing is composing;
        // onFlingRight uses the same rule.
        if (!isShutterPressed && !isComposingVideo && !isLongVideoComposing) {
            canSwitchFilter = true;
        } else {
            canSwitchFilter = false;
        }
        super.onFlingLeft();
    }

    @Override
    protected void onFlingRight() {
        if (!isShutterPressed && !isComposingVideo && !isLongVideoComposing) {
            canSwitchFilter = true;
        } else {
            canSwitchFilter = false;
        }
        super.onFlingRight();
    }

    /**
     * 跳转到指定的cameraType
     */
    public void switchCameraType(int cameraType) {
        cameraTypeView.scrollToType(cameraType);
        if (subFilterPanel != null) {
            subFilterPanel.refresh();
        }
    }

    @Override
    public void onReturnFromDecorate() {
        super.onReturnFromDecorate();
    }

    @Override
    protected void onEffectApplied(final EffectChangeEvent evt) {
        // Records applied effects that need no download, inflates the recommend view the first
        // time it is needed, and on the next UI message passes the apply to it outside follow
        // shot.
        super.onEffectApplied(evt);
        if (!evt.needDownload) {
            CommonConfig.setAppliedEffectId(evt.mEffectId);
        }
        if (effectPanel.isShowing()) {
            if (effectRecommendView == null) {
                inflateRecommendView();
            }
            if (effectRecommendView != null) {
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (effectRecommendView != null && !isFollowShotMode) {
                            effectRecommendView.onEffectApplied(evt.mEffectId, evt.needDownload, effectPanel.isShowing(),
                                    effectPanel.getBarHeight());
                        }
                    }
                });
            }
        }
        if (effectRecommendView != null) {
            effectRecommendView.setMusicEffectSticker(evt.effectSource == 3);
        }
    }

    @Override
    protected void onEffectSelected(long effectId) {
        // Uses the recommend view's cached info when there is any; an effect with no ratio limit
        // releases a pending ratio lock.
        super.onEffectSelected(effectId);
        if (effectRecommendView != null) {
            EffectInfo cachedEffectInfo = effectRecommendView.getEffectInfo(effectId);
            int ratioLimited;
            if (cachedEffectInfo != null) {
                mEffectId = cachedEffectInfo.getEffectId();
                ratioLimited = cachedEffectInfo.getRatioLimited();
            } else {
                ratioLimited = 0;
            }
            if (ratioLimited == 0 && pendingGridMode == 1) {
                pendingGridMode = 0;
                enableGridSwitch();
                // needRestoreGrid is set only when the saved grid is not mode 1.
                needRestoreGrid = gridState[1] != 1;
            }
        }
    }

    @Override
    protected void onRatioLimitChanged(int ratio) {
        super.onRatioLimitChanged(ratio);
        if (effectRecommendView != null && !isFollowShotMode) {
            effectRecommendView.onRatioChanged(ratio, effectPanel.isShowing(), mEffectId, effectPanel.getBarHeight());
        }
    }

    @Override
    protected void onEffectPanelReady() {
        super.onEffectPanelReady();
    }

    /** The settings and ratio pop-ups close before a filter panel opens over them. */
    @Override
    protected void beforeShowFilterPanel() {
        closeSettingIfOpen(false);
        closeRatioIfOpen(false);
    }

    public void onCameraPermissionResult(boolean granted) {
        // Shutter clickability follows the camera permission; when granted, the notify and storage
        // guides run and the gallery preview loads.
        setShutterClickable(granted);
        if (granted) {
            permissionGuide.checkNotifyGuide();
            permissionGuide.checkStorageGuide();
            loadRecentGalleryItem();
        }
    }

    @Override
    protected void resetCaptureState(boolean needNotify) {
        if (shutterButton != null) {
            shutterButton.setUpClickAble(true);
        }
        super.resetCaptureState(needNotify);
    }

    @Override
    protected void refreshHint() {
        super.refreshHint();
    }

    private void requestCameraPermission() {
        // Asks for camera and audio, with camera as the main permission; when it returns, the
        // phone-state request follows.
        PermissionHelper.request(PermissionRequestBuilder.multiple("normal",
                new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"}).setActivity(getActivity())
                .setMainPermission("android.permission.CAMERA").setFragment(this), new PermissionResultCallback() {
            @Override
            public void onResult(PermissionResult result) {
                isPermissionDialogShowing = false;
                requestPhoneStatePermission();
            }
        });
    }

    @Override
    protected boolean canSwitchTab() {
        // Tab switching is refused while segments exist or follow shot is on.
        if (super.canSwitchTab() && (recordedVideoPaths != null && recordedVideoPaths.size() > 0 || isFollowShotMode)) {
            return false;
        }
        return super.canSwitchTab();
    }

    private void updateShortcutBadge() {
        // A positive launcher badge opens effect recommendations for id 5 and clears the badge.
        int badgeCount = KeepAliveService.getBadgeCount(getContext());
        Logger.d(TAG, "shortcutBadger = %d", badgeCount);
        if (badgeCount > 0) {
            showEffectRecommend(Long.valueOf(5L), 0);
            KeepAliveService.clearBadge(getContext());
        }
    }

    @Override
    protected void updateLightTip(int lightX) {
        GameEffect gameEffect = GameEffectManager.getCurrent();
        // A tip-overlay game effect with its tip enabled draws the light tip itself.
        if (gameEffect instanceof TipOverlayEffect && gameEffect.getTipController().isEnabled()) {
            gameEffect.getTipController().showTip(lightTipView, lightX);
        } else {
            super.updateLightTip(lightX);
        }
    }

    @Override
    protected boolean canApplyEffect(long effectId, int ratio, boolean isHeteroEffect,
            boolean isMvStatusChanged, boolean isMirrorStatusChange) {
        if (!isFragmentVisible()) {
            return true;
        }
        if (effectId == -413L) {
            if (pendingGridMode == 1) {
                pendingGridMode = 0;
                // Restoring is skipped during long video or follow shot.
                if (gridState[1] != 1 && !isLongVideoRecording && !isFollowShotActive()) {
                    applyGridState(gridState);
                }
                enableGridSwitch();
            }
            return true;
        }
        if (isFollowShotMode && (isHeteroEffect || isMvStatusChanged || ratio == 1 || isMirrorStatusChange)) {
            cancelSelectedEffect();
            showCannotApplyStickerTip();
            return false;
        }
        if (ratio == 0 && pendingGridMode == 1) {
            pendingGridMode = 0;
            if (gridState[1] != 1 && !isLongVideoRecording) {
                applyGridState(gridState);
            }
            enableGridSwitch();
        } else if (ratio == 1 && pendingGridMode == 0) {
            if (cameraTypeView == null) {
                return true;
            }
            // GIF 模式或长视频拍摄中不能切换比例
            if (cameraTypeView.getCameraType() == 1 || (isLongVideoRecording && gridMode != 1)) {
                cancelSelectedEffect();
                showCannotApplyStickerTip();
                return false;
            }
            // For example, photo type on grid 3 with a ratio-1 effect switches to grid mode 1,
            // locks the ratio and sets pendingGridMode to 1.
            pendingGridMode = 1;
            if (gridMode != 1) {
                applyGridState(new int[]{1, 1});
            }
            disableGridSwitch();
        }
        return true;
    }

    private void cancelSelectedEffect() {
        effectPanel.cancelSelectedEffect();
    }

    private void applyGridState(int[] grids) {
        switchGrid(grids[0], grids[1]);
    }

    private void disableGridSwitch() {
        // Turns the grid panel's ratio lock on; enableGridSwitch turns it off.
        gridSettingPanel.enableRatioLock();
    }

    private void enableGridSwitch() {
        gridSettingPanel.disableRatioLock();
    }

    private void showCannotApplyStickerTip() {
        // Shows the cannot-apply tip centred over the camera layout for 1800 ms, lifted by
        // tipTranslationY. The view and timer are made once and reused.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (stickerTipTimer != null) {
            stickerTipTimer.stop();
        }
        if (stickerTipText == null) {
            stickerTipText = new TextView(getContext());
            stickerTipText.setText(R.string.cannot_apply_sticker);
            stickerTipText.setTextColor(getResources().getColor(R.color.white));
            stickerTipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
            stickerTipText.setTypeface(Typeface.create((String) null, Typeface.BOLD));
            stickerTipText.setShadowLayer(DensityUtils.dp2px(5.0F), 0.0F, 0.0F,
                    ContextCompat.getColor(activity, R.color.black_twenty_percent));
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            ((RelativeLayout) rootView.findViewById(R.id.cute_camera_layout).getParent())
                    .addView(stickerTipText, layoutParams);
            FrameTimer.TimerListener timerListener = new FrameTimer.TimerListener() {
                @Override
                public void onTick() {
                    FragmentActivity currentActivity = getActivity();
                    if (currentActivity == null) {
                        return;
                    }
                    stickerTipText.setAnimation(AnimationUtils.loadAnimation(currentActivity, R.anim.fadeout));
                    stickerTipText.setVisibility(View.GONE);
                }
            };
            stickerTipTimer = new FrameTimer(Looper.getMainLooper(), timerListener);
        }
        stickerTipText.setVisibility(View.VISIBLE);
        stickerTipText.setTranslationY(tipTranslationY);
        stickerTipTimer.start(1800L);
    }

    @Override
    protected VideoRecorder createMovieRecorder(File file, Rotation rotation, int width, int height, int videoW,
            int videoH, int videoQuality) throws IOException {
        // In follow shot, records with ImitationRecorder at the speed picked on the tool bar:
        // position 0 slow, 2 fast, anything else normal.
        if (isFollowShotMode) {
            ImitationRate rate;
            if (followShotToolLayout == null) {
                rate = ImitationRate.NORMAL;
            } else {
                int selectedPosition = followShotToolLayout.getSelectedPosition();
                rate = selectedPosition != 0 ? selectedPosition != 2 ? ImitationRate.NORMAL : ImitationRate.FAST
                        : ImitationRate.SLOW;
            }
            ImitationRecorder imitationRecorder = new ImitationRecorder(file, videoW, videoH, width, height,
                    videoQuality, rotation, rate);
            imitationRecorder.setRecordCallback(new RecordCallback() {
                @Override
                public void onRecordStopped() {
                    // The stop callback trims the shutter's and the reference view's last segment,
                    // then keeps or resets the session by whether segments remain.
                    shutterButton.deleteLastSegment(true);
                    if (isFollowShotMode) {
                        followingShotView.removeLastSegment();
                    }
                    if (recordedVideoPaths.isEmpty()) {
                        resetLongVideo();
                        resumePreview();
                    } else {
                        restoreAfterRecord();
                        longVideoAbortBtn.setVisibility(View.VISIBLE);
                        longVideoResetView.setVisibility(View.VISIBLE);
                        longVideoConfirmBtn.setVisibility(View.VISIBLE);
                        resumePreview();
                        if (pendingComposeRecord) {
                            composeLongVideo();
                            pendingComposeRecord = false;
                        }
                    }
                }
            });
            return imitationRecorder;
        }
        return super.createMovieRecorder(file, rotation, width, height, videoW, videoH, videoQuality);
    }

    void showFollowShotRes(long resId) {
        // Shows the follow-shot picker unless its button is disabled, inflating it once; a
        // resource id other than -1 selects that id. Capture controls, buttons and grid lines are
        // hidden and settings locked.
        if (followShotBtn.isDisable()) {
            return;
        }
        isFollowShotResShown = true;
        if (followShotResLayout == null) {
            followShotResLayout = (FSResLayout) followShotResStub.inflate();
            followShotResLayout.setFsResActionLsn(followShotResListener);
            followShotResLayout.setParent(this);
        }
        if (resId != -1L) {
            followShotResLayout.setDeepLinkResId(resId);
            followShotResLayout.setNeedUpdatePager(true);
        }
        followShotResLayout.setVisibility(View.VISIBLE);
        followShotResLayout.clearState();
        // A picker shown while the page is hidden starts paused.
        if (!isFragmentVisible()) {
            followShotResLayout.onPause();
        }
        shutterButton.setVisibility(View.GONE);
        filterBtnView.hide();
        effectBtnView.hide();
        beautyBtnView.hide();
        galleryBtnView.hide();
        cameraTypeView.setVisibility(View.GONE);
        followShotContainer.setVisibility(View.GONE);
        lockSettingButton(true);
        lockGridButton(true);
        ratioGuide.hide();
        subFilterPanel.hide(false);
        setBottomBarVisible(false);
        setGridLineEnable(false);
    }

    /** Moves the follow-shot small window by the point, or back to its place in the layout for null. */
    private void setSmallWindowPosition(Point position) {
        followShotSmallWindow.setTranslationX(position == null ? 0 : position.x);
        followShotSmallWindow.setTranslationY(position == null ? 0 : position.y);
    }

    void releaseFollowShot() {
        // Stops the reference view, puts it back in the small window at its layout position, then
        // releases it.
        followingShotView.cancel();
        followingShotView.attachTo(followShotSmallWindow);
        setSmallWindowPosition((Point) null);
        followingShotView.release();
    }

    void onLongVideoSelected(boolean selected) {
        // With follow shot enabled and no panel open: leaving long video releases follow shot and
        // restores the camera tools; entering hides the effect and filter panels when neither
        // shows. The entrance follows the selection.
        if (!followShotEnabled) {
            return;
        }
        if (isAnyPanelShowing()) {
            return;
        }
        if (!selected) {
            releaseFollowShot();
            if (followShotToolLayout != null) {
                followShotToolLayout.setVisibility(View.GONE);
            }
            cameraToolLayout.setVisibility(View.VISIBLE);
        }
        boolean panelShowing = effectPanel.isShowing() || filterPanel.isShowing();
        if (selected && !panelShowing) {
            effectPanel.hide(true);
            filterPanel.hide(true);
            tipsController.cancel(0);
        }
        setFollowEntranceVisible(selected);
    }

    void setFollowShotMode(boolean followShotMode) {
        // Switches follow-shot mode when enabled; icons, flash, type row, shutter, tools and
        // reporting follow it. Entering inflates the tool bar once and cancels game, decorate,
        // ratio-limited or AR effects; leaving releases the reference and clears bound material.
        if (!followShotEnabled) {
            return;
        }
        this.isFollowShotMode = followShotMode;
        filterBtnView.setDynamicIcon(!this.isFollowShotMode);
        beautyBtnView.setDynamicIcon(!this.isFollowShotMode);
        setFlashHidden(this.isFollowShotMode);
        cameraTypeView.setVisibility(this.isFollowShotMode ? View.GONE : View.VISIBLE);
        followShotContainer.setVisibility(this.isFollowShotMode ? View.GONE : View.VISIBLE);
        shutterButton.setFollowShotMode(followShotMode);
        cameraToolLayout.setVisibility(followShotMode ? View.GONE : View.VISIBLE);
        FollowingShotReporter.setEnabled(followShotMode);
        if (followShotMode) {
            if (followShotToolLayout == null) {
                followShotToolLayout = (FSToolLayout) ((ViewStub) rootView.findViewById(R.id.vs_following_shot_tool))
                        .inflate();
                followShotToolLayout.setExitLsn(exitFollowShotListener);
                followShotToolLayout.setSpeedChangeLsn(speedChangeListener);
                followShotToolLayout.setSwitchCameraLsn(switchCameraClickListener);
            }
            followShotToolLayout.setVisibility(View.VISIBLE);
            followShotToolLayout.setTssSpeedVisibility(true);
            EffectInfo info = EffectStorage.getInstance().findEffectById(mEffectId);
            if (info != null && (info.getIsGame() == 1 || EffectActionHelper.needSendToDecorate(info)
                    || info.getRatioLimited() == 1 || info.isAr())) {
                cancelSelectedEffect();
                showCannotApplyStickerTip();
            }
        } else {
            releaseFollowShot();
            if (followShotToolLayout != null) {
                followShotToolLayout.setVisibility(View.GONE);
            }
            ratioGuide.show((ViewGroup) rootView, ratioButton);
            BindMaterialReporter.INSTANCE.clear();
        }
    }

    void exitFollowShot() {
        // Ignored until the camera has opened; open panels close first. During a session it asks
        // to abort; otherwise it leaves the mode and reopens the picker.
        if (!isCameraReady) {
            Logger.i(TAG, "exit when camera is switching, return");
            return;
        }
        if (isAnyPanelShowing()) {
            dismissAllPanels();
            return;
        }
        if (isLongVideoRecording) {
            showAbortRecordDialog();
        } else {
            setFollowShotMode(false);
            showFollowShotRes(-1L);
        }
    }

    protected boolean isFollowShotActive() {
        // True while the picker or the mode is on.
        return isFollowShotResShown || isFollowShotMode;
    }

    protected void setFollowEntranceVisible(boolean visible) {
        // Shows the follow-shot entrance with scale animations and moves the H5 entrance out, or
        // back in when canShowH5Entrance allows.
        if (getContext() == null) {
            return;
        }
        // 无需隐藏状态下，直接返回
        if (!visible && followEntranceLayout.getVisibility() == View.GONE) {
            return;
        }
        if (h5EntranceLayout != null) {
            if (visible) {
                if (h5EntranceLayout.getVisibility() == View.VISIBLE) {
                    h5EntranceLayout.setVisibility(View.GONE);
                    Animation animationHide = AnimationUtils.loadAnimation(getContext(),
                            R.anim.anim_scale_with_alpha_hide);
                    h5EntranceLayout.startAnimation(animationHide);
                }
            } else if (canShowH5Entrance()) {
                Animation animationShow = AnimationUtils.loadAnimation(getContext(), R.anim.anim_scale_with_alpha_show);
                h5EntranceLayout.startAnimation(animationShow);
            }
        }
        if (followEntranceLayout != null) {
            followEntranceLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
            Animation animation = AnimationUtils.loadAnimation(getContext(),
                    visible ? R.anim.anim_scale_with_alpha_show : R.anim.anim_scale_with_alpha_hide);
            followEntranceLayout.startAnimation(animation);
        }
    }

    @Override
    protected void onDoubleTap() {
        // Double tap switches the camera in follow shot and reports it; otherwise the base
        // behaviour runs.
        if (isFollowShotMode) {
            switchCamera();
            LaunchStats.reportFrontRearTransfer(isFrontCamera() ? "front" : "rear", "double_click_screen");
            return;
        }
        super.onDoubleTap();
    }

    private void setDeleteMode(boolean switchToDeleteMode) {
        // Picks the armed or idle delete icon, in the variant for full screen or other ratios.
        if (switchToDeleteMode) {
            isDeleteModeOn = true;
            longVideoAbortBtn.setBtnImageRes(cameraRatio == 0 ? R.drawable.video_ic_delete_w_p
                    : R.drawable.video_ic_delete_b_p);
        } else {
            isDeleteModeOn = false;
            longVideoAbortBtn.setBtnImageRes(cameraRatio == 0 ? R.drawable.video_ic_delete_w_n
                    : R.drawable.video_ic_delete_b_n);
        }
    }

    protected void onRecordAborted() {
        // An abort with no segments ends the session and resumes preview; recorded segments are
        // kept.
        if (recordedVideoPaths.isEmpty()) {
            resetLongVideo();
            resumePreview();
        }
    }

    @Override
    protected boolean canShowH5Entrance() {
        // The H5 entrance never shows in long video (type 3).
        if (cameraTypeView.getCameraType() != 3) {
            return super.canShowH5Entrance();
        }
        return false;
    }

    /** The camera shows the H5 entrance wherever canShowH5Entrance allows it. */
    @Override
    public boolean isH5EntranceEnabled() {
        return canShowH5Entrance();
    }

    private void showH5Entrance() {
        // After onStart, the first show scales in with overshoot over 250 ms; later calls set the
        // entrance visible.
        if (h5EntranceLayout != null && H5DataManager.INSTANCE.hasEntry() && cameraTypeView.getCameraType() != 3) {
            if (isFragmentStarted) {
                isFragmentStarted = false;
                ScaleAnimation animation = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F,
                        Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
                animation.setInterpolator(Interpolators.overshoot());
                animation.setDuration(250L);
                h5EntranceLayout.startAnimation(animation);
            } else {
                h5EntranceLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showDecorateTipsIfNeeded() {
        // Shows the decorate tip once when no effect was used, no panel is open and no session
        // runs; the preferences mark it shown and ask for decorate to be forced.
        boolean noEffect = CommonConfig.getLastEffectId() == -413L;
        boolean needShowTips = PreferenceStore.getInstance().getInt("sys_need_show_use_decorate_tips", 1) == 1;
        boolean noPanelShown = !isAnyPanelShowing();
        if (noEffect && needShowTips && noPanelShown && !isLongVideoRecording) {
            PreferenceStore.getInstance().setInt("sys_need_show_use_decorate_tips", 0);
            PreferenceStore.getInstance().setInt("sys_need_force_use_decorate", 1);
            showDecorateTips(effectBtnView);
        }
    }

    private void showDecorateTips(View view) {
        // Popup under the effect button, skipped when the activity is gone or the view is not
        // attached. For a 48 × 48 px view at 3x, y = 48 + 150 = 198 and x = (216 − 48) / 2 = 84,
        // both applied negatively. Failures to show are ignored.
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (view == null || view.getApplicationWindowToken() == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
            return;
        }
        DialogTipsTextView tipsView = new DialogTipsTextView(getContext());
        tipsView.setText(getContext().getString(R.string.str_use_decorate_tips));
        tipsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
        tipsView.setTextColor(-1);
        tipsView.setArrowCenterOffsetX(DensityUtils.dp2px(longVideoMode ? 0.0F : -14.0F));
        int padding = DensityUtils.dp2px(8.0F);
        tipsView.setPadding(padding, padding, padding, padding);
        decorateTipsPopup = new PopupWindow(tipsView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        decorateTipsPopup.setBackgroundDrawable(new ColorDrawable(0));
        decorateTipsPopup.setOutsideTouchable(true);
        decorateTipsPopup.setTouchable(false);
        decorateTipsPopup.setAnimationStyle(R.style.anim_pop_show);
        int offsetY = view.getMeasuredHeight() + DensityUtils.dp2px(50.0F);
        int offsetX = (DensityUtils.dp2px(72.0F) - view.getMeasuredWidth()) / 2;
        try {
            decorateTipsPopup.showAsDropDown(view, -offsetX, -offsetY);
        } catch (Exception e) {
        }
    }

    private void dismissDecorateTips() {
        // Errors from dismiss are ignored.
        if (decorateTipsPopup != null) {
            try {
                decorateTipsPopup.dismiss();
            } catch (Exception e) {
            }
        }
    }

    public void layoutLongVideoButtons() {
        // Pins abort and its tip to the left and confirm to the right, using the configured
        // margin.
        RelativeLayout.LayoutParams abortParams = (RelativeLayout.LayoutParams) longVideoAbortBtn.getLayoutParams();
        abortParams.leftMargin = UiLayoutConfig.getLongVideoButtonMargin();
        abortParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        longVideoAbortBtn.setLayoutParams(abortParams);
        RelativeLayout.LayoutParams confirmParams = (RelativeLayout.LayoutParams) longVideoConfirmBtn.getLayoutParams();
        confirmParams.rightMargin = UiLayoutConfig.getLongVideoButtonMargin();
        confirmParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        longVideoConfirmBtn.setLayoutParams(confirmParams);
        RelativeLayout.LayoutParams tipsParams = (RelativeLayout.LayoutParams) abortTipsText.getLayoutParams();
        tipsParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        abortTipsText.setLayoutParams(tipsParams);
    }

    protected boolean isSwipeEnabled() {
        return !isFollowShotMode;
    }

    private void requestPhoneStatePermission() {
        // Asks for READ_PHONE_STATE when the version allows it and it is missing; a denial sets a
        // preference that stops later popup reports. isRequestingPhoneState is cleared on every
        // outcome.
        isRequestingPhoneState = true;
        FragmentActivity activity = getActivity();
        if (!VersionManager.INSTANCE.isPhoneStateEnabled()) {
            isRequestingPhoneState = false;
            return;
        }
        if (activity != null && !PermissionHelper.hasPermissions(AppConfig.getInstance().getContext(),
                new String[]{"android.permission.READ_PHONE_STATE"})) {
            PermissionHelper.request(PermissionRequestBuilder.single("normal",
                    "android.permission.READ_PHONE_STATE").setActivity(getActivity()), new PermissionResultCallback() {
                @Override
                public void onResult(PermissionResult result) {
                    if (result != null && result.deniedPermissions.contains("android.permission.READ_PHONE_STATE")) {
                        PreferenceStore.getInstance().setInt("sys_never_checked_on_permission_phone_state", 1);
                    }
                    isRequestingPhoneState = false;
                }
            });
            Map<String, String> properties = new HashMap<>();
            properties.put("permission", "phone_state");
            properties.put("enter_from", "normal");
            if (PreferenceStore.getInstance().getInt("sys_never_checked_on_permission_phone_state", 0) != 1) {
                DataReportManager.getInstance().report("show_sys_access_permission_popup", properties,
                        new StatsPltf[]{StatsPltf.TOUTIAO});
                Logger.i(TAG, "show_sys_access_permission_popup");
            }
        } else {
            isRequestingPhoneState = false;
        }
    }

    private void handleUpgradePush(Intent intent) {
        if (upgradeFragment != null) {
            return;
        }
        Bundle extras = intent.getExtras();
        // An app_invalid_notify extra starts an upgrade pull; the extra is removed so the same
        // intent does not pull again.
        if (extras != null && extras.getBoolean("app_invalid_notify", false)) {
            Logger.d(TAG, "start pull upgrade msg by unknown push message");
            intent.removeExtra("app_invalid_notify");
            upgradeMessagePuller = new UpgradeMessagePuller();
            upgradeMessagePuller.setCallback(upgradeCallback);
            upgradeMessagePuller.pull(768);
        }
    }

    private void showPendingUpgrade() {
        // Shows a deferred upgrade as type 3.
        if (hasPendingUpgrade) {
            showUpgrade(3);
            hasPendingUpgrade = false;
        }
    }

    private void showUpgrade(int upgradeType) {
        // Creates the dialog only when there is content, no dialog already, and an idle visible
        // page.
        if (!TextUtils.isEmpty(upgradeVersionContent) && upgradeFragment == null && canShowUpgrade()) {
            upgradeFragment = new AppUpgradeFragment();
            upgradeFragment.setUpgradeListener(upgradeListener);
            showUpgradeFragment(upgradeVersionContent, upgradeFragment, upgradeType);
        }
    }

    private void showUpgradeFragment(final String upgradeArg, final UiFragment fragment, final int upgradeType) {
        Logger.d(TAG, "multi camera accordWith show app upgrade dialog ");
        // The first run after creation only marks the page ready and leaves the upgrade pending
        // for a later showPendingUpgrade. Later runs show it 200 ms on with request code 108, if
        // the fragment manager is still alive.
        mUiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isUpgradeReady) {
                    hasPendingUpgrade = true;
                    isUpgradeReady = true;
                    return;
                }
                if (getFragmentManager() != null && !getFragmentManager().isDestroyed()) {
                    setShowingUpgrade(true);
                    isDialogShowing = true;
                    Bundle bundle = new Bundle();
                    bundle.putString("upgrade_arg", upgradeArg);
                    bundle.putInt("fufragment:reqcode", 108);
                    bundle.putInt("app_upgrade_type", upgradeType);
                    fragment.setArguments(bundle);
                    showDialog(108, fragment);
                    Logger.d(TAG, "app upgrade fragment show");
                }
            }
        }, 200L);
    }

    private void onUpgradeInfo(String content, int upgradeType) {
        // Filters an upgrade: ignored versions and never-show stop it, and outside today's
        // allowance it waits. Otherwise it shows now, or is deferred until the page is idle.
        Logger.d(TAG, "mUpdateVersionEventLsn receive upgrade event content = %s", content);
        AppVersionInfo versionInfo = new AppVersionInfo();
        versionInfo.parse(content);
        if (AppUpgradeUtils.shouldIgnore(versionInfo)) {
            return;
        }
        Logger.d(TAG, "mUpdateVersionEventLsn receive upgrade event is remind upgrade");
        if (AppUpgradeUtils.isNeverShow()) {
            Logger.d(TAG, "multi camera page never show update msg");
            return;
        }
        if (AppUpgradeUtils.canShowToday()) {
            this.upgradeVersionContent = content;
            if (canShowUpgrade()) {
                Logger.d(TAG, "start show app upgrade view ");
                showUpgrade(upgradeType);
            } else {
                hasPendingUpgrade = true;
            }
        } else {
            Logger.d(TAG, "multi camera show app upgrade dialog show in next day");
        }
    }

    private boolean canShowUpgrade() {
        // Idle means visible, with no composition, session or held shutter.
        boolean idle = !isLongVideoComposing && !isLongVideoRecording && !isShutterPressed;
        return isFragmentVisible() && idle;
    }

    private void checkCachedUpgrade() {
        // 500 ms after the views exist, cached upgrade info is offered unless its version matches
        // the fixed range given.
        mUiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String cachedInfo = AppUpgradeUtils.getCachedUpgradeInfo();
                if (!TextUtils.isEmpty(cachedInfo)) {
                    AppVersionInfo versionInfo = new AppVersionInfo();
                    versionInfo.parse(cachedInfo);
                    if (!AppUpgradeUtils.isVersionMatched(versionInfo.version, "5.1.4", "5.1.4")) {
                        onUpgradeInfo(cachedInfo, 1);
                    }
                }
            }
        }, 500L);
    }

    public void setShowingUpgrade(boolean showing) {
        this.isShowingUpgrade = showing;
        Logger.d(TAG, "setIsShowUpgradeFragment = " + showing);
    }

    private void startTimeLapseCountdown(@NonNull final ShutterButton.LongVideoStarter starter) {
        // Time-lapse countdown: the same three-tick count as follow shot, then recording starts
        // and the starter is called with true.
        mDelayTime = 3;
        lockSettingButton(true);
        lockGridButton(true);
        lockUi();
        shutterButton.setUpClickAble(false);
        timeLapseTimer = new FrameTimer(Looper.getMainLooper(), new FrameTimer.TimerListener() {
            @Override
            public void onTick() {
                if (longVideoMode && timeLapseNumberView != null) {
                    if (!isFragmentVisible()) {
                        unlockUi();
                        timeLapseTimer.stop();
                    }
                    if (mDelayTime != 0) {
                        timeLapseNumberView.clearAnimation();
                        timeLapseNumberView.setText(String.valueOf(mDelayTime));
                        timeLapseNumberView.startAnimation(timeLapseNumberAnim);
                        mDelayTime--;
                    } else {
                        shutterButton.setUpClickAble(true);
                        startLongVideoRecord();
                        starter.onStart(true);
                        timeLapseTimer.stop();
                    }
                    return;
                }
                timeLapseTimer.stop();
            }
        });
        timeLapseTimer.start(0L, 1000L);
        hideCameraUi();
    }

    @Override
    protected boolean isPermissionPending() {
        // Pending while either permission request is in flight.
        return isRequestingPermission || isRequestingPhoneState;
    }

    protected void showFilterGroup(long groupId) {
        subFilterPanel.showGroup(groupId);
    }

    public void onTabSelected() {
        // Tab selected: resumes stickers, shows the bottom bar and forwards to a decorate child;
        // onTabUnselected pauses stickers.
        isTabSelected = true;
        setPageLeft(false);
        setBottomBarVisible(true);
        if (currentChildFragment instanceof BaseDecorateFragment) {
            ((BaseDecorateFragment) currentChildFragment).onTabSelected();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The visibility hint is also forwarded to the host editor.
        if (editorCallback != null) {
            editorCallback.onVisibilityChanged(isVisibleToUser);
        }
    }

    public void onTabUnselected() {
        isTabSelected = false;
        setPageLeft(true);
        if (currentChildFragment instanceof BaseDecorateFragment) {
            ((BaseDecorateFragment) currentChildFragment).onTabUnselected();
        }
    }

    /**
     * 检测相册最新选择的图片信息
     */
    private void loadRecentGalleryItem() {
        // Needs storage permission; the latest item from SortLoader (asked with 15) comes back to
        // onRecentMediaLoaded, and null items are skipped.
        if (PermissionHelper.hasPermission(AppConfig.getInstance().getContext(),
                "android.permission.WRITE_EXTERNAL_STORAGE")) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                SortLoader.INSTANCE.loadLatest(activity, 15, new Function1() {
                    @Override
                    public Object invoke(Object o) {
                        return onMediaLoaded((MediaItem) o);
                    }

                    public Unit onMediaLoaded(MediaItem mediaItem) {
                        if (mediaItem != null) {
                            onRecentMediaLoaded(mediaItem);
                        }
                        return null;
                    }
                });
            }
        }
    }

    protected void onRecentMediaLoaded(final MediaItem mediaItem) {
        if (mediaItem != null) {
            // Updates the preview only when the newest item's time changes; a null item turns the
            // preview back into the button.
            if (latestMediaItem == null || mediaItem.getTime() != latestMediaItem.getTime()) {
                latestMediaItem = mediaItem;
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showGalleryPreview(mediaItem.getPath(), mediaItem.getType());
                    }
                });
            }
            Logger.d(TAG, "get recently media item = " + latestMediaItem.getPath() + "  type = "
                    + latestMediaItem.getType());
        } else {
            latestMediaItem = null;
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // 打开相册按钮从预览图变回正常状态
                    if (galleryPreviewContainer != null && openGalleryButton != null) {
                        galleryPreviewContainer.setVisibility(View.GONE);
                        openGalleryButton.setVisibility(View.VISIBLE);
                    }
                }
            });
            Logger.d(TAG, "get recently media item null");
        }
    }

    private void showGalleryPreview(String path, int type) {
        // Shows a 46 dp thumbnail in place of the button; the loaded bitmap is copied before it is
        // set.
        if (getActivity() != null && galleryPreviewContainer != null && openGalleryButton != null) {
            // 打开相册按钮显示为预览图
            galleryPreviewContainer.setVisibility(View.VISIBLE);
            openGalleryButton.setVisibility(View.GONE);
            int previewSize = DensityUtils.dp2px(46.0F);
            ImageCache.INSTANCE.loadBitmap(getContext(), path, new ImageCache.ImageLoadCallback() {
                @Override
                public void onSuccess(@NotNull String url, @NotNull Bitmap bitmap) {
                    if (galleryPreview != null) {
                        galleryPreview.setImageBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, false));
                    }
                }

                @Override
                public void onFailed() {
                }
            }, previewSize, previewSize);
        }
    }

    @Override
    protected void setBottomBarVisible(boolean show) {
        // Forwarded to the host editor. Hide requests are dropped while the tab is selected, so
        // only an unselected tab hides the bar.
        if (editorCallback == null) {
            return;
        }
        if (!show && isTabSelected) {
            return;
        }
        editorCallback.setBottomBarVisible(show);
    }

    private void updateStatusBarColor() {
        // Status bar white (-1) in full screen, common_black otherwise.
        boolean isFullMode = cameraRatio == 0;
        if (getContext() != null) {
            setStatusBarColor(isFullMode ? -1 : ContextCompat.getColor(getContext(), R.color.common_black));
        }
    }

    private void setStatusBarColor(int color) {
        if (editorCallback == null) {
            return;
        }
        editorCallback.setStatusBarColor(color);
    }

    private void setPageLeft(boolean left) {
        // The sticker engine pauses while the page is left and resumes on return.
        if (left) {
            stickerEngine.pause();
        } else {
            stickerEngine.resume();
        }
    }

    private void updateBottomLayout() {
        if (cameraTypeView == null) {
            return;
        }
        // The type row sits 130 dp up. For ratios other than 0 and 2, when the bottom mask is
        // shorter than 180 dp, it moves to the mask height in compact mode; for example at 3x a
        // 450 px mask, under 540 px, gives 450.
        int cameraTypeMarginBottom = DensityUtils.dp2px(130.0F);
        int paddingMarginBottom = DensityUtils.dp2px(50.0F);
        boolean noEnoughMaskHeight = false;
        if (cameraRatio != 0 && cameraRatio != 2
                && CommonConfig.getBottomMaskHeight() < paddingMarginBottom + cameraTypeMarginBottom) {
            cameraTypeMarginBottom = CommonConfig.getBottomMaskHeight();
            noEnoughMaskHeight = true;
        }
        cameraTypeView.setCompactMode(noEnoughMaskHeight);
        animateBottomMargin(cameraTypeAnimator, cameraTypeMarginBottom, cameraTypeView);
        layoutFollowShotContainer(cameraTypeMarginBottom);
    }

    void layoutFollowShotContainer(int cameraTypeMarginBottom) {
        // The follow-shot container sits 45 − 2 dp above the type row. Outside full screen, if its
        // 40 dp would pass the mask, it goes to mask + 12 dp instead: at 3x with the row at 390
        // and a 600 px mask, 120 + 519 > 600 gives 636.
        int offset = -DensityUtils.dp2px(2.0F);
        int btnHeight = DensityUtils.dp2px(40.0F);
        int marginBottom = DensityUtils.dp2px(45.0F) + cameraTypeMarginBottom + offset;
        int followShotBtnMarginBottom = cameraRatio != 0 && cameraTypeMarginBottom != CommonConfig.getBottomMaskHeight()
                && btnHeight + marginBottom > CommonConfig.getBottomMaskHeight()
                ? CommonConfig.getBottomMaskHeight() + DensityUtils.dp2px(12.0F) : marginBottom;
        animateBottomMargin(followShotAnimator, followShotBtnMarginBottom, followShotContainer);
    }

    private void animateBottomMargin(ValueAnimator animator, int targetMarginBottom, final View view) {
        // Animates bottomMargin to the target over 200 ms; a negative target or an unchanged
        // margin does nothing.
        if (view == null || targetMarginBottom < 0) {
            return;
        }
        if (animator != null && animator.isStarted()) {
            animator.cancel();
        }
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (layoutParams.bottomMargin != targetMarginBottom) {
            ValueAnimator valueAnimator = ValueAnimator.ofInt(layoutParams.bottomMargin, targetMarginBottom);
            valueAnimator.setDuration(200L);
            valueAnimator.setInterpolator(PathInterpolatorCompat.create(0.4f, 0.f, 0.2f, 1.f));
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    layoutParams.bottomMargin = (Integer) animation.getAnimatedValue();
                    view.setLayoutParams(layoutParams);
                }
            });
            valueAnimator.start();
        }
    }

    @Override
    protected void onPreviewStopped() {
        super.onPreviewStopped();
    }

    private void inflateRecommendView() {
        // Inflates the recommend view once, one screen width high, placed above the effect tab
        // bar.
        if (rootView != null && effectRecommendView == null) {
            effectRecommendView = (MultiEffectRecommendView) ((ViewStub) rootView.findViewById(R.id.vs_effect_recommend))
                    .inflate();
            effectRecommendView.setRecommendClickCallBack(new MultiEffectRecommendView.RecommendClickCallback() {
                @Override
                public void onRecommendClick(long effectId) {
                    showEffectSubPanel(effectId);
                }
            });
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) effectRecommendView.getLayoutParams();
            layoutParams.height = ScreenMetrics.getScreenWidth();
            layoutParams.topMargin = ScreenMetrics.getScreenHeight() - ScreenMetrics.getScreenWidth()
                    - (int) getContext().getResources().getDimension(R.dimen.height_effect_choose_tab);
            effectRecommendView.setLayoutParams(layoutParams);
            effectRecommendView.setFragment(this);
        }
    }

    public void updateBottomBar() {
        // The bottom bar shows only with no panel, picker, session or follow shot.
        if (!isAnyPanelShowing() && !isFollowShotResShown && !isLongVideoRecording && !isFollowShotMode) {
            setBottomBarVisible(true);
        } else {
            setBottomBarVisible(false);
        }
    }

    @Override
    public void onCameraFacingChanged(boolean isFrontCamera) {
        super.onCameraFacingChanged(isFrontCamera);
        // The type row ignores touches for 500 ms after the camera facing changes.
        cameraTypeView.setTouchAble(false);
        mUiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (cameraTypeView != null) {
                    cameraTypeView.setTouchAble(true);
                }
            }
        }, 500L);
    }

    private long[] getRecordedEffectIds() {
        // Unboxes recordedEffectIds for the bundle.
        long[] effectIds = new long[recordedEffectIds.size()];
        for (int i = 0; i < effectIds.length; i++) {
            effectIds[i] = recordedEffectIds.get(i).longValue();
        }
        return effectIds;
    }

    public void updateAssistTools() {
        // 跟随拍模式下不开启
        if (!isFollowShotResShown && !isFollowShotMode) {
            setMusicSwitchEnable(true);
            // gif 模式下不需要相机辅助线和底部滤镜
            if (!isGifMode() && !isStoryMode) {
                setBottomFilterEnable(true);
                setGridLineEnable(true);
            }
        }
    }

    private void setGridLineEnable(boolean enable) {
        // Grid lines follow both the settings toggle and the overlay.
        settingLayout.setGridLineEnable(enable);
        overlayController.setGridLineVisible(enable);
    }

    private void setBottomFilterEnable(boolean enable) {
        overlayController.setBottomFilterVisible(enable);
    }

    private void setMusicSwitchEnable(boolean enable) {
        musicSwitch.setEnable(enable);
    }

    @Override
    protected void layoutTopButtons(boolean visible) {
        super.layoutTopButtons(visible);
        // In the publish subclass or in follow shot, the decorate button takes the top margin and
        // galleryBtnView is removed from the root view.
        if (this instanceof CameraPublishFragment || isFollowShotActive()) {
            if (effectBtnView != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) effectBtnView.getLayoutParams();
                params.rightMargin = UiLayoutConfig.getTopButtonMargin();
                effectBtnView.setLayoutParams(params);
            }
            if (galleryBtnView != null && rootView != null) {
                ((ViewGroup) rootView).removeView(galleryBtnView);
            }
        }
        // During a long-video session the filter and beauty buttons use the small margin, and
        // beauty is anchored to the right edge.
        if (isLongVideoRecording) {
            if (filterBtnView != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) filterBtnView.getLayoutParams();
                params.rightMargin = UiLayoutConfig.getTopButtonMarginSmall();
                filterBtnView.setLayoutParams(params);
            }
            if (beautyBtnView != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) beautyBtnView.getLayoutParams();
                params.rightMargin = UiLayoutConfig.getTopButtonMarginSmall();
                params.leftMargin = 0;
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                beautyBtnView.setLayoutParams(params);
            }
        }
    }

    private void onNavBarLayout(boolean shouldHide) {
    }

    protected boolean supportsLongPress() {
        return true;
    }

    public boolean supportsEffectMode() {
        return true;
    }

    /**
     * Subclass hooks, called from inside onFragmentVisible and onFragmentInvisible.
     */
    public void onFragmentVisibleHook() {
    }

    public void onFragmentInvisibleHook() {
    }

    @Override
    protected String getName() {
        return TAG;
    }
}
