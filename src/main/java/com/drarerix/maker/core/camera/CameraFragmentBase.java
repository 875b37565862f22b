/*
 * Runs the camera page that its subclasses build on. It lays out the capture controls over the
 * preview: the shutter, the settings and ratio pickers, the beauty, filter and sticker buttons and
 * the exposure bar. It turns shutter gestures, screen taps and volume keys into photos, delayed or
 * lit shots and video recordings, and reports each shot. A photo goes through takePictureInternal
 * to the camera controller and comes back in onCaptured, which hands the frame to the snapshot
 * manager or saves the original, then posts onPictureTaken and so onPhotoTaken or onSnapshotDone.
 * A recording starts in startRecording, which builds a GIF, FFmpeg or MediaCodec recorder, and
 * ends in stopRecording, after which the EncoderStopEvent, and for FFmpeg a completion event, lead
 * to onGifReady. Shared flags such as recordingVideo, shutterLocked and the capture source strings
 * tie these paths together and are reset by enableClicks, and onDestroyView removes every listener
 * that initView registers.
 */
package com.drarerix.maker.core.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.opengl.Matrix;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.annotation.CallSuper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.control.Action;
import com.lemon.faceu.compatibility.SvrDeviceInfo;
import com.lemon.faceu.contants.PathConstants;
import com.lemon.faceu.plugin.camera.capture.CameraPreviewCapture;
import com.lemon.faceu.datareport.manager.DataReportManager;
import com.lemon.faceu.datareport.manager.StatsPltf;
import com.lemon.faceu.debug.DebugTimer;
import com.lemon.faceu.facade.R;
import com.lemon.faceu.filter.BeautifyController;
import com.lemon.faceu.filter.FilterController;
import com.lemon.faceu.filter.FilterSessionHelper;
import com.lemon.faceu.filter.data.data.FilterDataManager;
import com.lemon.faceu.filter.event.FilterPanelEvent;
import com.lemon.faceu.filter.report.FilterReportHelper;
import com.lemon.faceu.filter.report.FilterStats;
import com.lemon.faceu.filter.view.BeautifyPanel;
import com.lemon.faceu.filter.view.BeautyBtnView;
import com.lemon.faceu.filter.view.FilterBtnView;
import com.lemon.faceu.filter.view.FilterPanel;
import com.lemon.faceu.openglfilter.gpuimage.base.GpuFilterInfo;
import com.lemon.faceu.openglfilter.movie.AudioDataListener;
import com.lemon.faceu.openglfilter.movie.AudioFrameBus;
import com.lemon.faceu.openglfilter.movie.AudioSourceCallback;
import com.lemon.faceu.openglfilter.movie.GifRecorder;
import com.lemon.faceu.openglfilter.movie.IVideoRecorder;
import com.lemon.faceu.openglfilter.movie.MediaCodecCrashEvent;
import com.lemon.faceu.openglfilter.movie.MediaCodecVideoRecorder;
import com.lemon.faceu.openglfilter.movie.RecoderEventPublisher;
import com.lemon.faceu.openglfilter.movie.VideoRecorder;
import com.lemon.faceu.openglfilter.movie.VoiceChangeManager;
import com.lemon.faceu.plugin.camera.base.CameraCapability;
import com.lemon.faceu.plugin.camera.controller.FuCameraController;
import com.lemon.faceu.plugin.camera.datareport.CameraReportManager;
import com.lemon.faceu.plugin.camera.grid.GridItem;
import com.lemon.faceu.plugin.camera.grid.GridStore;
import com.lemon.faceu.plugin.camera.hqcapture.HqTakePictureHelper;
import com.lemon.faceu.plugin.camera.middleware.CameraMiddleware;
import com.lemon.faceu.plugin.camera.record.VideoRecorderFrameCallback;
import com.lemon.faceu.plugin.camera.report.CameraDataReporter;
import com.lemon.faceu.plugin.camera.snapshot.FrameSnapshot;
import com.lemon.faceu.sdk.exceptions.AudioUninitializedException;
import com.lemon.faceu.sdk.utils.DeviceStateUtils;
import com.lemon.faceu.sdk.utils.Logger;
import com.lemon.faceu.uimodule.base.FragmentHost;
import com.lemon.faceu.uimodule.base.UiFragment;
import com.lemon.faceu.uimodule.view.EffectsButton;
import com.lm.camerabase.common.Rotation;
import com.lm.camerabase.core.CameraBaseStats;
import com.lm.camerabase.detect.FaceDetectManager;
import com.lm.camerabase.detect.FaceFrame;
import com.lm.camerabase.detect.RotationSensor;
import com.lm.camerabase.event.CameraCallbackRegistry;
import com.lm.camerabase.event.CameraEvent;
import com.lm.camerabase.event.CameraEventListener;
import com.lm.camerabase.utils.CameraAngleUtils;
import com.lm.components.permission.PermissionHelper;
import com.lm.components.permission.PermissionRequestBuilder;
import com.lm.components.permission.callback.PermissionResult;
import com.lm.components.permission.callback.PermissionResultCallback;
import com.lm.components.thread.FrameTimer;
import com.lm.components.thread.ThreadPool;
import com.lm.components.thread.event.Event;
import com.lm.components.thread.event.EventCenter;
import com.lm.components.thread.event.EventListener;
import com.lm.components.utils.ClickDebounce;
import com.lm.components.utils.DensityUtils;
import com.lm.components.utils.DeviceUtils;
import com.lm.components.utils.ExifUtils;
import com.lm.components.utils.FileUtils;
import com.lm.components.utils.ScreenUtils;
import com.lm.components.utils.ToastUtils;
import com.lm.fucamera.camera.CameraInfo;
import com.lm.fucamera.display.CameraPostProcessor;
import com.lm.fucamera.display.CapturedFrame;
import com.lm.fucamera.display.FuCameraCore;
import com.lm.fucamera.display.PictureCapture;
import com.lm.fucamera.event.FaceDetectEvent;
import com.lm.fucamera.processor.FrameProcessor;
import com.lm.fucamera.processor.MatrixProcessor;
import com.lm.fucv.FuCvDetector;
import com.drarerix.maker.ActivitySMain;
import com.drarerix.maker.business.capture.PictureSaver;
import com.drarerix.maker.business.decorate.GifReportHelper;
import com.drarerix.maker.business.guide.RatioGuideController;
import com.drarerix.maker.business.mainpage.MainPageConfig;
import com.drarerix.maker.business.mainpage.MainPageManager;
import com.drarerix.maker.business.snapshot.SnapshotManager;
import com.drarerix.maker.business.tips.TipsController;
import com.drarerix.maker.business.tips.TipsStarter;
import com.drarerix.maker.common.account.AccountHelper;
import com.drarerix.maker.common.account.AppConfig;
import com.drarerix.maker.common.config.CommonConfig;
import com.drarerix.maker.common.helper.BitmapFileSaver;
import com.drarerix.maker.common.helper.CacheFileUtils;
import com.drarerix.maker.core.deeplink.DeeplinkRouter;
import com.drarerix.maker.effect.helper.EffectPanelHelper;
import com.drarerix.maker.common.display.ScreenMetrics;
import com.drarerix.maker.common.database.PreferenceStore;
import com.drarerix.maker.common.effectstg.EffectInfo;
import com.drarerix.maker.common.effectstg.EffectStorage;
import com.drarerix.maker.common.effectstg.FilterInfo;
import com.drarerix.maker.common.events.DeepLinkEvent;
import com.drarerix.maker.common.events.EffectAppliedEvent;
import com.drarerix.maker.common.events.EffectChangeEvent;
import com.drarerix.maker.common.events.EffectFilterIconChangeEvent;
import com.drarerix.maker.common.events.FFmpegEncodeCompletedEvent;
import com.drarerix.maker.common.events.ShareResultEvent;
import com.drarerix.maker.common.events.ShutterBtnVisibleEvent;
import com.drarerix.maker.common.makeup.FilterIdResolver;
import com.drarerix.maker.common.filter.RotationFilter;
import com.drarerix.maker.common.stats.CommonStats;
import com.drarerix.maker.common.utlis.ViewLabelHelper;
import com.drarerix.maker.common.utlis.WatermarkManager;
import com.drarerix.maker.core.camera.setting.CameraSettingController;
import com.drarerix.maker.core.camera.setting.CameraSettingLayout;
import com.drarerix.maker.core.camera.setting.GridSettingController;
import com.drarerix.maker.core.camera.setting.SettingCallbacks;
import com.drarerix.maker.core.camera.stats.CaptureStats;
import com.drarerix.maker.core.camera.view.GalleryBtnView;
import com.drarerix.maker.core.camera.view.CameraStatusBar;
import com.drarerix.maker.core.camera.view.ShutterButton;
import com.drarerix.maker.core.deeplink.EffectSharePanel;
import com.drarerix.maker.core.ffmpeg.FFmpegMovieRecorder;
import com.drarerix.maker.core.launch.CameraErrorReporter;
import com.drarerix.maker.core.launch.LaunchStats;
import com.drarerix.maker.decorate.report.DecorateFaceReport;
import com.drarerix.maker.decorate.report.DecorateReportSession;
import com.drarerix.maker.decorate.report.ReportHelper;
import com.drarerix.maker.effect.DeeplinkHandler;
import com.drarerix.maker.effect.EffectBtnView;
import com.drarerix.maker.effect.EffectConfigManager;
import com.drarerix.maker.effect.EffectController;
import com.drarerix.maker.effect.EffectManagerLayout;
import com.drarerix.maker.effect.EffectPanelStatusEvent;
import com.drarerix.maker.effect.EffectSession;
import com.drarerix.maker.effect.action.EffectActionHelper;
import com.drarerix.maker.effect.decoratebar.CameraRatio;
import com.drarerix.maker.effect.decoratebar.RatioHelper;
import com.drarerix.maker.effect.share.ShareCallback;
import com.drarerix.maker.libpermission_tips.PermissionGuideLauncher;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.Buffer;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 相机界面基类
 */
public abstract class CameraFragmentBase extends CameraFilterBase implements SnapshotManager.SnapshotListener {
    /**
     * Static, so one flag serves every instance of the page. This class sets it to true after each
     * picture request and at the end of each handled encoder stop, and never clears it.
     */
    protected static boolean sCaptureInProgress;
    /**
     * Colours of the screen flash that takeShotWithLight paints on frontLightView when the front
     * camera has no flash of its own: the animation runs from the first colour to the lighter one
     * and back within 450 ms.
     */
    public static final int WARM_FLASH_COLOR = Color.parseColor("#fffbe6c7");
    public static final int WARM_FLASH_COLOR_LIGHT = Color.parseColor("#fffef8e9");
    /**
     * Holds the scan tip and its progress bar; tipsHideListener hides it with the pop-out
     * animation once the tip shows while the progress bar does not.
     */
    RelativeLayout scannerContainer;
    /**
     * A cover lit with the warm colours as a screen flash for the front camera; it is hidden after
     * the shot and again in onFragmentInvisible.
     */
    View frontLightView;
    /** The camera's tip line, where a game effect's tip takes the place of the light tip. */
    protected TextView lightTipView;
    /** The decorate guide; while it shows, volume keys keep their system meaning. */
    protected View decorateGuideView;
    TextView scanTipsView;
    ProgressBar scanProgressBar;
    TextView phoneDirectionText;
    /**
     * Both are loaded in initView; in this class only the out animation is played, by
     * tipsHideListener.
     */
    Animation tipsPopupInAnim;
    Animation tipsPopupOutAnim;
    RelativeLayout guideTipsLayout;
    /**
     * Selected while the settings panel is open; many touch, swipe and key paths check isSelected
     * and close the panel instead of acting.
     */
    public EffectsButton settingButton;
    /** The strip behind the system status bar. */
    protected CameraStatusBar topStatusBar;
    protected EffectsButton ratioButton;
    /**
     * Non-null until the settings button is first clicked; that click hides the stub, stores 0
     * under preference 20142 and drops the field, so the step runs once per page.
     */
    public ViewStub phoneDirectionStub;
    /**
     * Shows the countdown digit of a delayed shot; its scale animation shows it at start and hides
     * it at the end, and enableClicks hides it as well.
     */
    TextView timeLapseNumberView;
    TextView gifTooShortTips;
    /**
     * The overlay used both for the twinkle of a capture and for fadeCover's colour fades when the
     * decorate mode changes.
     */
    View takePicCoverView;
    /** The hint over the preview (e.g. how to use the applied sticker); hidden with the controls. */
    View hintView;
    Animation timeLapseNumberAnim;
    /**
     * A new timer is made for each delayed shot; it is stopped by its own listener when the count
     * ends, by enableClicks and by onFragmentInvisible, and onShutterPauseEnd checks it to tell
     * whether a countdown is still running.
     */
    FrameTimer timeLapseTimer;
    /**
     * True from a successful startRecording until the stop event is handled, enableClicks runs or
     * cancelRecording drops the result; while true, taps, touch shots and panel swipes are
     * ignored.
     */
    boolean recordingVideo;
    /**
     * Set by disableClicks and cleared by enableClicks; while it is true onPreCheck refuses every
     * shutter gesture and taps, keys and delayed shots do nothing.
     */
    boolean shutterLocked;
    /**
     * The camera's direction, refreshed from cameraDevice at record start and by the mirror
     * processors; it goes to the GIF callback, the video report and the FFmpeg orientation.
     */
    int cameraDirection;
    /**
     * Latest angle from PhoneRotationListener; -1 stands for an angle that could not be read,
     * which phoneDirectionListener refuses to save.
     */
    int phoneRotationAngle;
    /**
     * Holds the start time in milliseconds while recording; stopRecording turns it into the
     * length, e.g. a start at 10000 and a stop at 13500 gives 3500, reported as 3 seconds.
     */
    protected long recordDuration;
    protected boolean shutterAnimShown;
    boolean pendingEffectPanel;
    FrameTimer uiTicker;
    /**
     * The trigger sources written into the video and picture reports. The matching locked flag
     * keeps a source set by a volume key or a screen tap from being replaced by click_icon in the
     * shutter callbacks, until the report clears the lock.
     */
    private String recordSource;
    private String captureSource;
    private boolean recordSourceLocked;
    private boolean captureSourceLocked;
    protected ShutterButton shutterButton;
    /**
     * Output path of the last recording, read from the recorder in stopRecording; an empty path
     * makes the stop event treat the recording as too short.
     */
    private String recordFilePath;
    /**
     * SystemClock.uptimeMillis at record start, handed in by stopRecording; the stop event wants
     * more than 1500 ms since then. onRecordPause passes 0, so the check then passes whenever
     * uptime exceeds 1.5 s.
     */
    private long recordStartTime;
    /**
     * When true, the recorder builders keep recordOrientation as it is instead of copying the
     * current direction into it.
     */
    protected boolean orientationLocked;
    /**
     * The last whole-number accelerometer reading per axis, compared with the next sample to
     * measure motion.
     */
    private int lastSensorZ;
    /**
     * Built on the first showSettingsPanel and reused by every later opening.
     */
    private CameraSettingLayout.HqConfigProvider settingAvailability;
    protected RatioGuideController ratioGuide;
    private BeautifyPanel beautifyPanel;
    protected TipsController tipsController;
    boolean pendingBeautyPanel;
    boolean pendingFilterPanel;
    /**
     * Start of the span reported as open_capture_time; set when the camera is ready and again
     * after each video report.
     */
    protected long captureOpenTime;
    /**
     * Counts shots and stay time for the frame report; fed by onShot, onVisible, onInvisible,
     * onEffectChanged and onReported.
     */
    private CaptureStats captureStats;
    /**
     * Cancelled in onPressUp before the shutter is released.
     */
    protected ObjectAnimator shutterAnimator;
    protected DecorateExposureBar exposureBar;
    /**
     * The light switch as it was before the page hid, paused the shutter or took a snapshot;
     * onShutterPauseEnd puts it back.
     */
    private boolean lightWasSelected;
    /**
     * Last mode from onCameraModeChanged; modes 0 and 3 show the ratio guide, and in mode 0 the
     * rear torch is left alone when HQ capture can run.
     */
    private int cameraMode;
    private Sensor accelerometer;
    /**
     * Read once in initView from preference sys_enable_sensor_focus, where only 1 enables it;
     * without it the accelerometer is never registered.
     */
    private boolean sensorFocusEnabled;
    private ViewGroup effectShareContainer;
    /**
     * The share panel of a locked sticker, made lazily by showEffectSharePanel and dropped by
     * closeDeeplinkPanel or by the panel's exit callback.
     */
    protected EffectSharePanel deeplinkPanel;
    /** The camera's panel on the share container that the Back key and pause/resume reach. */
    protected EffectSharePanel hotspotPanel;
    public View longVideoResetView;
    /**
     * The 150 ms fade of the controls started before a recording or a photo; restoreControls and
     * cancelRecording cancel it so its end listener does not hide the buttons they just showed.
     */
    ValueAnimator fadeOutAnimator;
    /**
     * The recorder of the running or last recording; stopRecording reads its output file before
     * stopping the core.
     */
    private IVideoRecorder videoRecorder;
    public CameraSettingController settingLayout;
    public GridSettingController gridSettingPanel;
    public SnapshotManager snapshotManager;
    /**
     * Passed to PictureSaver.saveOrigin together with the original picture.
     */
    protected int ratioType;
    /**
     * In long video mode the volume keys hold the shutter, segment stops restore the controls
     * instead of reporting, and the recording orientation can stay fixed across segments.
     */
    protected boolean longVideoMode;
    /** Whether a long video is being recorded (its segments and the pauses between them). */
    protected boolean isLongVideoRecording;
    /** Whether the volume keys take pictures. */
    protected boolean volumeKeyEnabled = true;
    /** Whether the page stays in the preview when a fragment opens over it. */
    protected boolean keepPreviewOnHide;
    /** See setNeedPreload. */
    private boolean needPreload;
    /** See setPureCameraMode. */
    protected boolean pureCameraMode;
    /** The sticker's sound settings: mixed into the video, voice changed, voice recognised. */
    protected boolean mixAudio;
    protected boolean voiceChange;
    protected boolean voiceRecognition;
    /** Whether the microphone has been opened for the recording once. */
    protected boolean audioReady;
    /** Whether a permission request is on screen. */
    protected boolean permissionPending;
    /** Whether the result of a permission request is still to come. */
    private boolean permissionResultPending;
    /** Whether the page has been shown once since it was created. */
    protected boolean activeShown;
    /** The square mode kept while GIF mode is on (see setGifMode). */
    protected boolean squareModeLocked;
    /** Exposure the user chose on the exposure bar, sent to the engine. */
    protected float exposureValue;
    /** Facing of the camera when recording started (CameraDevice.getCameraFacing). */
    protected int cameraFacing;
    /** Report values of the camera session: sticker category, where the camera was entered from, trace id. */
    protected String stickerCategory = "";
    protected String enterFrom = "";
    protected String enterSubFrom = "";
    /**
     * A random id per page instance, written into every frame report.
     */
    protected String traceId = java.util.UUID.randomUUID().toString();
    /** Faces seen in the last frame (see updateFaceCount). */
    private int lastFaceCount;
    /**
     * Whether the current capture also saves the unprocessed frame; onCaptured clears it when the
     * captured frame holds no frames.
     */
    protected boolean saveOriginBitmap;
    /** Whether savePictureWithEffect crops the full frame to the camera ratio (see setCropPicture). */
    protected boolean cropPicture = true;
    /**
     * A fresh random id per picture, shared by the saved original and the picture report.
     */
    protected String pictureId;
    /** The grid's picture type: 1 shows the picture in the centred small window (grid 0), else 0. */
    protected int mPictureType;
    /** Keeps the camera open through the next deactivation only. */
    boolean skipCloseCamera;
    /**
     * Seconds left in a delayed shot: startDelayedShot sets 3 and each timer tick shows the value
     * and lowers it by one.
     */
    int mDelayTime;
    private SensorManager mSensorManager;
    private int lastSensorX;
    private int lastSensorY;
    /**
     * The ratio text put into the camera and video reports; in square mode the video report gets
     * 1:1 instead.
     */
    protected String aspectRatio = "9:16";
    /**
     * Compared with 3 on normal and 2 on tall screens in shouldUseGridLayout, and with 1 in
     * getDefaultLevel.
     */
    public int gridMode = 1;
    /**
     * Copies gridMode's starting value of 1 when the page object is built; later changes to
     * gridMode do not reach it.
     */
    public int initialRatioMode = gridMode;
    /**
     * Set when a key press was turned into a shutter press, so onKeyUp releases the shutter and
     * swallows the key; enableClicks and onFragmentVisible clear it.
     */
    boolean volumeKeyHandled = false;
    /**
     * The FFmpeg completion listener of the latest FFmpeg recording; while it is non-null the stop
     * event only shows the encoding tip and leaves onGifReady to that listener.
     */
    EventListener encodeCompletedListener = null;
    /**
     * Set by onPreCheck when a shutter gesture is accepted, cleared when a picture starts or a
     * recording stops; while set, accelerometer samples and shutter touch-downs are ignored.
     */
    boolean shutterPressed = false;
    protected boolean swipePanelEnabled = true;
    public boolean shutterNeedsReset = false;
    /**
     * How long the last picture took from request to UI callback; sent as save_time and reset to
     * -1 after the report.
     */
    private long lastSaveDuration = -1L;
    /**
     * The direction a long video keeps across segments; each recorder build copies cameraDirection
     * into it unless orientationLocked is set.
     */
    private int recordOrientation = cameraDirection;
    /**
     * The force flag for the picture taken when the countdown ends, kept from startDelayedShot.
     */
    private boolean delayShotWithFlash = false;
    protected boolean useFfmpegRecorder = false;
    /**
     * Set from the share panel's result; applyPendingEffect consumes it to unlock the share-locked
     * sticker.
     */
    private boolean shareUnlockPending = false;
    /**
     * Set by the encoder's ready event and cleared at each record start; a stop event that arrives
     * before it treats the recording as too short.
     */
    private boolean encoderReady = false;
    protected boolean fadeOutPending = false;
    /**
     * The share panel asked for the unlock after the page returns; onFragmentVisible runs
     * applyPendingEffect and clears it.
     */
    private boolean pendingEffectApply = false;
    /**
     * False while a recording runs; a volume key starts a shot in photo mode only when it is true.
     */
    private boolean recordIdle = true;
    /**
     * Reused for each sensor-driven focus instead of a new Point per event.
     */
    private Point focusPoint = new Point();
    /**
     * Time of the last sensor-driven focus; handleAccelerometer waits 3 s between refocuses.
     */
    private long lastFocusTime = 0L;
    private long lastMotionTime = 0L;
    /**
     * While true, each accelerometer sample resets the motion state instead of being measured.
     */
    boolean sensorPaused = false;
    /**
     * Set when the phone comes to rest after moving; cleared once that rest has led to a focus.
     */
    boolean motionPending = false;
    boolean visibleFlag = false;
    /**
     * Motion state: 0 no reading yet, 1 still, 2 moving.
     */
    private int sensorState = 0;
    protected boolean saveInBackground = false;
    /**
     * In PICTURE action a press skips the delayed press animation.
     */
    protected CameraAction cameraAction = CameraAction.NORMAL;

    /**
     * Registered only while the page is visible and sensor focus is enabled, see onFragmentVisible
     * and onFragmentInvisible.
     */
    private SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor == null) {
                return;
            }

            // Samples are ignored while an accepted shutter gesture is under way, so no refocus
            // starts during a capture.
            if (shutterPressed) {
                return;
            }

            // Resetting puts sensorState back to 0, so when sampling resumes the first reading
            // only sets a new baseline.
            if (sensorPaused) {
                resetSensorState();
                return;
            }

            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                handleAccelerometer(event);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /**
     * Opens the beauty panel (the BeautifyController held in filterPanel), drops tip 3 and syncs
     * the panel with the current face and body beauty switches; showFilterPanelOnSwipe reuses this
     * listener.
     */
    private View.OnClickListener filterButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FilterStats.reportPanelOpen(CommonConfig.isCameraPage() ? "camera" : "import_album",
                    beautyBtnView.hasTips());
            Logger.i("CameraFragmentBase", "onclickFilterBtn");
            tipsController.cancel(3);
            filterPanel.show(true);
            filterPanel.updateState(CameraMiddleware.isFaceBeautyOn(), CameraMiddleware.isBodyBeautyOn());
        }
    };

    /**
     * Opens the sticker panel or, when the button shows a server icon and a stored deeplink, posts
     * that deeplink instead and clears the icon; showEffectPanelOnSwipe reuses this listener.
     */
    private View.OnClickListener effectButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The first opening marks the panel's tips as read and drops tip 1.
            if (!effectPanel.isTipsRead()) {
                effectPanel.setTipsRead(true);
                tipsController.cancel(1);
            }

            HashMap<String, String> param = new HashMap<>();
            param.put("enter_from", "camera");
            if (effectBtnView.hasTips()) {
                param.put("tips", "yes");
            } else {
                param.put("tips", "no");
            }

            // Both values are stored with the server icon and default to none; they go into the
            // report on either path.
            String project = PreferenceStore.getInstance().getString("sys_effect_board_icon_project", "none");
            String deeplink = PreferenceStore.getInstance().getString("sys_effect_board_icon_deeplink", "none");
            param.put("project", project);
            param.put("deeplink", deeplink);

            // The deeplink branch reports open_sticker_option too, but returns before the panel
            // opens and before click_effect_btn is reported.
            if (effectBtnView.hasServerIcon() && effectBtnView.getServerIcon() != null && !TextUtils.isEmpty(deeplink)) {
                Logger.i("CameraFragmentBase", "onClick: handle deeplink=" + deeplink);
                DataReportManager.getInstance().report("open_sticker_option", (Map) param,
                        new StatsPltf[]{StatsPltf.TOUTIAO});
                EventCenter.getInstance().post(new DeepLinkEvent(Uri.parse(deeplink)));
                effectBtnView.clearServerIcon();
                return;
            }
            effectPanel.showPanel(true);
            DataReportManager.getInstance().report("open_sticker_option", (Map) param,
                    new StatsPltf[]{StatsPltf.TOUTIAO});
            DataReportManager.getInstance().report("click_effect_btn");
        }
    };

    /**
     * Turns the exposure bar's level into a value for the sticker engine's Internal_Exposure
     * setting and hides the bar when it asks to close.
     */
    DecorateExposureBar.LevelChangeListener exposureLevelListener = new DecorateExposureBar.LevelChangeListener() {
        @Override
        public void onLevelChanged(int level) {
            // The engine gets the value only when it exists; the field keeps the last value either
            // way.
            exposureValue = toExposureValue(level);
            if (stickerEngine != null) {
                stickerEngine.setPercentage("Internal_Exposure", exposureValue);
            }
        }

        @Override
        public void onDismissRequest() {
            hideExposureBar();
        }

        // 50 is neutral; above it the exposure grows, below it the exposure drops
        private float toExposureValue(int level) {
            // The level is inverted first, and the two sides use different steps. Worked: level 0
            // gives 100, so (100-50)*0.017 = 0.85; level 50 gives 50 and so 0; level 100 gives 0,
            // so (50-0)*-0.0265 = -1.325.
            int exposureLevel = 100 - level;
            if (exposureLevel > 50) {
                return (exposureLevel - 50) * 0.017F;
            }
            return (50 - exposureLevel) * -0.026500002F;
        }

        @Override
        public void onLevelChangeFinished(int level) {
        }
    };

    /**
     * Saves the measured phone angle: it goes through CameraAngleUtils and as XML text under
     * preference key 1, is flushed, and a toast confirms it.
     */
    View.OnClickListener phoneDirectionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // -1 means the angle could not be read, so nothing is stored for it.
            if (phoneRotationAngle >= 0) {
                CameraAngleUtils.saveAngle(phoneRotationAngle);
                String angle = String.format("<faceu><camera><twelvedegree>%d</twelvedegree></camera></faceu>",
                        Integer.valueOf(phoneRotationAngle));
                PreferenceStore.getInstance().setString(1, angle);
                PreferenceStore.getInstance().flush();
                ToastUtils.makeText(getActivity(), getActivity().getString(R.string.str_device_saved), 1).show();
            }
        }
    };

    /**
     * Runs on uiTicker; hides the scan tip and its container unless the progress bar is still
     * showing.
     */
    FrameTimer.TimerListener tipsHideListener = new FrameTimer.TimerListener() {
        @Override
        public void onTick() {
            if (scanTipsView.getVisibility() == View.VISIBLE && scanProgressBar.getVisibility() != View.VISIBLE) {
                scanTipsView.setVisibility(View.INVISIBLE);
                scannerContainer.setVisibility(View.INVISIBLE);
                scannerContainer.startAnimation(tipsPopupOutAnim);
            }
        }
    };

    /**
     * Acts on beauty and filter panel events only on the camera page while it is visible: a close
     * request goes through the back handling, while show and hide swap the controls and call the
     * panel hooks.
     */
    private EventListener filterPanelStatusListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            if (CommonConfig.isCameraPage() && isFragmentVisible()) {
                FilterPanelEvent panelEvent = (FilterPanelEvent) event;
                boolean isShow = panelEvent.isShow;
                if (panelEvent.closePanel) {
                    handleBackPressed();
                } else if (isShow) {
                    hideControls();
                    onPanelShow();
                } else {
                    showControls();
                    onPanelHide();
                }
            }
        }
    };

    /**
     * The same for the sticker panel; its hide also runs handleHideEffectPanel, which may shake
     * the sticker button and hides the buttons again during a recording.
     */
    private EventListener effectPanelStatusListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            if (CommonConfig.isCameraPage() && isFragmentVisible()) {
                if (((EffectPanelStatusEvent) event).isShow) {
                    hideControls();
                    effectBtnView.clearNewTip();
                    onPanelShow();
                } else {
                    showControls();
                    handleHideEffectPanel();
                    onPanelHide();
                }
            }
        }
    };

    /**
     * Ends a recording after the encoder stopped: on the UI thread it delivers the file, waits for
     * the FFmpeg encode, or treats the press as too short.
     */
    private EventListener encoderStopListener = new EventListener() {
        @Override
        public void onEvent(final Event event) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    RecoderEventPublisher.RecordEvent recordEvent = (RecoderEventPublisher.RecordEvent) event;

                    if (!isFragmentVisible() && !longVideoMode) {
                        return;
                    }

                    // Stop events of a re-recording are not handled here.
                    if (recordEvent.recordType == RecoderEventPublisher.RecordType.RE_RECODE) {
                        return;
                    }

                    // Chat-send stops are ignored in long video mode.
                    if (recordEvent.recordType == RecoderEventPublisher.RecordType.VIDEO_CHAT_SEND && longVideoMode) {
                        return;
                    }

                    if (getActivity() == null) {
                        return;
                    }

                    if (!isFragmentVisible()) {
                        return;
                    }

                    Logger.i("CameraFragmentBase", "receive encoder stop event.");
                    boolean hasEncodeCompletedListener = encodeCompletedListener != null;
                    // A file counts when its path is set, more than 1500 ms passed since the
                    // recording started and the encoder reported ready. E.g. a start at uptime
                    // 5000 and a stop event at 6200 gives 1200 ms, so the press is handled as too
                    // short.
                    if (!TextUtils.isEmpty(recordFilePath) && SystemClock.uptimeMillis() - recordStartTime > 1500L
                            && encoderReady) {
                        // With an FFmpeg listener registered the file is not final yet: the
                        // encoding tip shows and EncodeCompletedListener calls onGifReady later.
                        if (hasEncodeCompletedListener) {
                            setEncodingTipsVisibility(View.VISIBLE);
                        } else {
                            onGifReady(recordFilePath, cameraDirection, cameraFacing, getRecordFilterId(),
                                    getRecordFilterStrength());
                        }

                        // Long video segments skip the per-video report and keep the shutter as it
                        // is.
                        if (!longVideoMode) {
                            reportVideoTaken();
                            CameraDataReporter.getInstance().report(createFrameReport(2, false));
                            shutterButton.reset(2);
                        }
                        CommonStats.recordVideoShot("5.1.4");
                    } else {
                        Logger.d("CameraFragmentBase", "record length less than one second");
                        // Too short in GIF mode: the file is deleted, the too-short tip shows and
                        // the controls come back.
                        if (isGifMode()) {
                            FileUtils.safeDeleteFile(recordFilePath);
                            finishGifCapture();
                            shutterButton.setVisibility(View.VISIBLE);
                            restoreControls();
                        } else if (longVideoMode) {
                            restoreControls();
                        } else {
                            // too short for a video, take a picture instead
                            cancelRecording();
                            if (!recordSourceLocked) {
                                recordSource = "click_icon";
                            }
                            onShutterTap();
                        }
                    }

                    // These resets run for every handled event, whichever branch was taken.
                    recordingVideo = false;
                    recordIdle = true;
                    sCaptureInProgress = true;
                }
            });
        }
    };

    /**
     * Post processor for normal captures: for the front camera with preference
     * sys_disable_camera_mirror set to 0 it returns a matrix that flips the picture about its
     * centre, otherwise none; it neither crops nor pre-processes.
     */
    private CameraPostProcessor normalPostProcessor = new CameraPostProcessor() {
        @Override
        public FrameProcessor getPostProcessor(CameraPostProcessor.FrameParams params) {
            if (!isFrontCamera()) {
                return null;
            }
            // The preference defaults to 1, so the flip happens only when 0 was stored.
            if (PreferenceStore.getInstance().getInt("sys_disable_camera_mirror", 1) == 0) {
                Logger.i("CameraFragmentBase", "getPostProcessor: enableMirror == false");
                float[] matrix = new float[16];
                // Move the origin to the centre, flip, move back: x becomes 1 - x, so a point at
                // 0.2 ends at 0.8.
                Matrix.setIdentityM(matrix, 0);
                Matrix.translateM(matrix, 0, 0.5F, 0.5F, 0.0F);
                cameraDirection = cameraDevice.getDirection();
                // Directions 0 and 2 flip the y axis, the others the x axis; cameraDirection is
                // refreshed on the way.
                if (cameraDirection != 0 && cameraDirection != 2) {
                    Matrix.scaleM(matrix, 0, -1.0F, 1.0F, 1.0F);
                } else {
                    Matrix.scaleM(matrix, 0, 1.0F, -1.0F, 1.0F);
                }
                Matrix.translateM(matrix, 0, -0.5F, -0.5F, 0.0F);
                return new MatrixProcessor(matrix);
            }
            return null;
        }

        @Override
        public int[] getCropRect(CameraPostProcessor.FrameParams params) {
            return null;
        }

        @Override
        public FrameProcessor getPreProcessor(CameraPostProcessor.FrameParams params) {
            return null;
        }
    };

    /**
     * Processor for HQ captures: the same mirror as normalPostProcessor plus a crop rectangle from
     * the device's crop margins.
     */
    private CameraPostProcessor mirrorPostProcessor = new CameraPostProcessor() {
        @Override
        public int[] getCropRect(CameraPostProcessor.FrameParams params) {
            Map map = SvrDeviceInfo.deviceInfo.getCropMargins();
            if (map != null) {
                // Margins are looked up by the frame size as text, e.g. 1080x1920.
                Point point = (Point) map.get(params.width + "x" + params.height);
                if (point != null) {
                    // The rectangle reaches past the frame by the margin on each side: for
                    // 1080x1920 with margin (10, 20) it is {-10, -20, 1100, 1960}.
                    return new int[]{-point.x, -point.y, params.width + point.x * 2, params.height + point.y * 2};
                }
            }
            return null;
        }

        @Override
        public FrameProcessor getPostProcessor(CameraPostProcessor.FrameParams params) {
            if (!isFrontCamera()) {
                return null;
            }
            if (PreferenceStore.getInstance().getInt("sys_disable_camera_mirror", 1) == 0) {
                Logger.i("CameraFragmentBase", "getPostProcessor: enableMirror == false");
                float[] matrix = new float[16];
                Matrix.setIdentityM(matrix, 0);
                Matrix.translateM(matrix, 0, 0.5F, 0.5F, 0.0F);
                cameraDirection = cameraDevice.getDirection();
                if (cameraDirection != 0 && cameraDirection != 2) {
                    Matrix.scaleM(matrix, 0, -1.0F, 1.0F, 1.0F);
                } else {
                    Matrix.scaleM(matrix, 0, 1.0F, -1.0F, 1.0F);
                }
                Matrix.translateM(matrix, 0, -0.5F, -0.5F, 0.0F);
                return new MatrixProcessor(matrix);
            }
            return null;
        }

        @Override
        public FrameProcessor getPreProcessor(CameraPostProcessor.FrameParams params) {
            return null;
        }
    };

    /**
     * Toggles the settings panel, closing the ratio picker first and hiding the exposure bar
     * afterwards.
     */
    EffectsButton.EffectsButtonClickListener settingButtonClick = new EffectsButton.EffectsButtonClickListener() {
        @Override
        public void onClickEffectButton() {
            LaunchStats.reportCameraSettingClick();

            if (phoneDirectionStub != null) {
                PreferenceStore.getInstance().setInt(20142, 0);
                phoneDirectionStub.setVisibility(View.GONE);
                phoneDirectionStub = null;
            }

            closeRatioIfOpen(false);
            // The button's new selected state decides whether the panel opens or closes.
            settingButton.setSelected(!settingButton.isSelected());
            if (settingButton.isSelected()) {
                showSettingsPanel();
            } else {
                closeSettingPanel(true);
            }

            hideExposureBar();
        }
    };

    /**
     * Toggles the ratio picker with a fresh grid map, closing the settings panel and an open
     * filter, hides the exposure bar and the ratio guide, and tells RatioGuideController the
     * button was clicked.
     */
    EffectsButton.EffectsButtonClickListener ratioButtonClick = new EffectsButton.EffectsButtonClickListener() {
        @Override
        public void onClickEffectButton() {
            DataReportManager.getInstance().report("click_setting_mode_page", StatsPltf.TOUTIAO);
            initGridLayout();
            ratioButton.setSelected(!ratioButton.isSelected());
            closeSettingIfOpen(false);
            if (ratioButton.isSelected()) {
                // shouldUseGridLayout picks the grid layout from the screen height and gridMode.
                boolean useGrid = shouldUseGridLayout();
                gridSettingPanel.showRatioLayout((ViewGroup) rootView, ratioButton, true, useGrid);
                dismissFilterIfOpen();
            } else {
                gridSettingPanel.hideRatioLayout(true, null);
                ratioButton.setSelected(false);
            }
            hideExposureBar();
            ratioButton.setOnVisibilityChanged(null);
            ratioGuide.hide();
            RatioGuideController.Companion.markClicked();
        }
    };

    /**
     * Runs once per tick of a delayed shot: while mDelayTime is above 0 it shows and animates the
     * digit and counts down; at 0 it shoots, with the light if selected, and stops the timer. With
     * mDelayTime 3 the ticks show 3, 2 and 1 and the fourth shoots.
     */
    FrameTimer.TimerListener timeLapseAnimListener = new FrameTimer.TimerListener() {
        @Override
        public void onTick() {
            if (timeLapseNumberView == null) {
                timeLapseTimer.stop();
                return;
            }

            // A page that went away during the count unlocks the controls and stops the timer
            // without a shot.
            if (!isFragmentVisible()) {
                enableClicks();
                timeLapseTimer.stop();
                return;
            }

            if (mDelayTime != 0) {
                timeLapseNumberView.clearAnimation();
                timeLapseNumberView.setText(String.valueOf(mDelayTime));
                timeLapseNumberView.startAnimation(timeLapseNumberAnim);
                mDelayTime--;
            } else {
                // In long video mode without the force flag no picture is taken; the controls are
                // only unlocked.
                if (delayShotWithFlash || !longVideoMode) {
                    if (settingLayout.getLightSelected()) {
                        takeShotWithLight(delayShotWithFlash);
                    } else {
                        takePictureInternal(null, delayShotWithFlash);
                    }
                } else {
                    enableClicks();
                }
                timeLapseTimer.stop();
            }
        }
    };

    Animation.AnimationListener timeLapseAnimListenerAnim = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            timeLapseNumberView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            timeLapseNumberView.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    /**
     * Marks the encoder ready for the running recording; the stop event's length check needs it.
     */
    private EventListener encoderReadyListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            if (isFragmentVisible()) {
                Logger.i("CameraFragmentBase", "receive encoder ready event.");
                encoderReady = true;
            }
        }
    };

    /**
     * Both hide listeners post their runnable so the pickers close on the UI thread.
     */
    EventListener hideSettingContentListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            mUiHandler.post(hideSettingContentRunnable);
        }
    };

    EventListener hideSettingRatioListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            mUiHandler.post(hideSettingRatioRunnable);
        }
    };

    /**
     * A MediaCodec crash sets forceFfmpeg so later recordings use FFmpeg, and is reported with its
     * size, stage and error.
     */
    EventListener mediaCodecCrashListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            if (isFragmentVisible()) {
                SvrDeviceInfo.recorderInfo.forceFfmpeg = true;
                MediaCodecCrashEvent.CrashInfo crashInfo = (MediaCodecCrashEvent.CrashInfo) event;
                CameraErrorReporter.INSTANCE.reportEncodeFailed(crashInfo.w, crashInfo.h, crashInfo.stage, crashInfo.errorType,
                        crashInfo.errorMessage);
            }
        }
    };

    /**
     * A share result from platform 1 runs the pending sticker unlock.
     */
    EventListener shareResultListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            if (isFragmentVisible() && ((ShareResultEvent) event).platformId == 1) {
                applyPendingEffect();
            }
        }
    };

    /**
     * Closes the settings panel with animation once both views exist; hideSettingRatioRunnable
     * does the same for the ratio picker.
     */
    Runnable hideSettingContentRunnable = new Runnable() {
        @Override
        public void run() {
            if (settingLayout != null && settingButton != null) {
                closeSettingIfOpen(true);
            }
        }
    };

    Runnable hideSettingRatioRunnable = new Runnable() {
        @Override
        public void run() {
            if (gridSettingPanel != null && ratioButton != null) {
                closeRatioIfOpen(true);
            }
        }
    };

    /**
     * Turns shutter gestures into actions: onPreCheck may refuse a gesture, a tap or long press
     * takes a picture (delayed or lit when set), and a press-and-hold records from onRecordStart
     * to onRecordEnd.
     */
    protected ShutterButton.ShutterEventListener shutterListener = new ShutterButton.ShutterEventListener() {
        // The delayed press animation of the current press, removed again on release.
        Runnable pressRunnable;
        // Start time of the current recording, 0 when startRecording refused; onRecordEnd then
        // does nothing.
        long pressStartTime = 0L;

        @Override
        public void onPressDown() {
            if (cameraAction == CameraAction.PICTURE) {
                return;
            }

            pressRunnable = new Runnable() {
                @Override
                public void run() {
                    shutterButton.startPressAnim();
                }
            };
            // The press animation starts only if the finger stays down 300 ms; a quicker release
            // removes the runnable first.
            shutterButton.postDelayed(pressRunnable, 300L);
        }

        @Override
        public void onPressUp() {
            if (shutterAnimator != null) {
                shutterAnimator.cancel();
            }

            shutterButton.onReleased();
            if (pressRunnable != null) {
                shutterButton.removeCallbacks(pressRunnable);
            }
            // The shutter is drawn at 0.625 scale while a panel covers the bottom, at full size
            // otherwise.
            shutterButton.setScale(isAnyPanelShowing() ? 0.625F : 1.0F);
        }

        @Override
        public void onRecordStart() {
            // Facing and direction are taken at the start so the result callbacks describe the
            // camera that recorded.
            if (cameraDevice != null) {
                cameraFacing = cameraDevice.getCameraFacing();
                cameraDirection = cameraDevice.getDirection();
            }

            fadeOutPreview();
            tipsController.cancel(0);
            pressStartTime = startRecording();
            // A refused start leaves the panels as they were.
            if (pressStartTime == 0L) {
                return;
            }
            dismissAllPanels(true);
        }

        @Override
        public void onRecordEnd() {
            if (pressStartTime == 0L) {
                return;
            }

            if (!captureSourceLocked) {
                captureSource = "click_icon";
            }
            // In square mode the shutter disappears while the recording is finished.
            if (squareMode) {
                shutterButton.setVisibility(View.GONE);
            }
            stopRecording(pressStartTime);
        }

        @Override
        public void onTapped() {
            if (!recordSourceLocked) {
                recordSource = "click_icon";
            }
            // A tap follows the settings in this order: countdown first, then the light, else a
            // plain picture.
            if (settingLayout.getTimeLapseSelected()) {
                startTimeLapseShot();
            } else if (settingLayout.getLightSelected()) {
                shotWithoutFlash();
            } else {
                onShutterTap();
            }
        }

        // Returning true refuses the gesture: when the shutter is locked, when the app storage has
        // under 10 MB, or when free space is under the sys_sdcard_memory_threshold preference
        // (default 50), the last with a tip.
        @Override
        public boolean onPreCheck() {
            if (shutterLocked) {
                return true;
            }

            if (isStorageLow()) {
                enableClicks();
                return true;
            }

            if (!FileUtils.hasEnoughSpace(PreferenceStore.getInstance().getInt("sys_sdcard_memory_threshold", 50))) {
                showTips("\u5b58\u50a8\u7a7a\u95f4\u4e0d\u8db3\uff0c\u65e0\u6cd5\u4f7f\u7528\u76f8\u673a\u3002",
                        -34182, 2000, 0);
                return true;
            }

            shutterPressed = true;
            // A second press while a square recording runs is accepted without storing panel
            // state.
            if (squareMode && recordingVideo) {
                return false;
            }

            // Remembers which panels were open so takePicCoverInit can open them again; the beauty
            // and filter flags are only turned on here and are cleared when reopened or by
            // resetSubFilterPanelState.
            pendingEffectPanel = isEffectPanelShowing();
            if (!pendingBeautyPanel) {
                pendingBeautyPanel = filterPanel.isShowing();
            }
            if (!pendingFilterPanel) {
                pendingFilterPanel = subFilterPanel.isShowing();
            }
            return false;
        }

        // A share-locked current sticker counts as a video effect for the shutter.
        @Override
        public boolean isVideoEffect() {
            return EffectActionHelper.isShareLocked(EffectStorage.getInstance().findEffectById(mEffectId));
        }

        // A long press takes a picture with true as the force flag, which skips the square-mode
        // and recording guards of takePictureInternal and afterwards unlocks the controls and
        // restarts the preview.
        @Override
        public void onLongPressStart() {
            if (!recordSourceLocked) {
                recordSource = "click_icon";
            }
            if (settingLayout.getTimeLapseSelected()) {
                startDelayedShot(true);
            } else if (settingLayout.getLightSelected()) {
                takeShotWithLight(true);
            } else {
                takePictureInternal(null, true);
            }
        }
    };

    /**
     * Device info changed: refreshes the light switch's soft mode on the UI thread and copies the
     * CPU and GPU levels into the camera stats.
     */
    private EventListener deviceInfoListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateLightSoftMode();
                }
            });

            CameraBaseStats.cpuLevel = SvrDeviceInfo.deviceInfo.cpuLevel;
            CameraBaseStats.gpuLevel = SvrDeviceInfo.deviceInfo.gpuLevel;
        }
    };

    /**
     * Focuses the rear camera on the first detected face, or on the view centre when no face
     * points came; the indicator and the focus call run on the UI thread.
     */
    CameraEventListener faceDetectListener = new CameraEventListener() {
        @Override
        public boolean onCameraEvent(CameraEvent event) {
            if (fuCameraView == null) {
                return false;
            }

            FaceDetectEvent faceDetectEvent = (FaceDetectEvent) event;
            if (!isFrontCamera() && cameraFocusView != null && fuCameraView != null) {
                final int textureWidth = fuCameraView.getWidth();
                final int textureHeight = fuCameraView.getHeight();
                PointF[] facePoints = faceDetectEvent.facePoints;
                Point indPoint = null;
                Point showPoint;

                // A null first point gives no focus at all, while a null or empty array focuses
                // the centre.
                if (facePoints != null && faceDetectEvent.facePoints.length > 0) {
                    if (faceDetectEvent.facePoints[0] != null) {
                        PointF faceCenter = faceDetectEvent.facePoints[0];
                        indPoint = new Point((int) faceCenter.x, (int) faceCenter.y);
                        // Face points are in preview pixels; the factor maps them to the view
                        // width, e.g. a 720-wide preview on a 1080-wide view scales by 1.5. Both
                        // axes use the width factor.
                        float viewWidth = (float) textureWidth / faceDetectEvent.previewSize.x;
                        showPoint = new Point((int) (indPoint.x * viewWidth), (int) (indPoint.y * viewWidth));

                        // Picture type 1 shows the preview in a small centred window at 0.65 size:
                        // x 500 on a 1080-wide screen becomes 500*0.65 + 1080*0.175 = 514.
                        if (1 == mPictureType) {
                            showPoint.x = (int) (showPoint.x * 0.65F + DeviceUtils.getScreenWidth(getActivity()) * 0.175F);
                            showPoint.y = (int) (showPoint.y * 0.65F + DeviceUtils.getScreenHeight(getActivity()) * 0.175F);
                        }
                    } else {
                        showPoint = null;
                    }
                } else {
                    showPoint = new Point();
                    showPoint.x = textureWidth / 2;
                    showPoint.y = textureHeight / 2;
                }

                if (showPoint != null) {
                    // In square ratio the preview sits below the top toolbar, so the shown point
                    // moves down by its height.
                    if (cameraRatio == 2) {
                        showPoint.y += CameraFilterBase.topToolBarHeight;
                    }
                    final Point finalShowPoint = showPoint;
                    // The camera gets the face point in preview coordinates; only the indicator
                    // uses the mapped point, and the centre case uses the same point for both.
                    final Point finalIndPoint = indPoint == null ? showPoint : indPoint;

                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            cameraFocusView.showAt(finalShowPoint.x, finalShowPoint.y);
                            FuCameraController.controller.focusAt(fuCameraView, finalIndPoint, textureWidth,
                                    textureHeight);
                        }
                    });
                }
            }
            return false;
        }
    };

    /**
     * The current face focus trigger, replaced by startFaceFocusDetect and removed in
     * onDestroyView.
     */
    private FaceFocusTrigger faceFocusCallback = null;

    /**
     * Shows the shutter or makes it invisible (keeping its space) on request while the page is
     * visible.
     */
    private EventListener shutterVisibleListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            if (!isFragmentVisible()) {
                return;
            }

            if (((ShutterBtnVisibleEvent) event).visible) {
                shutterButton.setVisibility(View.VISIBLE);
            } else {
                shutterButton.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * After 500 ms sets a server icon on the sticker button (type 1) or the filter button (type 2)
     * and reports it with its stored project and deeplink.
     */
    private EventListener effectIconListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            final EffectFilterIconChangeEvent iconEvent = (EffectFilterIconChangeEvent) event;

            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (iconEvent.type == 1) {
                        effectBtnView.setServerIcon(iconEvent.iconUrl);
                        reportIconClick("show_sticker_option", "sys_effect_board_icon_project",
                                "sys_effect_board_icon_deeplink");
                    } else if (iconEvent.type == 2) {
                        filterBtnView.setServerIcon(iconEvent.iconUrl);
                        reportIconClick("show_filter_option", "sys_filter_board_icon_project",
                                "sys_filter_board_icon_deeplink");
                    }
                }
            }, 500L);
        }
    };

    @Override
    protected int getBackgroundColor() {
        return R.color.transparent;
    }

    /**
     * These three flags are read back in initView; is_gif_mode restores squareMode directly.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("is_gif_mode", isGifMode());
        outState.putBoolean("is_long_video_mode", longVideoMode);
        outState.putBoolean("is_mix_audio", mixAudio);
    }

    /**
     * Back to state 0, so the next sample only sets a fresh baseline.
     */
    private void resetSensorState() {
        sensorState = 0;
        motionPending = false;
        lastSensorX = 0;
        lastSensorY = 0;
        lastSensorZ = 0;
    }

    /**
     * Focuses the rear camera on the first face the detector reports, else on the view centre; the
     * point is shifted by the view's top in the window before both the indicator and focusAt get
     * it.
     */
    private void requestCameraFocus() {
        if (fuCameraView == null) {
            Logger.i("CameraFragmentBase", "requestCameraFocus: mFuCameraView == null");
            return;
        }
        if (!isFrontCamera() && System.currentTimeMillis() - lastFocusTime > 2000L) {
            PointF[] focusPoints = FuCvDetector.getInstance().getFacePoints(fuCameraView.getWidth(), fuCameraView.getHeight());
            if (focusPoints != null && focusPoints.length > 0) {
                focusPoint.x = (int) focusPoints[0].x;
                focusPoint.y = (int) focusPoints[0].y;
            } else {
                Point pPoint = new Point(fuCameraView.getWidth() / 2, fuCameraView.getHeight() / 2);
                focusPoint.x = pPoint.x;
                focusPoint.y = pPoint.y;
            }
            int[] locInWindow = new int[2];
            fuCameraView.getLocationInWindow(locInWindow);
            focusPoint.y += locInWindow[1];
            cameraFocusView.showAt(focusPoint.x, focusPoint.y);
            FuCameraController.controller.focusAt(fuCameraView, focusPoint, fuCameraView.getWidth(),
                    fuCameraView.getHeight());
        }
    }

    // refocus once the phone has stopped moving for a while
    private void handleAccelerometer(SensorEvent event) {
        // Readings are cut to whole m/s², so changes below 1 on an axis can vanish.
        int sensorX = (int) event.values[0];
        int sensorY = (int) event.values[1];
        int sensorZ = (int) event.values[2];
        long now = SystemClock.elapsedRealtime();

        // The first sample of a sequence only sets the baseline and the still state.
        if (sensorState == 0) {
            lastMotionTime = now;
            sensorState = 1;
        } else {
            int dx = Math.abs(lastSensorX - sensorX);
            int dy = Math.abs(lastSensorY - sensorY);
            int dz = Math.abs(lastSensorZ - sensorZ);
            // The change since the last sample, e.g. dx 1, dy 1, dz 0 gives 1.41, above 1.4, so
            // the phone is moving; a change of 1 on a single axis still counts as still.
            double speed = Math.sqrt(dx * dx + dy * dy + dz * dz);
            if (speed > 1.4) {
                sensorState = 2;
            } else {
                // Leaving the moving state starts the stillness clock.
                if (sensorState == 2) {
                    lastMotionTime = now;
                    motionPending = true;
                }
                // Refocus once the phone has been still for over 300 ms after moving and 3 s have
                // passed since the last sensor focus.
                if (motionPending && now - lastMotionTime > 300L && now - lastFocusTime > 3000L && !sensorPaused) {
                    lastFocusTime = now;
                    motionPending = false;
                    requestCameraFocus();
                }
                sensorState = 1;
            }
        }

        lastSensorX = sensorX;
        lastSensorY = sensorY;
        lastSensorZ = sensorZ;
    }

    /**
     * Gives brightness back to the system when the denoising switch raised it in onResume, drops
     * the FFmpeg completion listener and stops frame reporting.
     */
    @Override
    public void onPause() {
        super.onPause();
        FragmentActivity activity = getActivity();
        if (activity != null && AppConfig.getInstance().isDenoisingSwitcher()) {
            restoreScreenBrightness(activity);
        }
        EventCenter.getInstance().unregister("FFmpegEncodeCompletedEvent", encodeCompletedListener);
        CameraDataReporter.getInstance().stop();
        tipsController.cancel(0);
    }

    /**
     * With the denoising switch on, the window is kept at least half bright while the page is
     * resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        boolean denoisingSwitcher = AppConfig.getInstance().isDenoisingSwitcher();
        FragmentActivity activity = getActivity();
        if (activity != null && denoisingSwitcher) {
            raiseScreenBrightness(activity);
        }
    }

    /**
     * 暖光环境提升一定亮度
     *
     * @param activity acti
     */
    private void raiseScreenBrightness(Activity activity) {
        int currBrightness;
        try {
            currBrightness = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            // Brightness below 127 is raised to 127 and higher values stay: 100 becomes 127, which
            // is 127/255, about 0.5 of window brightness.
            int expectBrightness = currBrightness > 127 ? currBrightness : 127;
            setWindowBrightness(activity, expectBrightness);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void setWindowBrightness(Activity activity, float brightness) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Window brightness runs from 0 to 1 and the system setting from 0 to 255, so 255 maps to
        // 1.0.
        lp.screenBrightness = brightness / 255.0f;
        window.setAttributes(lp);
    }

    /**
     * 恢复初始亮度值
     *
     * @param activity act
     */
    private void restoreScreenBrightness(Activity activity) {
        Window localWindow = activity.getWindow();
        WindowManager.LayoutParams lp01 = localWindow.getAttributes();
        // -1 means no override, so the system brightness applies again.
        lp01.screenBrightness = -1.0F;
        localWindow.setAttributes(lp01);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.frag_camera;
    }

    /**
     * Builds the page's controls after the base class: settings and ratio controllers, beauty,
     * filter and sticker buttons with their panels, the exposure bar and the shutter, then
     * registers every listener that onDestroyView removes. The subclass's initChildViews runs in
     * between, after the panels exist and before the shutter listener is set.
     */
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        Action.clickBTNAds(view);
        ActivitySMain.getSplashAppActivity();
        CommonConfig.setCameraPage(true);
        tipsController = new TipsController(view);
        // Runs once: onFirstLayout starts the tips and removes this listener.
        rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                    int oldRight, int oldBottom) {
                onFirstLayout(this);
            }
        });
        snapshotManager = new SnapshotManager();
        gridSettingPanel = new GridSettingController(getContext());
        gridSettingPanel.setRatioCallback(new GridSettingController.RatioSelectCallback() {
            @Override
            public void onRatioSelected(int[] ratio) {
                onGridSelected(ratio[0], ratio[1]);
            }
        });
        settingLayout = new CameraSettingController(getContext());
        // Turning the light on uses the torch, except in mode 0 when HQ capture can run and the
        // front light is missing; there the torch is left alone and takeShotWithLight lights the
        // shot.
        settingLayout.addOutputListener(new SettingCallbacks.SwitchListener() {
            @Override
            public void setLightSelected(boolean selected) {
                DataReportManager.getInstance().reportSwitch("click_flash_switch", selected);
                if (cameraMode != 0) {
                    setFlashLight(selected);
                } else if (isFrontLightAvailable() || !canUseHqCapture()) {
                    setFlashLight(selected);
                }
            }

            @Override
            public void setTouchModeSelected(boolean selected) {
                DataReportManager.getInstance().reportSwitch("click_touch_switch", selected);
            }

            @Override
            public void setTimeLapseSelected(boolean selected) {
                DataReportManager.getInstance().reportSwitch("click_delay_take_switch", selected);
            }
        });
        settingLayout.addAvailableListener(new SettingCallbacks.AvailabilityChecker() {
            @Override
            public boolean isAvailable() {
                return true;
            }
        });
        frontLightView = rootView.findViewById(R.id.fl_front_increase_light);
        lightTipView = (TextView) rootView.findViewById(R.id.tv_camera_tips);
        scannerContainer = (RelativeLayout) rootView.findViewById(R.id.rl_scanner_ctn);
        scanTipsView = (TextView) rootView.findViewById(R.id.tv_camera_scan_tips);
        scanProgressBar = (ProgressBar) rootView.findViewById(R.id.pb_scan_progressing);
        longVideoResetView = view.findViewById(R.id.ly_long_video_reset);
        // uiTicker drives tipsHideListener on the main looper.
        uiTicker = new FrameTimer(Looper.getMainLooper(), tipsHideListener);
        tipsPopupInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_tips_popup_in);
        tipsPopupOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_tips_popup_out);
        settingButton = (EffectsButton) rootView.findViewById(R.id.btn_camera_setting);
        topStatusBar = (CameraStatusBar) rootView.findViewById(R.id.view_camera_status_bar);
        ViewLabelHelper.setLabel(settingButton, "more_settings");
        ratioButton = (EffectsButton) rootView.findViewById(R.id.btn_ratio);
        ViewLabelHelper.setLabel(ratioButton, "aspect_setting");
        ratioButton.setOnClickEffectButtonListener(ratioButtonClick);
        ratioButton.setSelected(false);
        ViewGroup homeContainer = (ViewGroup) rootView.findViewById(R.id.fl_goto_home);
        if (MainPageConfig.instance.isEnabled()) {
            MainPageManager.getInstance().attachHomeButton(getActivity(), homeContainer, new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    if (effectPanel != null && effectPanel.isShowing()) {
                        effectPanel.hide(false);
                    }
                    if (subFilterPanel != null && subFilterPanel.isShowing()) {
                        subFilterPanel.hide(false);
                    }
                    return null;
                }
            });
            MainPageManager.getInstance().setVisibility(View.VISIBLE);
        }
        timeLapseNumberView = (TextView) rootView.findViewById(R.id.tv_frag_camera_time_lapse_number);
        gifTooShortTips = (TextView) rootView.findViewById(R.id.txt_gif_too_short);
        gifTooShortTips.setVisibility(View.GONE);
        guideTipsLayout = (RelativeLayout) rootView.findViewById(R.id.rl_guid_tips_layout);
        // Restored before applyCaptureMode below reads squareMode.
        if (savedInstanceState != null) {
            squareMode = savedInstanceState.getBoolean("is_gif_mode", false);
            longVideoMode = savedInstanceState.getBoolean("is_long_video_mode", false);
            mixAudio = savedInstanceState.getBoolean("is_mix_audio", false);
        }
        effectShareContainer = (ViewGroup) view.findViewById(R.id.effect_share_main_container);
        // The hotspot panel shares its container with the deeplink panel made later by
        // showEffectSharePanel.
        hotspotPanel = new EffectSharePanel(getActivity(), effectShareContainer);
        initSettingButton();
        exposureBar = (DecorateExposureBar) rootView.findViewById(R.id.exposure_adjust_bar);
        // The bar's margin follows the current ratio; setCameraMode updates it on each change.
        updateExposureBarMargin(cameraRatio);
        exposureBar.setOnLevelChangeListener(exposureLevelListener);
        shutterButton = (ShutterButton) rootView.findViewById(R.id.btn_shutter);
        ViewLabelHelper.setLabel(shutterButton, "shutter");
        beautifyPanel = (BeautifyPanel) rootView.findViewById(R.id.beautify_manager_layout);
        beautyBtnView = (BeautyBtnView) rootView.findViewById(R.id.btn_switch_beauty);
        beautyBtnView.setOnClickListener(filterButtonListener);
        beautyBtnView.show();
        beautyBtnView.setClickable(true);
        beautyBtnView.setBtnTextVisible(true);
        beautyBtnView.setImageTextWidth((int) getResources().getDimension(R.dimen.effect_btn_width));
        // filterPanel holds the beauty controller and subFilterPanel the filter controller.
        filterPanel = new BeautifyController(beautifyPanel, CommonConfig.isCameraPage());
        // Preloading takes effect only when setNeedPreload ran before initView.
        if (needPreload) {
            filterPanel.preload();
        }
        FilterPanel panel = (FilterPanel) rootView.findViewById(R.id.filter_manager_layout);
        subFilterPanel = new FilterController(panel);
        initFilterButton();
        effectBtnView = (EffectBtnView) rootView.findViewById(R.id.btn_switch_face);
        effectBtnView.setOnClickListener(effectButtonListener);
        effectBtnView.show();
        effectBtnView.setImageTextWidth((int) getResources().getDimension(R.dimen.effect_btn_width));
        effectBtnView.setClickable(true);
        effectBtnView.setBtnTextVisible(true);
        effectBtnView.setDynamicIcon(true);
        ViewLabelHelper.setLabel(effectBtnView, "switch effect");
        EffectManagerLayout effectManagerLayout = (EffectManagerLayout) rootView.findViewById(R.id.effect_manager_layout);
        effectManagerLayout.setFromScene(fromScene);
        effectPanel = new EffectController(effectManagerLayout);
        effectPanelHelper = new EffectPanelHelper(effectPanel);
        EffectConfigManager.getInstance().setDeeplinkHandler(new DeeplinkHandler() {
            @Override
            public void handle(@Nullable Activity activity, @Nullable String url) {
                DeeplinkRouter.open(activity, url);
            }
        });
        galleryBtnView = (GalleryBtnView) rootView.findViewById(R.id.btn_switch_gallery);
        galleryBtnView.show();
        galleryBtnView.setImageTextWidth((int) getResources().getDimension(R.dimen.effect_btn_width));
        galleryBtnView.setClickable(true);
        galleryBtnView.setBtnTextVisible(true);
        // The subclass builds its own views here, with the panels and buttons above already in
        // place.
        initChildViews(savedInstanceState);
        shutterButton.setShutterNormalVideoEventListener(shutterListener);
        shutterButton.setRecordPauseListener(new Runnable() {
            @Override
            public void run() {
                onRecordPause();
            }
        });
        // Preference 20095 set to 1 shows the phone angle readout, whose tap saves the angle.
        if (PreferenceStore.getInstance().getInt(20095, 0) == 1) {
            rootView.findViewById(R.id.vs_phone_direction).setVisibility(View.VISIBLE);
            phoneDirectionText = (TextView) rootView.findViewById(R.id.tv_phone_direction);
            phoneDirectionText.setOnClickListener(phoneDirectionListener);
        }
        takePicCoverView = rootView.findViewById(R.id.take_pic_cover_view);
        hintView = rootView.findViewById(R.id.tv_camera_hint);
        takePicCoverView.setVisibility(View.GONE);
        if (isGifMode()) {
            applyCaptureMode();
        }
        // A release of the shutter takes no shot until onPreviewReady makes it clickable.
        shutterButton.setUpClickAble(false);
        captureStats = new CaptureStats();
        EventCenter.getInstance().register("HideSettingContentEvent", hideSettingContentListener);
        EventCenter.getInstance().register("HideSettingRatioEvent", hideSettingRatioListener);
        CameraCallbackRegistry.getInstance().register(FaceDetectEvent.ID, faceDetectListener);
        EventCenter.getInstance().register("UpdateDeviceInfoEvent", deviceInfoListener);
        EventCenter.getInstance().register("MediaCodecCrashEvent", mediaCodecCrashListener);
        EventCenter.getInstance().register("EncoderReadyEvent", encoderReadyListener);
        EventCenter.getInstance().register("EncoderStopEvent", encoderStopListener);
        EventCenter.getInstance().register("ShareResultEvent", shareResultListener);
        EventCenter.getInstance().register("ShutterBtnVisibleEvent", shutterVisibleListener);
        EventCenter.getInstance().register(EffectFilterIconChangeEvent.ID, effectIconListener);
        EventCenter.getInstance().register("FilterPanelStatusEvent", filterPanelStatusListener);
        EventCenter.getInstance().register("EffectPanelStatusEvent", effectPanelStatusListener);
        // Only 1 enables sensor focus; the default 0 leaves it off.
        sensorFocusEnabled = PreferenceStore.getInstance().getInt("sys_enable_sensor_focus", 0) == 1;
        mSensorManager = (SensorManager) AppConfig.getInstance().getContext().getSystemService("sensor");
        if (mSensorManager != null) {
            accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        ratioGuide = new RatioGuideController();
        // Shows the ratio guide once the main queue goes idle after setup; returning false removes
        // the handler after it ran once.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                if (ratioButton.getVisibility() == View.VISIBLE && isFragmentVisible()) {
                    ratioGuide.show((ViewGroup) rootView, ratioButton);
                }
                return false;
            }
        });
        // The guide follows the ratio button's visibility.
        ratioButton.setOnVisibilityChanged(new EffectsButton.EffectsVisibilityListener() {
            @Override
            public void onVisibilityChanged(int visibility) {
                ratioGuide.setVisibility(visibility);
            }
        });
    }

    /**
     * Called from the first layout change: starts the tip sequence and detaches the listener it
     * came from.
     */
    protected void onFirstLayout(@NotNull View.OnLayoutChangeListener listener) {
        new TipsStarter(tipsController).start(getContext());
        rootView.removeOnLayoutChangeListener(listener);
    }

    /**
     * Centres the 170 dp exposure bar on the preview. Worked for a 1080-wide screen: ratio 0 or 1
     * gives a 1440 preview and, off full-screen devices, an offset of minus the toolbar height;
     * ratio 2 on a full-screen device gives a 1080 preview and an offset of (1440-1080)/2 = 180.
     */
    private void updateExposureBarMargin(int ratioMode) {
        boolean fullScreen = DeviceUtils.isFullScreenDevice();
        int offset;
        if (fullScreen && ratioMode == 2) {
            offset = (int) ((ScreenMetrics.getScreenWidth() * 1.3333333333333333 - ScreenMetrics.getScreenWidth()) / 2.0);
        } else {
            offset = 0;
        }
        int previewHeight = ScreenMetrics.getScreenWidth();
        switch (ratioMode) {
            case 0:
                previewHeight = (int) (ScreenMetrics.getScreenWidth() * 4.0F / 3.0F);
                if (!fullScreen) {
                    offset -= topToolBarHeight;
                }
                break;
            case 1:
                previewHeight = (int) (ScreenMetrics.getScreenWidth() * 4.0F / 3.0F);
                if (!fullScreen) {
                    offset -= topToolBarHeight;
                }
                break;
            case 2:
                previewHeight = ScreenMetrics.getScreenWidth();
                break;
            default:
                break;
        }
        ((RelativeLayout.LayoutParams) exposureBar.getLayoutParams()).topMargin = topToolBarHeight
                + (previewHeight - DensityUtils.dp2px(170.0F)) / 2 + offset
                + ScreenUtils.getStatusBarHeight(getContext());
    }

    /**
     * Once the preview is ready the shutter may be released into a shot.
     */
    @Override
    protected void onPreviewReady() {
        super.onPreviewReady();
        setShutterClickable(true);
    }

    /** A ratio switch that crops the running camera leaves the preview ready again. */
    @Override
    protected void onRatioSwitchDone() {
        super.onRatioSwitchDone();
        setShutterClickable(true);
    }

    public void setShutterClickable(boolean clickable) {
        if (shutterButton != null) {
            shutterButton.setUpClickAble(clickable);
        }
    }

    /**
     * Hands the grid map from GridStore to the picker before it opens.
     */
    public void initGridLayout() {
        TreeMap<Integer, List<GridItem>> ratio2ItemMap = GridStore.getGridMap();
        gridSettingPanel.setGridMap(ratio2ItemMap);
    }

    /**
     * Also resets the picture type to 0 and prepares the countdown digit's scale animation, whose
     * listener shows and hides the digit.
     */
    void initSettingButton() {
        settingButton.setOnClickEffectButtonListener(settingButtonClick);
        mPictureType = 0;
        settingButton.setSelected(false);
        timeLapseNumberAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_text_scale);
        timeLapseNumberAnim.setAnimationListener(timeLapseAnimListenerAnim);
    }

    /**
     * Fades the bar out over 250 ms and makes it invisible at the end; an already invisible bar is
     * left alone.
     */
    private void hideExposureBar() {
        if (exposureBar == null) {
            return;
        }

        if (exposureBar.getVisibility() == View.INVISIBLE) {
            return;
        }
        Animation animation = new AlphaAnimation(1.0F, 0.0F);
        animation.setDuration(250L);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (exposureBar != null) {
                    exposureBar.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        exposureBar.startAnimation(animation);
    }

    /**
     * Keys: Back (4) goes to the share panels first; volume up and down (24, 25) and media
     * previous (88) act as the shutter unless an overlay is open, the sticker uses the volume, or
     * recording is blocked.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back reaches the share panels even when the page is not visible.
        if (keyCode == 4 && onBackPressedForShare()) {
            return true;
        }
        if (!isFragmentVisible()) {
            return super.onKeyDown(keyCode, event);
        }
        if (keyCode == 25 || keyCode == 24) {
            // In these cases the volume keys keep their system meaning.
            if (hasOpenOverlay() || isVolumeControlEffect() || isRecordingBlocked()) {
                return super.onKeyDown(keyCode, event);
            }
            // The sticker session hears each volume key the page takes over.
            EffectSession.getInstance().onVolumeKey();
        }
        // While a key holds the shutter, repeated key-downs are swallowed.
        if (volumeKeyHandled) {
            return true;
        }
        // The last branch below runs only in long video or square mode for volume or media keys:
        // they press the shutter and hold it until key up. Every other case goes through here.
        if (!longVideoMode && !squareMode || keyCode != 25 && keyCode != 24 && keyCode != 88) {
            // While locked or recording, keys are swallowed.
            if (!shutterLocked && !recordingVideo) {
                if (keyCode != 25 && keyCode != 24 && keyCode != 88) {
                    // Back with a picker open closes it instead of leaving the page.
                    if (keyCode == 4 && (settingButton.isSelected() || ratioButton.isSelected())) {
                        closeSettingIfOpen(false);
                        closeRatioIfOpen(false);
                        return true;
                    }
                } else {
                    closeSettingIfOpen(true);
                    closeRatioIfOpen(true);
                    // In photo mode a volume key presses the shutter and marks both sources
                    // click_volumn, locked so the shutter callbacks keep them.
                    if (volumeKeyEnabled && !longVideoMode && !squareMode && recordIdle) {
                        volumeKeyHandled = true;
                        recordSource = "click_volumn";
                        recordSourceLocked = true;
                        captureSource = "click_volumn";
                        captureSourceLocked = true;
                        shutterButton.performPress();
                        return true;
                    }
                }
                return super.onKeyDown(keyCode, event);
            }
            return true;
        }
        shutterButton.performPress();
        volumeKeyHandled = true;
        captureSourceLocked = true;
        captureSource = "click_volumn";
        return true;
    }

    /**
     * A key that pressed the shutter releases it on key up.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (!isFragmentVisible()) {
            return super.onKeyUp(keyCode, event);
        }
        if (volumeKeyHandled) {
            volumeKeyHandled = false;
            shutterButton.performRelease();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Takes a lit picture: the rear camera uses the HQ flash (no wait) or the torch, the front
     * camera its flash if present, else a warm screen flash on frontLightView; the picture follows
     * after 500 ms, or at once with HQ.
     */
    void takeShotWithLight(final boolean delayTakeWithFlash) {
        this.setFragmentBusy(true);

        final boolean canUseHqCapture = canUseHqCapture();
        long time = 500L;
        if (!isFrontCamera()) {
            if (canUseHqCapture) {
                time = 0L;
                setHqFlashMode(true);
            } else {
                setFlashLight(true);
            }
        } else {
            if (isFrontLightAvailable()) {
                setFlashLight(true);
            } else {
                // The screen flash closes the pickers first and is skipped in square mode.
                if (isFrontCamera() && !squareMode) {
                    hideSettingContentRunnable.run();
                    hideSettingRatioRunnable.run();
                    frontLightView.setVisibility(View.VISIBLE);
                    final ObjectAnimator objectAnimator = ObjectAnimator.ofInt(frontLightView, "backgroundColor",
                            WARM_FLASH_COLOR, WARM_FLASH_COLOR_LIGHT, WARM_FLASH_COLOR);
                    objectAnimator.setRepeatCount(0);
                    objectAnimator.setRepeatMode(ValueAnimator.REVERSE);
                    objectAnimator.setInterpolator(new AccelerateInterpolator(0.8f));
                    objectAnimator.setDuration(450L);
                    objectAnimator.setEvaluator(new ArgbEvaluator());
                    objectAnimator.start();
                }
            }
        }
        disableClicks();
        mUiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // With HQ the screen flash cover goes after the picture is delivered; otherwise
                // right after the request.
                if (canUseHqCapture && !squareMode) {
                    takePictureInternal(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFrontLightAvailable() && isFrontCamera()) {
                                frontLightView.setVisibility(View.GONE);
                            }
                        }
                    }, delayTakeWithFlash);
                } else {
                    takePictureInternal(null, delayTakeWithFlash);
                    if (!isFrontLightAvailable() && isFrontCamera()) {
                        frontLightView.setVisibility(View.GONE);
                    }
                }
            }
        }, time);
    }

    void shotWithoutFlash() {
        takeShotWithLight(false);
    }

    /**
     * Turns the light off and forgets its saved state, closes both pickers and refreshes the
     * soft-light mode.
     */
    protected void resetCameraState() {
        lightWasSelected = false;
        settingLayout.setLightSelected(false);
        closeSettingIfOpen(true);
        closeRatioIfOpen(true);
        updateLightSoftMode();
    }

    /**
     * A touch on the shutter area first closes an open picker; in touch mode, while recording or
     * with a shutter press running it does nothing.
     */
    @Override
    protected void onShutterTouchDown(MotionEvent event) {
        if (settingButton.isSelected() || ratioButton.isSelected()) {
            closeSettingIfOpen(false);
            closeRatioIfOpen(false);
            return;
        }

        if (settingLayout.getTouchModeSelected()) {
            return;
        }

        if (recordingVideo || shutterPressed) {
            return;
        }

        super.onShutterTouchDown(event);
    }

    /**
     * With a picker open the touch only closes it and is consumed.
     */
    @Override
    protected boolean onTouchPreHandle(MotionEvent motionEvent) {
        if (!settingButton.isSelected() && !ratioButton.isSelected()) {
            return super.onTouchPreHandle(motionEvent);
        }
        closeSettingIfOpen(false);
        closeRatioIfOpen(false);
        return true;
    }

    /**
     * A tap on the preview closes pickers, lets the base handle it, then in touch mode takes a
     * shot (or presses the shutter in long video or square mode), otherwise fades in the exposure
     * bar. The last return is true for the rear camera and false for the front.
     */
    @Override
    protected boolean onTouchEvent(MotionEvent event) {
        if (settingButton.isSelected() || ratioButton.isSelected()) {
            closeSettingIfOpen(false);
            closeRatioIfOpen(false);
            return true;
        }

        boolean onDecorateAnim = super.onTouchEvent(event);
        if (onDecorateAnim) {
            return true;
        }

        // Any tap reaching here marks the record source click_blank, without locking it.
        recordSource = "click_blank";
        if (longVideoMode || squareMode) {
            if (settingLayout.getTouchModeSelected()) {
                shutterButton.performPress();
                return true;
            }
        }

        if (recordingVideo || shutterLocked) {
            return true;
        }

        if (settingLayout.getTouchModeSelected()) {
            EffectInfo info = EffectStorage.getInstance().findEffectById(mEffectId);
            // The force flag of the shot is whether the current sticker is share-locked.
            boolean withFlash = EffectActionHelper.isShareLocked(info);

            if (settingLayout.getTimeLapseSelected()) {
                startDelayedShot(withFlash);
            } else if (settingLayout.getLightSelected()) {
                takeShotWithLight(withFlash);
            } else {
                takePictureInternal(null, withFlash);
            }
            return true;
        }

        // The bar fades in over 250 ms and gets a hide timer; a visible bar is left as it is.
        if (exposureBar.getVisibility() == View.INVISIBLE) {
            Animation animation = new AlphaAnimation(0.0F, 1.0F);
            animation.setDuration(250L);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (exposureBar != null) {
                        exposureBar.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            exposureBar.startAnimation(animation);
            exposureBar.setIsGifMode(squareMode);
            exposureBar.setIsWhite(true);
            exposureBar.resetHideTimer();
        }

        return !isFrontCamera();
    }

    /**
     * In touch mode lifting the finger presses the shutter, with both sources click_blank and
     * locked for the report.
     */
    protected void onShutterTouchUp() {
        if (shutterLocked || recordingVideo) {
            return;
        }

        if (settingLayout.getTouchModeSelected()) {
            captureSource = "click_blank";
            captureSourceLocked = true;

            recordSource = "click_blank";
            recordSourceLocked = true;

            shutterButton.performPress();
        }
    }

    /**
     * In touch mode a pause during a recording releases the shutter, unless a key holds it.
     */
    protected void onShutterPause() {
        if (settingLayout.getTouchModeSelected() && !volumeKeyHandled && recordingVideo) {
            shutterButton.performRelease();
        }
    }

    /**
     * Applies the light again for the new mode, and shows the ratio guide only in modes 0 and 3.
     */
    protected void onCameraModeChanged(int cameraMode) {
        this.cameraMode = cameraMode;
        if (settingLayout.getLightSelected()) {
            setFlashLightGuard(true);
        }
        if (cameraMode != 0 && cameraMode != 3) {
            ratioGuide.hide();
        } else {
            ratioGuide.show((ViewGroup) rootView, ratioButton);
        }
    }

    /**
     * The light is remembered and the shutter locked while the shutter is paused.
     */
    @Override
    protected void onShutterResume() {
        super.onShutterResume();
        lightWasSelected = settingLayout.getLightSelected();
        setShutterClickable(false);
    }

    /**
     * Unlocks the shutter, puts the light back unless a countdown is running, and restarts face
     * focus.
     */
    @Override
    protected void onShutterPauseEnd() {
        super.onShutterPauseEnd();
        setShutterClickable(true);
        if (timeLapseTimer == null || timeLapseTimer.isStopped()) {
            settingLayout.setLightSelected(lightWasSelected);
            setFlashLightGuard(lightWasSelected);
        }
        startFaceFocusDetect();
    }

    /**
     * Front camera: the torch only where a front light exists. Rear camera in mode 0: off when HQ
     * capture can run, else as selected. Other modes: as selected.
     */
    private void setFlashLightGuard(boolean selected) {
        if (isFrontCamera()) {
            if (isFrontLightAvailable()) {
                setFlashLight(selected);
            } else {
                setFlashLight(false);
            }
        } else if (cameraMode == 0) {
            if (canUseHqCapture()) {
                setFlashLight(false);
            } else {
                setFlashLight(selected);
            }
        } else {
            setFlashLight(selected);
        }
    }

    /**
     * Besides the base controls, hides the tip view, closes the pickers, starts the shutter
     * breathing animation and hides the GIF tip.
     */
    @Override
    public void hideControls() {
        super.hideControls();
        if (tipsView != null) {
            tipsView.clearAnimation();
            tipsView.setVisibility(View.GONE);
        }
        closeSettingIfOpen(true);
        closeRatioIfOpen(true);
        enableShutterAnim();
        hideGifTips();
        if (effectBtnView != null) {
            effectBtnView.onControlsHidden();
        }
    }

    /**
     * The base controls come back only when no recording runs; the panel buttons and the GIF tip
     * margin are refreshed in any case.
     */
    @Override
    public void showControls() {
        if (!recordingVideo) {
            super.showControls();
        }
        refreshPanelButtons();
        adjustGifTipsMargin(false);
    }

    @Override
    protected boolean handleBackPressed() {
        return dismissAllPanels(false);
    }

    /**
     * The breathing shutter stops when panels close while it shows.
     */
    @Override
    protected boolean dismissAllPanels(boolean animate) {
        if (shutterAnimShown && isAnyPanelShowing()) {
            disableShutterAnim();
        }
        return super.dismissAllPanels(animate);
    }

    @Override
    protected boolean dismissAllPanels() {
        if (shutterAnimShown) {
            disableShutterAnim();
        }
        return super.dismissAllPanels();
    }

    /**
     * Starts the open_capture_time clock and, when the angle readout exists, feeds it from the
     * rotation sensor.
     */
    @Override
    protected void onCameraReady() {
        super.onCameraReady();
        captureOpenTime = System.currentTimeMillis();
        if (cameraDevice != null && phoneDirectionText != null) {
            cameraDevice.setRotationCallback(new PhoneRotationListener());
        }
        updateLightSoftMode();
    }

    @Override
    protected void onCameraSwitched() {
        super.onCameraSwitched();
        setShutterClickable(true);
    }

    /**
     * A real ratio change locks the shutter until onRatioSwitchDone; the exposure bar margin
     * follows the new ratio first.
     */
    @Override
    protected void setCameraMode(int ratioMode, boolean animate) {
        if (cameraRatio != ratioMode) {
            setShutterClickable(false);
        }
        updateExposureBarMargin(ratioMode);
        super.setCameraMode(ratioMode, animate);
    }

    /**
     * Also hides the settings and ratio buttons, the hint, the guide tips and the home button.
     */
    @Override
    protected void hidePanelsAndButtons() {
        super.hidePanelsAndButtons();
        settingButton.setVisibility(View.GONE);
        ratioButton.setVisibility(View.GONE);
        hintView.setVisibility(View.GONE);
        guideTipsLayout.setVisibility(View.GONE);
        MainPageManager.getInstance().setVisibility(View.GONE);
    }

    @Override
    protected void setControlsAlpha(float alpha) {
        super.setControlsAlpha(alpha);
        settingButton.setAlpha(alpha);
        ratioButton.setAlpha(alpha);
        MainPageManager.getInstance().setAlpha(alpha);
    }

    /**
     * Calls super directly, so it sets the same alpha without running this class's or a subclass's
     * setControlsAlpha override.
     */
    protected void setControlsAlphaOnly(float alpha) {
        super.setControlsAlpha(alpha);
        settingButton.setAlpha(alpha);
        ratioButton.setAlpha(alpha);
        MainPageManager.getInstance().setAlpha(alpha);
    }

    /**
     * Fades the controls between 0.3 and 1 over 280 ms; dims them for a snapshot and brings them
     * back after a failed capture.
     */
    private void animateShutterAlpha(boolean visible) {
        float fromAlpha = visible ? 0.3f : 1.f;
        float toAlpha = visible ? 1.f : 0.3f;
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(fromAlpha, toAlpha);
        valueAnimator.setDuration(280L).start();

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (getActivity() != null) {
                    setControlsAlphaOnly((Float) animation.getAnimatedValue());
                }
            }
        });
    }

    /**
     * Fades the controls out over 150 ms, then hides panels and buttons and sets alpha back to 1
     * so they show fully when restored; restoreControls cancels a running fade.
     */
    protected void fadeOutPreview() {
        fadeOutAnimator = ValueAnimator.ofFloat(1f, 0f);
        fadeOutAnimator.setDuration(150L).start();
        fadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (getActivity() != null) {
                    setControlsAlpha((Float) animation.getAnimatedValue());
                }
            }
        });
        fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (getActivity() == null) {
                    return;
                }
                hidePanelsAndButtons();
                setControlsAlpha(1f);
            }
        });
    }

    /**
     * Stops a running fade first so its end does not hide the buttons shown here.
     */
    @Override
    protected void restoreControls() {
        if (fadeOutAnimator != null) {
            fadeOutAnimator.cancel();
        }

        super.restoreControls();
        settingButton.setVisibility(View.VISIBLE);
        ratioButton.setVisibility(View.VISIBLE);
        MainPageManager.getInstance().setVisibility(View.VISIBLE);
    }

    /**
     * Reports built here get a fresh random id.
     */
    protected JSONObject buildReport(int output) {
        return createFrameReport(output, true);
    }

    /**
     * Fills ReportHelper with the current camera, sticker, beauty, filter and capture settings and
     * returns its JSON for output 1 (picture) or 2 (video); it also tells captureStats the report
     * went out and reports the current filter.
     */
    @Override
    protected JSONObject createFrameReport(int output, boolean includeRecordId) {
        ReportHelper.reset();
        ReportHelper.setFlash(settingLayout.getLightSelected());
        ReportHelper.setCamera(isFrontCamera() ? "front" : "rear");
        ReportHelper.setStickerCategory(stickerCategory);
        ReportHelper.setEffectTag(effectTag);
        ReportHelper.setEffectId(this.mEffectId);
        ReportHelper.setTraceId(traceId);
        ReportHelper.setStayDuration(captureStats.getStayDuration());
        ReportHelper.setShotCount(captureStats.getShotCount());

        String genderBeauty;
        // -1 is default, 0 off, 1 on; any other value gives an empty text.
        switch (PreferenceStore.getInstance().getInt("sys_is_gender_beauty_enable", -1)) {
            case -1:
                genderBeauty = "default";
                break;
            case 0:
                genderBeauty = "off";
                break;
            case 1:
                genderBeauty = "on";
                break;
            default:
                genderBeauty = "";
                break;
        }
        ReportHelper.setGenderBeauty(genderBeauty);

        if (WatermarkManager.hasWatermark()) {
            ReportHelper.setWatermark(WatermarkManager.getWatermark());
        }

        // When includeRecordId is false the id ReportHelper holds is kept; an empty one gets a
        // fresh UUID.
        String previousPictureId = "";
        if (!includeRecordId) {
            previousPictureId = ReportHelper.getReportId();
        }
        ReportHelper.setId(ExifUtils.isEmpty(previousPictureId) ? UUID.randomUUID().toString() : previousPictureId);

        // Face uuid fields are filled only while face beauty is off.
        if (!CameraMiddleware.isFaceBeautyOn()) {
            ReportHelper.setFaceUuid(PreferenceStore.getInstance().getString("sys_decorate_face_uuid", ""));
            ReportHelper.setFaceUuidFrom(PreferenceStore.getInstance().getString("sys_decorate_face_uuid_from", ""));
        }

        // Each key is compared with four fixed provider names; a match sends its value to the
        // filter, beauty, shape or body name.
        Map map = FilterReportHelper.getReportMap(null);
        for (String filterProvider : (Set<String>) map.keySet()) {
            if (TextUtils.equals(filterProvider, "\u6ee4\u955c")) {
                ReportHelper.setFilterName((String) map.get(filterProvider));
                continue;
            }
            if (TextUtils.equals(filterProvider, "\u7f8e\u989c")) {
                ReportHelper.setBeautyName((String) map.get(filterProvider));
                continue;
            }
            if (TextUtils.equals(filterProvider, "\u7f8e\u578b")) {
                ReportHelper.setShapeName((String) map.get(filterProvider));
                continue;
            }
            if (TextUtils.equals(filterProvider, "\u7f8e\u4f53")) {
                ReportHelper.setBodyName((String) map.get(filterProvider));
            }
        }

        ReportHelper.setTouchMode(settingLayout.getTouchModeSelected());

        DecorateFaceReport.getInstance().triggerSource = captureSource;
        DecorateReportSession.getInstance().triggerSource = recordSource;
        DecorateFaceReport.getInstance().denoising = AppConfig.getInstance().isDenoisingSwitcher() ? "on" : "off";

        ReportHelper.setSessionId(AccountHelper.INSTANCE.getUserId() + "_" + System.currentTimeMillis());

        String filterTag = FilterReportHelper.getFilterId(5);
        int filterMc = FilterIdResolver.getInstance().getLevel(filterTag);
        String filterName = FilterReportHelper.getFilterVersion(5);

        String beautySkinMask = FilterReportHelper.getFilterId(3);
        String beautySkinMaskVersion = FilterReportHelper.getFilterVersion(3);

        String beautyShape = FilterReportHelper.getFilterId(4);
        String beautyShapeVersion = FilterReportHelper.getFilterVersion(4);

        String beautyFacialMask = FilterReportHelper.getFilterId(21);
        String beautyFacialMaskVersion = FilterReportHelper.getFilterVersion(21);

        try {
            ReportHelper.setStyle(FilterDataManager.getInstance().getStyleId(),
                    FilterDataManager.getInstance().getStyleLevel());
        } catch (Exception e) {
            ReportHelper.setStyle(null, null);
        }

        // With current effect id -413, which the page uses for no sticker, the makeup fields are
        // filled from filter slots 6 to 12 and 19.
        if (CommonConfig.getCurrentEffectId() == -413L) {
            String fourOption = FilterReportHelper.getFilterId(6);
            String bigEyes = FilterReportHelper.getFilterId(7);
            String bright = FilterReportHelper.getFilterId(8);
            String shapeTotal = FilterReportHelper.getFilterId(9);
            String chiselFace = FilterReportHelper.getFilterId(10);
            String shortenNose = FilterReportHelper.getFilterId(11);
            String whitenTeeth = FilterReportHelper.getFilterId(12);
            String evenSkinTones = FilterReportHelper.getFilterId(19);

            ReportHelper.setLipstick(fourOption);
            ReportHelper.setBlusher(bigEyes);
            ReportHelper.setEyebrow(bright);
            ReportHelper.setFacial(shapeTotal);
            ReportHelper.setEyeShadowValue(chiselFace);
            ReportHelper.setEyeLine(shortenNose);
            ReportHelper.setHairDye(whitenTeeth);
            ReportHelper.setPupil(evenSkinTones);
        }

        ReportHelper.updateBodyRates();
        ReportHelper.setFilterId(filterTag);
        ReportHelper.setFilterLevel(filterMc);
        ReportHelper.setFilterVersion(filterName);

        ReportHelper.setSkinId(beautySkinMask);
        ReportHelper.setSkinVersion(beautySkinMaskVersion);

        ReportHelper.setShapeId(beautyShape);
        ReportHelper.setShapeVersion(beautyShapeVersion);

        ReportHelper.setFacialId(beautyFacialMask);
        ReportHelper.setFacialVersion(beautyFacialMaskVersion);

        FilterInfo filterInfo;
        if (!TextUtils.isEmpty(filterTag)) {
            filterInfo = FilterReportHelper.findFilterInfo(ExifUtils.parseInt(filterTag));
        } else {
            filterInfo = null;
        }
        if (filterInfo != null) {
            ReportHelper.setFilterCollected(filterInfo.getCollectionTime() > 0L ? 1 : 0);
        }

        // Pictures take the orientation from the device (1 without one) and the mirror setting;
        // videos the direction kept at record start.
        if (output == 1) {
            ReportHelper.setOrientation(cameraDevice == null ? 1 : cameraDevice.getDirection());
            switch (PreferenceStore.getInstance().getInt("sys_disable_camera_mirror", -1)) {
                case -1:
                    DecorateReportSession.getInstance().mirror = "default";
                    break;
                case 0:
                    DecorateReportSession.getInstance().mirror = "off";
                    break;
                case 1:
                    DecorateReportSession.getInstance().mirror = "on";
                    break;
                default:
                    break;
            }
        } else {
            ReportHelper.setOrientation(cameraDirection);
        }

        ReportHelper.getCameraReport().ratio = aspectRatio;
        if (squareMode) {
            ReportHelper.getVideoReport().ratio = "1:1";
        } else {
            ReportHelper.getVideoReport().ratio = aspectRatio;
        }

        ReportHelper.getCameraReport().timeLapse = settingLayout.getTimeLapseSelected() ? "on" : "off";
        ReportHelper.getVideoReport().isGif = squareMode ? "1" : "0";
        ReportHelper.getVideoReport().duration = recordDuration / 1000L;
        ReportHelper.getVideoReport().longVideo = longVideoMode;

        // hqState is 2 when preference 20237 is not 1; otherwise 0 without cameras, else 1 when
        // preference 20171 is 1 and 0 when not.
        int hqEnabled = PreferenceStore.getInstance().getInt(20237, 0);
        int hqState = 2;
        if (hqEnabled == 1) {
            int hqSwitch = PreferenceStore.getInstance().getInt(20171, 0) == 1 ? 1 : 0;
            hqState = SvrDeviceInfo.deviceInfo.cameraCount <= 0 ? 0 : hqSwitch;
        }
        ReportHelper.getCameraReport().hqState = String.valueOf(hqState);

        // removeAcne stays default until the beauty panel was clicked once.
        if (PreferenceStore.getInstance().getInt("sys_beauty_be_clicked", 0) == 0) {
            ReportHelper.getCameraReport().removeAcne = "default";
        } else {
            int enabledBeautyOpt = PreferenceStore.getInstance().getInt("sys_enable_beauty_opt", 1);
            ReportHelper.getCameraReport().removeAcne = String.valueOf(enabledBeautyOpt);
        }

        // Panel positions are reported only with a sticker applied; -413 clears all three.
        long effectId = this.mEffectId;
        if (effectId != -413L) {
            if (faceModelFilter != null) {
                long filterId = ExifUtils.parseLong(faceModelFilter.getFilterId());
                ReportHelper.setFilterPosition(toOptionalInt(effectPanel.getFilterPosition(filterId, true)));
            }
            ReportHelper.setEffectPosition(toOptionalInt(effectPanel.getEffectPosition(effectId, true)));
            ReportHelper.setFavoritePosition(toOptionalInt(effectPanel.getFavoritePosition(effectId, true)));
        } else {
            ReportHelper.setFilterPosition(null);
            ReportHelper.setEffectPosition(null);
            ReportHelper.setFavoritePosition(null);
        }

        captureStats.onReported();
        reportCurrentFilter();

        return ReportHelper.buildReportJson(output);
    }

    /**
     * Integer.MIN_VALUE marks a position that was not found and becomes null.
     */
    private Integer toOptionalInt(int value) {
        return value == Integer.MIN_VALUE ? null : Integer.valueOf(value);
    }

    /**
     * A pause in long video mode ends the current segment, passing 0 as the start time.
     */
    @Override
    protected void onRecordPause() {
        super.onRecordPause();
        if (longVideoMode && recordingVideo) {
            stopRecording(0L);
        }
    }

    /**
     * Stops a recording: unlocks the controls, turns recordDuration into the length, notes the
     * output path, then asks the camera core to stop; the result comes back through
     * encoderStopListener.
     */
    void stopRecording(long pressStartTime) {
        recordStartTime = pressStartTime;
        enableClicks();
        // recordDuration held the start time set in startRecording.
        recordDuration = System.currentTimeMillis() - recordDuration;
        shutterPressed = false;
        setRecording(false);
        if (videoRecorder != null) {
            File recordFile = videoRecorder.getOutputFile();
            if (recordFile != null) {
                recordFilePath = recordFile.toString();
                Logger.i("CameraFragmentBase", "record path is " + recordFilePath);
            }
        }

        // Without a camera core nothing can stop; long video mode restores the controls and tells
        // the subclass the preview is idle.
        if (fuCameraView == null || fuCameraView.getFuCameraCore() == null) {
            Logger.d("CameraFragmentBase", "record interrupted..");
            if (longVideoMode) {
                restoreControls();
                onPreviewIdle();
            }
            return;
        }

        try {
            fuCameraView.getFuCameraCore().stopRecord();
            Logger.i("CameraFragmentBase", "stop record by stopRecord");
        } catch (Exception e) {
            Logger.e("CameraFragmentBase", "stop recorder failed" + e.getMessage());
        }
    }

    /**
     * Drops the recording's result: restarts the preview, cancels the fade and shows the controls
     * and the shutter.
     */
    void cancelRecording() {
        if (fuCameraView != null) {
            fuCameraView.getFuCameraCore().restartPreview();
            FuCameraController.controller.resumePreview(fuCameraView);
        }

        if (fadeOutAnimator != null) {
            fadeOutAnimator.cancel();
        }
        restoreControls();
        shutterButton.setVisibility(View.VISIBLE);
        recordingVideo = false;
    }

    /**
     * Clears both source locks before building the report so the next shot starts unlocked; the
     * open_capture_time clock restarts afterwards.
     */
    private void reportVideoTaken() {
        captureSourceLocked = false;
        recordSourceLocked = false;
        JSONObject data = buildReport(2);
        long l = System.currentTimeMillis() - captureOpenTime;
        try {
            data.put("open_capture_time", l);
        } catch (JSONException e) {
            Logger.d("CameraFragmentBase", e.toString());
            e.printStackTrace();
        }

        CameraReportManager.getInstance().reportShoot("video", data);
        DataReportManager.getInstance().report("take_video", data, StatsPltf.TOUTIAO);
        captureOpenTime = System.currentTimeMillis();
    }

    private void finishGifCapture() {
        showGifTooShortTips();
    }

    private void setEncodingTipsVisibility(int visibility) {
        View view = getView();
        if (view != null) {
            view.findViewById(R.id.tips_ffmpeg_encoding).setVisibility(visibility);
        }
    }

    /**
     * 视频录制
     */
    long startRecording() {
        // Starts a recording and returns its SystemClock.uptimeMillis start, or 0 when the page is
        // hidden, the output size is missing or too small, the recorder could not be built or
        // audio permission is missing; each failure after the lock unlocks the controls.
        if (!isFragmentVisible()) {
            return 0L;
        }

        // Clicks stay locked for the whole recording; stopRecording or a failure path unlocks
        // them.
        disableClicks();
        captureStats.onShot();

        // Start time in ms; stopRecording subtracts it.
        recordDuration = System.currentTimeMillis();
        if (fuCameraView != null && fuCameraView.getFuCameraCore() != null) {
            recordingVideo = true;
            recordIdle = false;
            // Cleared so the stop event waits for this recording's encoder.
            encoderReady = false;
            prepareRecordUI();
            File tmp = CacheFileUtils.createFile(PathConstants.INSTANCE.getTempDir(), ".mp4");
            FuCameraCore fuCameraCore = fuCameraView.getFuCameraCore();

            try {
                Point point = fuCameraCore.getOutputSize();
                if (point == null) {
                    Logger.e("CameraFragmentBase", "outputsize is null!");
                    enableClicks();
                    return 0L;
                }

                int width = point.x;
                int height = point.y;
                int outputWidth = point.x;
                int outputHeight = point.y;

                // A side below 10 pixels is refused as well as 0.
                if (outputWidth == 0 || outputHeight == 0) {
                    throw new IOException("output size is zero");
                }

                if (width < 10 || height < 10) {
                    throw new IOException("image size is zero");
                }

                // The GIF recorder runs only on pages that support GIF mode; the base class does
                // not.
                if (supportsGifMode() && isGifMode()) {
                    GifReportHelper.setEffectTag(effectTag);
                    videoRecorder = new GifRecorder(tmp, width, height, createRotation(fuCameraCore));
                } else {
                    // Thrown when audioReady is false and the permission check is not 0; caught
                    // below to ask for the permission.
                    if (needAudioPermission()) {
                        throw new AudioUninitializedException("init AudioRecord failed for not get permission");
                    }

                    audioReady = false;

                    // The longer side is capped at 1280, keeping the shape: 1080x1920 becomes
                    // 720x1280.
                    if (width > height && width > 1280) {
                        height = (int) (height * 1.0f / width * 1280.0f);
                        width = 1280;
                    } else if (height > width && height > 1280) {
                        width = (int) (width * 1.0f / height * 1280.0f);
                        height = 1280;
                    }

                    // Square ratio records at screen width, less both side margins in square mode,
                    // and the output size follows.
                    if (cameraRatio == 2) {
                        width = ScreenMetrics.getScreenWidth();
                        height = ScreenMetrics.getScreenWidth();
                        if (squareMode) {
                            width -= sideMargin55 * 2;
                            height -= sideMargin55 * 2;
                        }
                        point.x = width;
                        point.y = height;
                    }

                    // FFmpeg is used after an earlier MediaCodec failure set forceFfmpeg, unless
                    // recording is blocked.
                    if (SvrDeviceInfo.recorderInfo.forceFfmpeg && !isRecordingBlocked()) {
                        videoRecorder = createFFmpegRecorder(tmp, fuCameraCore, width, height, point.x, point.y);
                    } else {
                        videoRecorder = createMediaCodecRecorder(tmp, fuCameraCore, width, height, point.x, point.y);
                    }
                }

                // If recorder creation failed, videoRecorder is null and the IOException path
                // below ends the start.
                if (videoRecorder == null) {
                    throw new IOException("recorder init failed");
                }
                if (videoRecorder != null) {
                    // Frames reach the recorder through this callback once it is set.
                    fuCameraCore.setFrameCallback(new VideoRecorderFrameCallback(videoRecorder));
                }
                stickerEngine.setClientState("record");
            } catch (IOException e) {
                Logger.e("CameraFragmentBase", "IOException on startRecord " + e.getMessage());
                fuCameraCore.stopRecord();
                enableClicks();
                return 0L;
            } catch (AudioUninitializedException e) {
                Logger.e("CameraFragmentBase", "AudioUninitializedException on startRecord " + e.getMessage());
                fuCameraCore.stopRecord();
                enableClicks();
                // A check result of 0 opens the permission guide; any other result goes through
                // requestAudioPermissionIfNeeded.
                if (PermissionHelper.checkPermission(getContext(), "android.permission.RECORD_AUDIO") == 0) {
                    requestAudioPermission();
                } else {
                    requestAudioPermissionIfNeeded();
                }
                return 0L;
            }

            setRecording(true);
        }

        // Long video hides panels and buttons while it records.
        if (longVideoMode) {
            hidePanelsAndButtons();
        }

        // The torch goes on for the recording when the light is selected and the camera has a real
        // light.
        if (settingLayout.getLightSelected() && (!isFrontCamera() || isFrontLightAvailable())) {
            setFlashLight(true);
        }
        return SystemClock.uptimeMillis();
    }

    /**
     * Opens the permission guide for the microphone with request code 14; onActivityResult clears
     * the pending flags for that code.
     */
    protected void requestAudioPermission() {
        permissionPending = true;
        restoreControls();
        Intent intent = new Intent();
        PermissionGuideLauncher.putPermissions(intent, "android.permission.RECORD_AUDIO");
        intent.putExtra("not_real_have_permission", true);
        intent.putExtra("permission_enter_from", "take");
        PermissionGuideLauncher.startPermissionGuide(14, this, intent);
    }

    /**
     * Builds the FFmpeg recorder and registers a completion listener for its output path first, so
     * the encoded file comes back through onGifReady; on failure the listener is removed and null
     * returned.
     */
    private IVideoRecorder createFFmpegRecorder(File tmp, FuCameraCore fuCameraCore, int width, int height,
            int outputWidth, int outputHeight) {
        Logger.i("CameraFragmentBase", "init FFmpegRecorder");

        if (WatermarkManager.isWatermarkEnabled()) {
            useFfmpegRecorder = true;
        }

        // The long video orientation is taken from the current direction unless orientationLocked
        // keeps the earlier one.
        if (!orientationLocked) {
            recordOrientation = cameraDirection;
        }

        int orientation = longVideoMode ? recordOrientation : cameraDirection;

        encodeCompletedListener = new EncodeCompletedListener(tmp.getAbsolutePath());
        EventCenter.getInstance().register("FFmpegEncodeCompletedEvent", encodeCompletedListener);

        FFmpegMovieRecorder movieRecorder = null;
        try {
            movieRecorder = new FFmpegMovieRecorder(tmp, createRotation(fuCameraCore),
                    width, height,
                    outputWidth, outputHeight,
                    30,
                    orientation,
                    saveInBackground, new AudioSourceCallback() {
                @Override
                public void onAudioAvailable(@Nullable AudioDataListener dataListener) {
                    // Audio frames from AudioFrameBus reach the encoder while it is attached.
                    AudioFrameBus.instance.addListener(dataListener);
                }

                @Override
                public void onAudioReleased(@Nullable AudioDataListener dataListener) {
                    AudioFrameBus.instance.removeListener(dataListener);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            EventCenter.getInstance().unregister("FFmpegEncodeCompletedEvent", encodeCompletedListener);
            encodeCompletedListener = null;
        }
        return movieRecorder;
    }

    /**
     * Builds a MediaCodec recorder, with the watermark rotation filter when needed; any failure
     * returns null, and an error other than IOException also sets forceFfmpeg for later recordings
     * and reports the encoder size.
     */
    private IVideoRecorder createMediaCodecRecorder(File tmp, FuCameraCore fuCameraCore, int width, int height,
            int outputWidth, int outputHeight) {
        Logger.i("CameraFragmentBase", "init MediaCodec Recorder");
        // Preference 51 at 0 gives quality 0, any other value 1.
        int qualityLevel = PreferenceStore.getInstance().getInt(51, 0) == 0 ? 0 : 1;
        VideoRecorder videoRecorder = null;

        try {
            videoRecorder = createMovieRecorder(tmp, createRotation(fuCameraCore),
                    width, height,
                    outputWidth, outputHeight,
                    qualityLevel);

            // The watermark filter is added only when the video is not saved in the background.
            if (WatermarkManager.isWatermarkEnabled() && !saveInBackground) {
                if (!orientationLocked) {
                    recordOrientation = cameraDirection;
                }

                int orientation = longVideoMode ? recordOrientation : cameraDirection;
                videoRecorder.addFilter(new RotationFilter(WatermarkManager.watermarkConfig, orientation));
                useFfmpegRecorder = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
            videoRecorder = null;
        } catch (Throwable e) {
            Logger.e("CameraFragmentBase", "Exception occurred on startRecord, use use ffmpeg next time: " + e.getMessage());
            SvrDeviceInfo.recorderInfo.forceFfmpeg = true;
            fuCameraCore.stopRecord();
            enableClicks();
            if (videoRecorder != null) {
                Point encoderSize = videoRecorder.getVideoSize();
                CameraErrorReporter.INSTANCE.reportEncodeFailed(encoderSize.x, encoderSize.y, "configure", e.getClass().getName(),
                        e.getMessage());
            }
            videoRecorder = null;
        }
        return videoRecorder;
    }

    /**
     * A voice recognition sticker captures sound while the page is started.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (voiceRecognition) {
            startVoiceRecognition();
        }
    }

    @Override
    public void onStop() {
        stopVoiceRecognition();
        super.onStop();
    }

    @Override
    protected void dismissFilterIfOpen() {
        super.dismissFilterIfOpen();
    }

    /**
     * The audio callback is passed only without voice change and without mixing; with either flag
     * the recorder gets null here.
     */
    protected VideoRecorder createMovieRecorder(File outputFile, Rotation rotation, int width, int height,
            int outputWidth, int outputHeight, int qualityLevel) throws IOException {
        return new MediaCodecVideoRecorder(outputFile,
                width, height, outputWidth, outputHeight,
                rotation,
                30,
                false,
                (!voiceChange && !mixAudio) ? new AudioSourceCallback() {
                    @Override
                    public void onAudioAvailable(@Nullable AudioDataListener dataListener) {
                        AudioFrameBus.instance.addListener(dataListener);
                    }

                    @Override
                    public void onAudioReleased(@Nullable AudioDataListener dataListener) {
                        AudioFrameBus.instance.removeListener(dataListener);
                    }
                } : null, qualityLevel, getRecordType()
        );
    }

    void onShutterTap() {
        takePicture(null);
    }

    /**
     * Takes a picture: checks the first frame, the debounce, square mode, recording and
     * clickability, then requests the capture with the HQ or normal processor. onCaptured stores
     * the picture, saves the original or passes it to the snapshot manager, and posts
     * onPictureTaken to the UI thread. forceFlash skips the square and recording guards.
     */
    void takePictureInternal(final Runnable runnable, final boolean forceFlash) {
        Logger.i("CameraFragmentBase", "shotPicBegin" + System.nanoTime() / 1000L);
        DebugTimer.getInstance().begin("shot_pic_time");
        stickerEngine.setClientState("capture");

        // These two early returns come before the page is marked busy.
        if (!isFirstFrameReady()) {
            Logger.i("CameraFragmentBase", "take picture before first frame receive");
            return;
        }

        // A second call within 600 ms is ignored.
        if (ClickDebounce.isFastClick(600L)) {
            Logger.i("CameraFragmentBase", "fast click, return");
            return;
        }
        hintView.setVisibility(View.GONE);
        guideTipsLayout.setVisibility(View.GONE);
        Logger.i("CameraFragmentBase", "take picture begin!");
        setFragmentBusy(true);
        shutterPressed = false;

        // In square mode a tap shows the too-short tip instead of a picture.
        if (!forceFlash && squareMode) {
            finishGifCapture();
            setFragmentBusy(false);
            Logger.i("CameraFragmentBase", "take picture gif mode");
            return;
        }

        if (!forceFlash && recordingVideo) {
            setFragmentBusy(false);
            Logger.i("CameraFragmentBase", "take picture videoRecorded");
            return;
        }

        // An unclickable shutter, e.g. during a ratio switch started by setCameraMode, ends the
        // request.
        if (shutterButton != null && !shutterButton.isShutterClickable()) {
            setFragmentBusy(false);
            Logger.i("CameraFragmentBase", "take picture is not clickable, skip");
            return;
        }
        // Locked until onPreviewReady, onRatioSwitchDone, onCameraSwitched or the page showing
        // again.
        setShutterClickable(false);

        if (fuCameraView == null) {
            setFragmentBusy(false);
            Logger.i("CameraFragmentBase", "gpuimageview is null!");
            return;
        }

        prepareShotAnimation(forceFlash);

        final long startTime = System.currentTimeMillis();
        pictureId = UUID.randomUUID().toString();
        Logger.i("CameraFragmentBase", "take picture processing!");

        final boolean useHq = canUseHqCapture();
        // HQ captures use the processor with the crop margins.
        CameraPostProcessor pictureProcessor = useHq ? mirrorPostProcessor : normalPostProcessor;
        // The original is kept only outside snapshot mode and when PictureSaver allows it.
        saveOriginBitmap = PictureSaver.isSaveOriginEnabled() && !isSnapshotMode();

        if (isSnapshotMode()) {
            snapshotManager.prepare();
        }
        // Enabled again on the UI thread when the capture returns.
        shutterButton.setEnabled(false);
        FuCameraController.controller.takePicture(fuCameraView, useHq, isFrontCamera(),
                saveOriginBitmap,
                isSnapshotMode() || forceFlash, pictureProcessor, new PictureCapture.PictureCaptureCallback() {
                    @Override
                    public void onCaptured(CapturedFrame capturedFrame, FaceFrame faceFrame) {
                        // The picture with the effect, for the editor or savePictureWithEffect.
                        CameraPreviewCapture.getInstance().setPicture(capturedFrame.getBitmap());
                        if (isSnapshotMode()) {
                            snapshotManager.onFrameCaptured(capturedFrame);
                        } else {
                            long currentTime = System.currentTimeMillis();
                            // A frame that holds no frames has nothing to save.
                            saveOriginBitmap &= capturedFrame.getFrameCount() > 0;
                            if (saveOriginBitmap) {
                                saveCapturedPicture(capturedFrame, faceFrame, pictureId, currentTime);
                            }
                        }

                        mUiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                shutterButton.setEnabled(true);
                                lastSaveDuration = System.currentTimeMillis() - startTime;
                                Logger.d("CameraFragmentBase", " mGenePicDuration = " + lastSaveDuration);
                                onPictureTaken(lastSaveDuration, useHq, forceFlash, runnable);
                            }
                        });
                    }
                });

        // Counted as soon as the request is sent.
        captureStats.onShot();
        CommonStats.recordPictureShot("5.1.4");

        sCaptureInProgress = true;
    }

    /**
     * Finishes a picture on the UI thread: reports it on the reportData thread and hands it to
     * onSnapshotDone or onPhotoTaken; forced shots also unlock and restart the preview. Returns at
     * once when the fragment manager is gone.
     */
    private void onPictureTaken(long genePicDuration, boolean useHq, boolean forceFlash, Runnable runnable) {
        if (getFragmentManager() == null || getFragmentManager().isDestroyed()) {
            return;
        }

        // The HQ helper gets the time taken and the capture size.
        HqTakePictureHelper.checkHqCaptureTrigger(useHq, genePicDuration,
                FuCameraController.controller.getCaptureSize(fuCameraView));
        if (forceFlash) {
            enableClicks();
            shutterButton.setButtonStatus(0);
            reinitCamera();
        }
        // Source locks are cleared so the next shot starts from click_icon.
        recordSourceLocked = false;
        captureSourceLocked = false;

        ThreadPool.getHandler("reportData").post(new Runnable() {
            @Override
            public void run() {
                reportPictureTaken(pictureId);
                CameraDataReporter.getInstance().report(createFrameReport(1, false));
            }
        });

        if (runnable != null) {
            mUiHandler.post(runnable);
        }

        // Snapshot mode restarts the preview, remembers the light and goes back to the preview
        // state here.
        if (isSnapshotMode()) {
            lightWasSelected = settingLayout.getLightSelected();
            reinitCamera();
            onSnapshotDone(cameraDevice.getDirection(), cameraDevice.getCameraFacing(), getRecordFilterId(),
                    getRecordFilterStrength());
            stickerEngine.setClientState("preview");
            initExposureBarIdle();
        } else {
            onPhotoTaken(null, cameraDevice.getDirection(), cameraDevice.getCameraFacing(), getRecordFilterId(),
                    getRecordFilterStrength());
        }
    }

    /**
     * Skipped for forced shots: snapshot mode dims the shutter, otherwise the shutter animates and
     * the controls fade, and the twinkle shows the cover while it runs. The pickers close and tip
     * 0 goes in every case.
     */
    public void prepareShotAnimation(boolean forceFlash) {
        if (shutterButton != null && !forceFlash) {
            if (isSnapshotMode()) {
                hideShutterForSnap();
            } else {
                if (shouldShowShutterTip()) {
                    shutterButton.playTakeAnim(isAnyPanelShowing());
                }
                fadeOutPreview();
            }

            Animation alphaAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_camera_twinkling);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    takePicCoverView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    takePicCoverView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            takePicCoverView.startAnimation(alphaAnimation);
        }

        closeSettingIfOpen(false);
        closeRatioIfOpen(false);
        tipsController.cancel(0);
    }

    protected void hideShutterForSnap() {
        shutterButton.showShutterIcon(false);
        animateShutterAlpha(false);
    }

    /**
     * Undoes a failed capture; tookPicture false also shows the save-failed tip.
     */
    protected void onPictureFailed(boolean tookPicture) {
        if (getContext() == null) {
            return;
        }
        if (!tookPicture) {
            showTips(R.string.str_save_failed, -34182);
        }
        enableClicks();
        setFragmentBusy(false);
        shutterButton.showShutterIcon(true);
        animateShutterAlpha(true);
    }

    /**
     * Restarts the preview; when the start fails or there is no view, the camera is released and
     * opened again.
     */
    private void reinitCamera() {
        if (fuCameraView != null) {
            if (!FuCameraController.controller.startPreview(fuCameraView)) {
                Logger.i("CameraFragmentBase", "initCamera by start failed~~");
                FuCameraController.controller.release();
                reopenCamera();
            }
        } else {
            Logger.i("CameraFragmentBase", "initCamera by no fucamera view~~");
            reopenCamera();
        }
    }

    /**
     * On a pool thread, turns the captured frame data into a bitmap and saves it with the effect
     * picture through PictureSaver. Format 0 is NV21, compressed to JPEG at 95 and decoded again;
     * format 1 is RGBA copied in directly; other formats are skipped.
     */
    private void saveCapturedPicture(final CapturedFrame capturedFrame, final FaceFrame faceFrame,
            final String capturePictureId, final long currentTime) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                CapturedFrame.CapturedFrameData sourceData = capturedFrame.getFrameData();
                if (sourceData == null) {
                    return;
                }

                Bitmap faceUJpegBitmap = capturedFrame.getBitmap();
                try {
                    Buffer data = sourceData.data;
                    if (data == null) {
                        new IllegalArgumentException("sourceData.data == null, format=" + sourceData.format
                                + " width=" + sourceData.width + " height=" + sourceData.height);
                        return;
                    }

                    Bitmap uJpegBitmap;
                    if (sourceData.format == 0) {
                        YuvImage yuvimage = new YuvImage((byte[]) data.array(), ImageFormat.NV21, sourceData.width,
                                sourceData.height, null);

                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        yuvimage.compressToJpeg(new Rect(0, 0, sourceData.width, sourceData.height), 95, baos);

                        uJpegBitmap = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.size());
                        baos.close();
                    } else if (1 == sourceData.format) {
                        // An RGBA frame must hold 4 bytes per pixel: 1080x1440 needs 6,220,800
                        // bytes.
                        if (data.capacity() != sourceData.width * sourceData.height * 4) {
                            new IllegalArgumentException("width=" + sourceData.width
                                    + " height=" + sourceData.height + " capacity=" + data.capacity());
                            return;
                        }

                        uJpegBitmap = Bitmap.createBitmap(sourceData.width, sourceData.height, Bitmap.Config.ARGB_8888);
                        data.position(0);
                        uJpegBitmap.copyPixelsFromBuffer(data);
                    } else {
                        Logger.w("CameraFragmentBase", "run: unhandle format!format = " + sourceData.format);
                        return;
                    }
                    PictureSaver.saveOrigin(capturePictureId, currentTime, sourceData.extraData,
                            isFrontCamera(), sourceData.rotation,
                            ratioType,
                            uJpegBitmap, faceUJpegBitmap, faceFrame);
                } catch (IOException e) {
                    Logger.w("CameraFragmentBase", "saveOriginResultBitmapToSdCard: ", e);
                }
            }
        }, "saveOriginResultBitmapToSdCard");
    }

    /**
     * A plain tap picture, without the force flag.
     */
    void takePicture(Runnable afterAction) {
        takePictureInternal(afterAction, false);
    }

    /**
     * HQ capture needs an activity, device level support, at least one camera, the screen on,
     * controller support, no detected face and the video HQ type off.
     */
    protected boolean canUseHqCapture() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return false;
        }
        int cameraCount = SvrDeviceInfo.deviceInfo.cameraCount;
        boolean levelSupported = isHqSupported(cameraCount);
        boolean screenOn = DeviceStateUtils.isScreenOn(getActivity());
        boolean hqSupported = FuCameraController.controller.isHqSupported(fuCameraView);
        boolean hasFace = FuCvDetector.getInstance().hasFace();
        boolean videoHqEnabled = HqTakePictureHelper.isHqWithVideoTypeEnabled();

        return levelSupported && cameraCount > 0 && screenOn && hqSupported && !hasFace && !videoHqEnabled;
    }

    /**
     * Picture report: overrides the id with the picture's id, adds remove_acne, open_capture_time
     * (at least 0) and save_time, then resets save_time to -1.
     */
    void reportPictureTaken(String id) {
        JSONObject data = buildReport(1);
        try {
            data.put("id", id);
            ReportHelper.setId(id);

            if (PreferenceStore.getInstance().getInt("sys_beauty_be_clicked", 0) == 1) {
                data.put("remove_acne", String.valueOf(PreferenceStore.getInstance().getInt("sys_enable_beauty_opt", 1)));
            } else {
                data.put("remove_acne", "default");
            }
        } catch (JSONException e) {
            Logger.w("CameraFragmentBase", "reportTakePicture: ", e);
        }

        long l = System.currentTimeMillis() - captureOpenTime;
        try {
            data.put("open_capture_time", l <= 0L ? 0L : l);
            data.put("save_time", String.valueOf(lastSaveDuration));
            lastSaveDuration = -1L;
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.w("CameraFragmentBase", e.toString());
        }
        CameraReportManager.getInstance().reportShoot("pic", data);
        DataReportManager.getInstance().report("take_picture", data, StatsPltf.TOUTIAO);
    }

    /**
     * Flags and pickers reset before super, controls and shutter come back after it, the light is
     * applied again 100 ms later and the accelerometer is registered last.
     */
    @Override
    protected void onFragmentVisible() {
        Logger.i("CameraFragmentBase", "onFragmentVisible");
        // 128 is FLAG_KEEP_SCREEN_ON; onFragmentInvisible clears it.
        getActivity().getWindow().setFlags(128, 128);
        volumeKeyHandled = false;
        activeShown = true;
        closeSettingIfOpen(false);
        closeRatioIfOpen(false);
        enableClicks();
        super.onFragmentVisible();
        restoreControls();
        shutterButton.setVisibility(View.VISIBLE);
        if (isGifMode()) {
            refreshCaptureMode();
        }
        setFragmentBusy(false);
        shutterButton.setUpClickAble(true);
        shutterButton.setEnabled(true);
        // An unlock asked for by the share panel while the page was away runs now.
        if (pendingEffectApply) {
            applyPendingEffect();
            pendingEffectApply = false;
        }

        captureStats.onVisible();

        mUiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delayed light follows the same rules as the light switch set up in initView.
                if (settingLayout.getLightSelected()) {
                    if (isFrontCamera()) {
                        if (isFrontLightAvailable()) {
                            setFlashLight(true);
                        }
                    } else if (cameraMode != 0 || !canUseHqCapture()) {
                        setFlashLight(true);
                    }
                }
            }
        }, 100L);

        visibleFlag = true;

        // The accelerometer listener lives only between onFragmentVisible and onFragmentInvisible, and only when
        // sensor focus was enabled by preference.
        if (accelerometer != null && sensorFocusEnabled) {
            mSensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        }

        EffectSession.getInstance().onResume();
    }

    /**
     * Tears down in order: hides tips, clears keep-screen-on, stops the countdown, closes panels
     * if the page was shown once, turns the light off, closes the camera unless skipCloseCamera,
     * closes the share panel, hides controls when another fragment opens, then calls super and
     * saves the light state.
     */
    @Override
    protected void onFragmentInvisible(UiFragment nextFragment, boolean shouldPost) {
        if (getActivity() == null) {
            return;
        }
        Logger.i("CameraFragmentBase", "onFragmentInvisible");

        setEncodingTipsVisibility(View.GONE);
        setFragmentBusy(false);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (timeLapseTimer != null) {
            timeLapseTimer.stop();
        }

        mDelayTime = 0;
        if (activeShown) {
            dismissAllPanels();
        }
        if (settingLayout.getLightSelected()) {
            setFlashLight(false);
        }

        // skipCloseCamera spares a single hide and resets itself.
        if (!skipCloseCamera) {
            closeCamera();
        } else {
            skipCloseCamera = false;
        }

        closeDeeplinkPanel();

        // Controls are hidden only when a next fragment exists and the page is not in long video,
        // permission, volume-disabled or keep-preview state.
        if (!longVideoMode && !isPermissionPending() && volumeKeyEnabled && !keepPreviewOnHide && nextFragment != null) {
            hidePanelsAndButtons();
            shutterButton.setVisibility(View.GONE);
        }

        takePicCoverView.setVisibility(View.GONE);
        takePicCoverView.clearAnimation();

        visibleFlag = false;

        if (accelerometer != null && sensorFocusEnabled) {
            mSensorManager.unregisterListener(sensorListener, accelerometer);
        }

        super.onFragmentInvisible(nextFragment, shouldPost);
        captureStats.onInvisible();
        EffectSession.getInstance().onPause();
        FilterSessionHelper.reset();
        lightWasSelected = settingLayout.getLightSelected();
        frontLightView.setVisibility(View.GONE);
    }

    /**
     * Busy state goes to the host activity when it is a FragmentHost; other hosts are not told.
     */
    protected void setFragmentBusy(boolean busy) {
        FragmentHost activity;
        if (getActivity() instanceof FragmentHost) {
            activity = (FragmentHost) getActivity();
        } else {
            activity = null;
        }
        if (activity != null) {
            activity.setBusy(busy, this);
        }
    }

    /**
     * The light option is disabled for a front camera without front light outside mode 0.
     */
    void showSettingsPanel() {
        if (isFrontCamera() && !isFrontLightAvailable() && cameraMode != 0) {
            settingLayout.setLightEnable(false);
        } else {
            settingLayout.setLightEnable(true);
        }

        boolean useGrid = shouldUseGridLayout();

        settingLayout.attachLayout((ViewGroup) rootView, settingButton, true, null, useGrid);

        // Made on first use and reused.
        if (settingAvailability == null) {
            settingAvailability = new CameraSettingLayout.HqConfigProvider() {
                @Override
                public boolean isHqCaptureEnabled() {
                    return HqTakePictureHelper.isHqCaptureConfigEnabled();
                }

                @Override
                public boolean isHqUserSwitchOn() {
                    return CameraCapability.isHqSupported(SvrDeviceInfo.deviceInfo.cameraCount);
                }
            };
        }

        settingLayout.setHqConfigProvider(settingAvailability);
        dismissSubPanelIfOpen();
    }

    /**
     * Normal screens use the grid layout at gridMode 3, tall screens at 2.
     */
    private boolean shouldUseGridLayout() {
        return !isTallScreen && gridMode == 3 || isTallScreen && gridMode == 2;
    }

    @Override
    protected void dismissSubPanelIfOpen() {
        super.dismissSubPanelIfOpen();
    }

    void closeSettingPanel(boolean animate) {
        setSettingPanelOpen(animate, null);
    }

    void setSettingPanelOpen(boolean animate, CameraSettingLayout.DismissListener dismissListener) {
        settingLayout.hideLayout(animate, dismissListener);
        settingButton.setSelected(false);
    }

    void closeSettingIfOpen(boolean animate) {
        if (settingButton.isSelected()) {
            closeSettingPanel(animate);
        }
    }

    void closeRatioIfOpen(boolean animate) {
        if (ratioButton.isSelected()) {
            gridSettingPanel.hideRatioLayout(animate, null);
            ratioButton.setSelected(false);
        }
    }

    void startTimeLapseShot() {
        startDelayedShot(false);
    }

    /**
     * Sets a 3-second countdown with a new timer; timeLapseAnimListener shows the digits and
     * shoots. Ignored while locked or recording.
     */
    void startDelayedShot(boolean delayTakeWithFlash) {
        if (shutterLocked || recordingVideo) {
            return;
        }

        mDelayTime = 3;

        closeSettingIfOpen(true);
        closeRatioIfOpen(true);
        disableClicks();

        timeLapseTimer = new FrameTimer(Looper.getMainLooper(), timeLapseAnimListener);
        timeLapseTimer.start(0L, 1000L);

        delayShotWithFlash = delayTakeWithFlash;
    }

    /**
     * Also locks the settings button and the light option and marks shutterLocked.
     */
    @Override
    protected void disableClicks() {
        super.disableClicks();
        settingButton.setClickable(false);
        settingLayout.setLightEnable(false);
        shutterLocked = true;
    }

    /**
     * Resets more than clicks: the recording flag, the key hold, shutter state 2 and the countdown
     * timer.
     */
    @Override
    protected void enableClicks() {
        super.enableClicks();
        settingButton.setClickable(true);
        settingLayout.setLightEnable(true);
        timeLapseNumberView.setVisibility(View.INVISIBLE);
        shutterLocked = false;
        recordingVideo = false;
        volumeKeyHandled = false;
        shutterButton.setVisibility(View.VISIBLE);
        shutterButton.reset(2);
        if (timeLapseTimer != null) {
            timeLapseTimer.stop();
        }
    }

    /**
     * Undoes each registration from initView, drops the face trigger and releases the beauty panel
     * before super runs.
     */
    @Override
    public void onDestroyView() {
        mUiHandler.removeCallbacks(hideSettingContentRunnable);
        mUiHandler.removeCallbacks(hideSettingRatioRunnable);
        EventCenter.getInstance().unregister("HideSettingContentEvent", hideSettingContentListener);
        EventCenter.getInstance().unregister("HideSettingRatioEvent", hideSettingRatioListener);
        CameraCallbackRegistry.getInstance().unregister(FaceDetectEvent.ID, faceDetectListener);
        EventCenter.getInstance().unregister("UpdateDeviceInfoEvent", deviceInfoListener);
        EventCenter.getInstance().unregister("MediaCodecCrashEvent", mediaCodecCrashListener);
        EventCenter.getInstance().unregister("EncoderReadyEvent", encoderReadyListener);
        EventCenter.getInstance().unregister("EncoderStopEvent", encoderStopListener);
        encoderReady = false;
        EventCenter.getInstance().unregister("ShareResultEvent", shareResultListener);
        EventCenter.getInstance().unregister("ShutterBtnVisibleEvent", shutterVisibleListener);
        EventCenter.getInstance().unregister(EffectFilterIconChangeEvent.ID, effectIconListener);
        EventCenter.getInstance().unregister("FilterPanelStatusEvent", filterPanelStatusListener);
        EventCenter.getInstance().unregister("EffectPanelStatusEvent", effectPanelStatusListener);

        if (faceFocusCallback != null) {
            FuCvDetector.getInstance().removeFaceCallback(faceFocusCallback);
            faceFocusCallback = null;
        }

        beautifyPanel.release();
        beautifyPanel.destroy();
        BeautifyPanel.sInited = false;

        super.onDestroyView();
    }

    /**
     * 14 is the request code of requestAudioPermission's guide.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 14) {
            permissionPending = false;
            permissionResultPending = false;
        }
    }

    /**
     * An empty id and strength 0 without a face model filter.
     */
    private String getRecordFilterId() {
        GpuFilterInfo filter = this.faceModelFilter;
        if (filter == null) {
            return "";
        }
        return filter.getFilterId();
    }

    private float getRecordFilterStrength() {
        GpuFilterInfo filter = this.faceModelFilter;
        if (filter == null) {
            return 0.0F;
        }
        return filter.getFilterStrength();
    }

    public boolean isGifMode() {
        return squareMode;
    }

    /**
     * Turns GIF (square) mode on or off; turning it on where unsupported throws. The old mode goes
     * to squareModeLocked for the grid animation, and turning on forces ratio 2.
     */
    public void setGifMode(boolean modeOn) {
        if (!supportsGifMode() && modeOn) {
            throw new IllegalStateException("\u4e0d\u652f\u6301gif\u5f55\u5236");
        }

        // Grid and capture mode update only on an actual change.
        boolean gifModeChanged = squareMode != modeOn;
        squareModeLocked = squareMode;
        squareMode = modeOn;
        if (modeOn) {
            setCameraMode(2, false);
        }

        if (gifModeChanged) {
            updateGridForGif(modeOn);
            applyCaptureMode();
        }
    }

    private void refreshCaptureMode() {
        if (squareMode) {
            showGifTooShortTipsIfNeeded();
        } else {
            hideGifTips();
        }
    }

    /**
     * On GIF-capable pages only: updates the GIF tip, drops picture type 1 in square mode and
     * turns the countdown off there; outside square mode it comes back from preference 20093.
     */
    private void applyCaptureMode() {
        if (!supportsGifMode()) {
            return;
        }

        refreshCaptureMode();

        if (squareMode && mPictureType != 0) {
            mPictureType = 0;
            updatePictureFrame(null);
        }

        settingLayout.setTimeLapseEnable(!squareMode);
        if (squareMode) {
            settingLayout.setTimeLapseSelected(false);
        } else {
            boolean enableTimeLapse = PreferenceStore.getInstance().getInt(20093, 0) == 1;
            settingLayout.setTimeLapseSelected(enableTimeLapse);
        }
    }

    /**
     * Animates the background from the previous square state to the current one, then clears
     * squareModeLocked; in square ratio also switches the preview between wide and square.
     */
    protected void updateGridForGif(boolean squareModeOn) {
        cameraBgView.animateToMode(cameraRatio, squareMode, squareModeLocked);
        squareModeLocked = false;
        if (cameraRatio == 2) {
            if (squareModeOn) {
                switchWideToSquare(true);
            } else {
                switchWideToSquare(false);
            }
        }
    }

    /**
     * Closes the pickers, fades a black cover out when entering or a white one in and out when
     * leaving, then sets GIF mode.
     */
    protected void setDecorateMode(boolean decorateMode) {
        GifReportHelper.setGifMode(decorateMode);
        closeSettingIfOpen(false);
        closeRatioIfOpen(false);
        if (decorateMode) {
            fadeCover(Color.BLACK, false);
        } else {
            fadeCover(Color.WHITE, true);
        }
        setGifMode(decorateMode);
    }

    /**
     * Maps the sensor orientation to Rotation by quarter turns: 270 gives index 3, and no camera
     * info counts as 0.
     */
    public Rotation createRotation(FuCameraCore fuCameraCore) {
        CameraInfo cameraInfo = fuCameraCore.getCameraDevice().getCameraInfo();
        return Rotation.values()[(cameraInfo != null ? cameraInfo.orientation : 0) / 90 % 4];
    }

    boolean isTouchShotMode() {
        return settingLayout.getTouchModeSelected();
    }

    /**
     * With the permission already held, just restarts the preview; otherwise asks for it and
     * restarts the preview whatever the answer.
     */
    protected void requestAudioPermissionIfNeeded() {
        if (PermissionHelper.hasPermission(AppConfig.getInstance().getContext(), "android.permission.RECORD_AUDIO")) {
            Logger.i("CameraFragmentBase", "checkShowAudioPermission: already got audio permission");
            releaseCameraCore();
            return;
        }
        PermissionHelper.request(PermissionRequestBuilder.create("take", "android.permission.RECORD_AUDIO")
                .setActivity(getActivity()).addPermission("android.permission.RECORD_AUDIO").build(this),
                new PermissionResultCallback() {
            @Override
            public void onResult(PermissionResult result) {
                releaseCameraCore();
            }
        });
    }

    protected void enableShutterAnim() {
        shutterAnimShown = true;
        shutterButton.startBreathAnim();
    }

    /**
     * Also marks the shutter for a reset.
     */
    protected void disableShutterAnim() {
        shutterAnimShown = false;
        shutterNeedsReset = true;
        shutterButton.stopBreathAnim();
    }

    /**
     * Reopens one panel remembered by onPreCheck, in the order sticker, beauty, filter, clearing
     * its flag; returns true only for the sticker or beauty panel.
     */
    protected boolean takePicCoverInit(Bundle savedInstanceState) {
        if (pendingEffectPanel) {
            effectPanel.showPanel(true);
            pendingEffectPanel = false;
            return true;
        }
        if (pendingBeautyPanel) {
            filterPanel.show(true);
            filterPanel.updateState(CameraMiddleware.isFaceBeautyOn(), CameraMiddleware.isBodyBeautyOn());
            pendingBeautyPanel = false;
            if (FilterSessionHelper.shouldShowGuide(savedInstanceState)) {
                filterPanel.showGuide();
            }
            return true;
        }
        if (pendingFilterPanel) {
            subFilterPanel.show(true);
            pendingFilterPanel = false;
            if (FilterSessionHelper.shouldShowGuide(savedInstanceState)) {
                subFilterPanel.showGuide();
            }
        }
        return false;
    }

    /**
     * Clears the sticker and beauty flags; the filter flag stays set.
     */
    protected void resetSubFilterPanelState() {
        pendingEffectPanel = false;
        pendingBeautyPanel = false;
    }

    /**
     * After the sticker panel hides, the button shakes when asked to; during a recording panels
     * and buttons are hidden again.
     */
    @Override
    protected void handleHideEffectPanel() {
        if (effectBtnView.getNeedShowShakeAnim()) {
            effectBtnView.playShakeAnim();
        } else {
            effectBtnView.showNormal();
        }
        super.handleHideEffectPanel();
        if (recordingVideo) {
            hidePanelsAndButtons();
        }
    }

    /**
     * Shows the tip and fades it over 500 ms after 1 s, then hides it; a running fade is cancelled
     * first with its listener cleared, so its end does not hide the new tip.
     */
    private void showGifTooShortTips() {
        adjustGifTipsMargin(isAnyPanelShowing());

        gifTooShortTips.setVisibility(View.VISIBLE);
        gifTooShortTips.animate().setListener(null).cancel();

        gifTooShortTips.setAlpha(1f);
        gifTooShortTips.animate()
                .alpha(0f)
                .setDuration(500L)
                .setStartDelay(1000L)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        hideGifTips();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }
                })
                .start();
    }

    /**
     * The tip sits higher while a panel is open.
     */
    private void adjustGifTipsMargin(boolean isAnyPanelShowing) {
        if (gifTooShortTips != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) gifTooShortTips.getLayoutParams();
            if (getContext() == null) {
                return;
            }
            Resources resources = getContext().getResources();
            if (resources != null) {
                if (isAnyPanelShowing) {
                    lp.bottomMargin = (int) resources.getDimension(R.dimen.record_tips_margin_bottom_on_effect_show);
                } else {
                    lp.bottomMargin = (int) resources.getDimension(R.dimen.record_tips_margin_bottom);
                }
            }
            gifTooShortTips.setLayoutParams(lp);
        }
    }

    // shown at most once a day
    private void showGifTooShortTipsIfNeeded() {
        // Preference 46 holds the time the tip last showed; 0 means it never did.
        long time = PreferenceStore.getInstance().getLong(46, 0L);
        if (time == 0L || !ExifUtils.isToday(time)) {
            showGifTooShortTips();
            PreferenceStore.getInstance().setLong(46, System.currentTimeMillis());
        }
    }

    protected void hideGifTips() {
        if (gifTooShortTips != null) {
            gifTooShortTips.setVisibility(View.GONE);
        }
    }

    private void prepareRecordUI() {
        closeSettingIfOpen(false);
        closeRatioIfOpen(false);
        hideGifTips();
    }

    /**
     * A swipe up opens the beauty panel when allowed and stores 1 under preference 20197; with a
     * picker open it only closes the picker.
     */
    @Override
    protected void onVerticalSwipeUp() {
        super.onVerticalSwipeUp();
        if (!settingButton.isSelected() && !ratioButton.isSelected()) {
            if (swipePanelEnabled && !recordingVideo && !CameraMiddleware.isGuideShowing()) {
                showFilterPanelOnSwipe();
                PreferenceStore.getInstance().setInt(20197, 1);
            }
            return;
        }
        closeSettingIfOpen(false);
        closeRatioIfOpen(false);
    }

    /**
     * A swipe down opens the sticker panel the same way.
     */
    @Override
    protected void onVerticalSwipeDown() {
        super.onVerticalSwipeDown();
        if (!settingButton.isSelected() && !ratioButton.isSelected()) {
            closeRatioIfOpen(false);
            if (swipePanelEnabled && !recordingVideo && !CameraMiddleware.isGuideShowing()) {
                showEffectPanelOnSwipe();
                PreferenceStore.getInstance().setInt(20197, 1);
            }
            return;
        }
        closeSettingIfOpen(false);
        closeRatioIfOpen(false);
    }

    /**
     * Replaces the old trigger so only one listens; the new one focuses within 500 ms.
     */
    protected void startFaceFocusDetect() {
        if (faceFocusCallback != null) {
            FuCvDetector.getInstance().removeFaceCallback(faceFocusCallback);
        }
        faceFocusCallback = new FaceFocusTrigger(500L, true);
        FuCvDetector.getInstance().addFaceCallback(faceFocusCallback);
    }

    /**
     * The front camera has a usable light only when both the device info and the controller
     * support it.
     */
    private boolean isFrontLightAvailable() {
        return isFrontCamera() && SvrDeviceInfo.deviceInfo.frontLightSupported
                && FuCameraController.controller.isFrontFlashSupported(fuCameraView);
    }

    /**
     * Brings the light tip up to date: the light switch shows the soft front light where the
     * camera has one. lightX is where the tip points, -1 for its own place.
     */
    protected void updateLightTip(int lightX) {
        updateLightSoftMode();
    }

    /** Runs on the UI thread once the camera's first frame is drawn. */
    protected void onFirstFrameReady() {
    }

    protected void updateLightSoftMode() {
        if (isFrontLightAvailable()) {
            settingLayout.setLightSoft(true);
        } else {
            settingLayout.setLightSoft(false);
        }
    }

    /**
     * Focuses the rear camera on the centre of a face frame's rectangle, or on the view centre for
     * null or no face, moves the indicator point into window coordinates and posts both to the UI
     * thread.
     */
    private void focusOnFace(FaceFrame faceFrame) {
        if (!isFrontCamera() && cameraFocusView != null && fuCameraView != null) {
            Point indPoint = null;
            final int textureWidth = fuCameraView.getWidth();
            final int textureHeight = fuCameraView.getHeight();
            Point showPoint;
            if (faceFrame != null && faceFrame.faceCount > 0) {
                indPoint = new Point(faceFrame.faceRect.centerX(), faceFrame.faceRect.centerY());
                // Scale from the detection frame's width to the view width, used on both axes.
                float scale = (float) textureWidth / faceFrame.width;
                showPoint = new Point((int) (indPoint.x * scale), (int) (indPoint.y * scale));
                if (1 == mPictureType) {
                    showPoint.x = (int) (showPoint.x * 0.65F + DeviceUtils.getScreenWidth(getActivity()) * 0.175F);
                    showPoint.y = (int) (showPoint.y * 0.65F + DeviceUtils.getScreenHeight(getActivity()) * 0.175F);
                }
            } else {
                showPoint = new Point();
                showPoint.x = textureWidth / 2;
                showPoint.y = textureHeight / 2;
            }
            final Point finalShowPoint = showPoint;
            if (cameraRatio == 2) {
                finalShowPoint.y += CameraFilterBase.topToolBarHeight;
            }
            int[] locInWindow = new int[2];
            fuCameraView.getLocationInWindow(locInWindow);
            finalShowPoint.y += locInWindow[1];
            final Point finalIndPoint = indPoint == null ? finalShowPoint : indPoint;
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    cameraFocusView.showAt(finalShowPoint.x, finalShowPoint.y);
                    FuCameraController.controller.focusAt(fuCameraView, finalIndPoint, textureWidth, textureHeight);
                }
            });
        }
    }

    /**
     * True while the share panel shows, a sub panel is busy or the decorate guide is shown.
     */
    public boolean hasOpenOverlay() {
        return deeplinkPanel != null && deeplinkPanel.isVisible()
                || isSubPanelBusy()
                || decorateGuideView != null && decorateGuideView.isShown();
    }

    protected boolean isVolumeControlEffect() {
        EffectInfo effectInfo = EffectStorage.getInstance().findEffectById(mEffectId);
        return effectInfo != null && effectInfo.getVolumeControl() == 1;
    }

    public void startFadeOut() {
        fadeOutPending = true;
        AnimationUtils.loadAnimation(AppConfig.getInstance().getContext(), R.anim.fadeout).setDuration(300L);
    }

    /**
     * Reads the new sticker's sound and touch flags: mixing, voice change and recognition, sound
     * off for games, and touch mode. Without a sticker (-413 or 0) touch mode stays enabled and
     * onNoEffect runs.
     */
    @Override
    protected void onEffectChanged(EffectChangeEvent event) {
        super.onEffectChanged(event);
        long effectId = this.mEffectId;
        boolean enabled = true;
        if (effectId != -413L) {
            EffectInfo info = EffectStorage.getInstance().findEffectById(this.mEffectId);
            if (info != null) {
                // touchable is true when the flag is not 1; it becomes the touch-mode switch
                // below.
                boolean touchable = info.getIsTouchable() != 1;
                mixAudio = info.getIsMix() == 1;
                voiceChange = info.getIsVoiceChange() == 1;
                voiceRecognition = info.isVoiceRecognition();
                if (voiceChange) {
                    // Voice change routes each recorded audio block through the sticker engine
                    // before it reaches the encoder's listener.
                    VoiceChangeManager.getInstance().setAudioSourceCallback(new AudioSourceCallback() {
                        private AudioDataListener voiceListener;

                        @Override
                        public void onAudioAvailable(@Nullable final AudioDataListener dataListener) {
                            if (dataListener == null) {
                                return;
                            }
                            // One listener at a time: an older one is removed first.
                            if (voiceListener != null) {
                                AudioFrameBus.instance.removeListener(voiceListener);
                            }
                            // route recorded audio through the voice changer before encoding
                            voiceListener = new AudioDataListener() {
                                @Override
                                public void onAudioData(byte[] data, int length, long timestamp, int flags) {
                                    // Bytes become 16-bit samples, are rendered and turned back
                                    // into bytes; a null render drops the block.
                                    short[] samples = ExifUtils.bytesToShorts(data);
                                    short[] rendered = stickerEngine.renderSoundData(samples, 1);
                                    if (rendered != null) {
                                        byte[] output = ExifUtils.shortsToBytes(rendered);
                                        int outputLength = output.length;
                                        dataListener.onAudioData(output, outputLength, timestamp, flags);
                                    }
                                }
                            };
                            AudioFrameBus.instance.addListener(voiceListener);
                        }

                        @Override
                        public void onAudioReleased(@Nullable AudioDataListener dataListener) {
                            AudioFrameBus.instance.removeListener(voiceListener);
                            voiceListener = null;
                        }
                    });
                }
                if (voiceRecognition) {
                    startVoiceRecognition();
                }
                // Game stickers turn the page's sound off.
                if (info.getIsGame() == 1) {
                    enabled = false;
                }
                EffectSession.getInstance().setSoundEnabled(getContext(), enabled);
                enabled = touchable;
            }
        }
        if (this.mEffectId == -413L || this.mEffectId == 0L) {
            onNoEffect();
        }
        settingLayout.setTouchModeEnable(enabled);
        captureStats.onEffectChanged(event.mEffectId, event.effectDesc);
        EffectSession.getInstance().setEffectId(event.mEffectId);
        EffectSession.getInstance().setEffectExtra(event.extra);
    }

    /**
     * Shows the share panel for the current sticker over a captured preview frame, wiring its
     * callbacks; returns when it already shows.
     */
    public void showEffectSharePanel(int shareType) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        setFragmentBusy(false);
        if (deeplinkPanel != null && deeplinkPanel.isVisible()) {
            return;
        }
        if (deeplinkPanel == null) {
            deeplinkPanel = new EffectSharePanel(activity, effectShareContainer);
        }
        // Detached before attaching so the panel is not added twice.
        deeplinkPanel.detach();
        deeplinkPanel.attach();
        deeplinkPanel.setCallback(new ShareCallback() {
            @Override
            public void onShare() {
                onDeeplinkPanelShare();
            }

            @Override
            public void onDismiss() {
                onShareViewChanged(false);
            }

            // Exit destroys the panel on the next UI turn and unlocks clicks; a hidden container
            // ends it early.
            @Override
            public void exit() {
                setFragmentBusy(false);
                if (effectShareContainer.getVisibility() == View.GONE) {
                    return;
                }
                FuCameraController.controller.resumePreview(fuCameraView);
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null && deeplinkPanel != null) {
                            deeplinkPanel.performDestroy();
                            deeplinkPanel.detach();
                            deeplinkPanel = null;
                            effectShareContainer.setVisibility(View.GONE);
                            enableClicks();
                        }
                    }
                });
            }

            @Override
            public void onShareResult(boolean unlockPending, boolean applyPending) {
                shareUnlockPending = unlockPending;
                pendingEffectApply = applyPending;
            }
        });
        EffectActionHelper helper = new EffectActionHelper(EffectStorage.getInstance().findEffectById(mEffectId));
        helper.setCategory(stickerCategory);
        helper.setPositions(effectSubIndex, effectSubType);
        helper.setEnterFrom(enterFrom);
        helper.setEnterSubFrom(enterSubFrom);
        FrameSnapshot.getInstance().capture();
        Bitmap bitmap = FrameSnapshot.getInstance().getBitmap();
        deeplinkPanel.show(helper, shareType, bitmap);
        effectShareContainer.setVisibility(View.VISIBLE);
        FuCameraController.controller.resumePreview(fuCameraView);
    }

    /**
     * Back first goes to a visible share panel, then closes the share container.
     */
    protected boolean onBackPressedForShare() {
        if (deeplinkPanel != null && deeplinkPanel.isVisible() && deeplinkPanel.onBackPressed()) {
            return true;
        }

        if (effectShareContainer != null && effectShareContainer.getVisibility() == View.VISIBLE) {
            closeDeeplinkPanel();
            return true;
        }

        return false;
    }

    /**
     * Closes the share container on the next UI turn; the preview resumes at once.
     */
    protected void closeDeeplinkPanel() {
        setFragmentBusy(false);
        if (effectShareContainer.getVisibility() == View.GONE) {
            return;
        }

        FuCameraController.controller.resumePreview(fuCameraView);
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null && deeplinkPanel != null) {
                    deeplinkPanel.detach();
                    deeplinkPanel.performDestroy();
                    deeplinkPanel = null;
                    effectShareContainer.setVisibility(View.GONE);
                    enableClicks();
                }
            }
        });
    }

    /**
     * Runs once per share result: unlocks a share-locked sticker, saves it, closes the panel and
     * offers the unlock share when the helper asks for it.
     */
    protected void applyPendingEffect() {
        if (!shareUnlockPending) {
            return;
        }
        shareUnlockPending = false;
        EffectInfo effectInfo = EffectStorage.getInstance().findEffectById(mEffectId);
        if (EffectActionHelper.isShareLocked(effectInfo)) {
            EffectActionHelper.unlock(effectInfo);
            EffectStorage.getInstance().saveEffect(effectInfo);
            closeDeeplinkPanel();
            EffectActionHelper helper = new EffectActionHelper(effectInfo);
            helper.setCategory(stickerCategory);
            helper.setPositions(effectSubIndex, effectSubType);
            if (helper.shouldShowUnlock()) {
                EffectSharePanel.Companion.openUnlockShare(helper, getActivity());
            }
        }
    }

    /**
     * Restarts and resumes the preview on the UI thread.
     */
    protected void releaseCameraCore() {
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (fuCameraView != null) {
                    if (fuCameraView.getFuCameraCore() != null) {
                        fuCameraView.getFuCameraCore().restartPreview();
                    }
                    FuCameraController.controller.resumePreview(fuCameraView);
                }
            }
        });
    }

    /**
     * True when audioReady is false and the permission check is not 0.
     */
    protected boolean needAudioPermission() {
        return !audioReady && PermissionHelper.checkPermission(getContext(), "android.permission.RECORD_AUDIO") != 0;
    }

    private void reportIconClick(String key, String projectKey, String deeplinkKey) {
        HashMap<String, String> data = new HashMap<>(2);
        data.put("project", PreferenceStore.getInstance().getString(projectKey, "none"));
        data.put("deeplink", PreferenceStore.getInstance().getString(deeplinkKey, "none"));
        DataReportManager.getInstance().report(key, (Map) data, new StatsPltf[]{StatsPltf.TOUTIAO});
    }

    protected boolean isPermissionPending() {
        return permissionPending;
    }

    /**
     * The filter button opens the filter panel unless its server icon was clicked, reports the
     * click with tip state and stored project and deeplink, and drops tip 2 on first use.
     */
    private void initFilterButton() {
        filterBtnView = (FilterBtnView) rootView.findViewById(R.id.btn_switch_filter);
        filterBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String project = PreferenceStore.getInstance().getString("sys_filter_board_icon_project", "none");
                PreferenceStore.getInstance().getString("sys_filter_board_icon_deeplink");
                HashMap<String, Object> data = new HashMap<>();
                if (filterBtnView.hasTips()) {
                    data.put("tips", "yes");
                } else {
                    data.put("tips", "no");
                }

                data.put("enter_from", CommonConfig.isCameraPage() ? "camera" : "edit_page");
                data.put("project", project);
                data.put("deeplink", PreferenceStore.getInstance().getString("sys_filter_board_icon_deeplink", "none"));
                DataReportManager.getInstance().report("click_special_effect_filter_option", data,
                        new StatsPltf[]{StatsPltf.TOUTIAO});

                if (!subFilterPanel.isTipsRead()) {
                    subFilterPanel.setTipsRead(true);
                    tipsController.cancel(2);
                }
                if (!filterBtnView.isIconClicked()) {
                    subFilterPanel.show(true);
                }
            }
        });

        filterBtnView.show();
        filterBtnView.setClickable(true);
        filterBtnView.setBtnTextVisible(true);
        filterBtnView.setImageTextWidth((int) getResources().getDimension(R.dimen.effect_btn_width));
        filterBtnView.setDynamicIcon(true);

        ViewLabelHelper.setLabel(beautyBtnView, "switch beautify");
        ViewLabelHelper.setLabel(filterBtnView, "switch filter");
    }

    /**
     * Resets the ratio guide and shows it again when the queue idles and the ratio button is
     * visible.
     */
    protected void initExposureBarIdle() {
        RatioGuideController.Companion.reset();

        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                if (ratioButton != null && ratioButton.getVisibility() == View.VISIBLE) {
                    ratioGuide.show((ViewGroup) rootView, ratioButton);
                }
                return false;
            }
        });

        ratioButton.setOnVisibilityChanged(new EffectsButton.EffectsVisibilityListener() {
            @Override
            public void onVisibilityChanged(int visibility) {
                ratioGuide.setVisibility(visibility);
            }
        });
    }

    /**
     * With the sticker panel open: its bar height plus 8 dp, at least the area above the ratio's
     * preview plus 8 dp. Otherwise the space below a 3:4 preview, e.g. on 1080x2340 without full
     * screen, 2340 - (1440 - 8 dp).
     */
    @Override
    protected int getDefaultLevel() {
        if (effectPanel != null && effectPanel.isShowing()) {
            int height = effectPanel.getBarHeight() + ScreenMetrics.dp2px(8.0F);
            CameraRatio ratio = null;
            if (cameraRatio == 2) {
                ratio = CameraRatio.ONE_TO_ONE;
            } else if (cameraRatio == 1) {
                ratio = CameraRatio.THREE_TO_FOUR;
            } else if (gridMode == 1) {
                // Preference 159 (default 2): 3 means square, 2 three to four; other values leave
                // no ratio.
                int ratioSetting = PreferenceStore.getInstance().getInt(159, 2);
                if (ratioSetting == 3) {
                    ratio = CameraRatio.ONE_TO_ONE;
                } else if (ratioSetting == 2) {
                    ratio = CameraRatio.THREE_TO_FOUR;
                }
            }
            if (ratio != null) {
                int ratioHeight = RatioHelper.getPreviewHeight(AppConfig.getInstance().getContext(), ratio);
                int ratioTop = ScreenMetrics.getScreenHeight() - ratioHeight;
                int minHeight = ScreenMetrics.dp2px(8.0F) + ratioTop;
                return height <= minHeight ? minHeight : height;
            }
            return height;
        }
        int extraHeight = DeviceUtils.isFullScreenDevice() ? CameraFilterBase.topToolBarHeight : 0;
        int cameraHeight = ScreenMetrics.getScreenWidth() / 3 * 4 + extraHeight - ScreenMetrics.dp2px(8.0F);
        return ScreenMetrics.getScreenHeight() - cameraHeight;
    }

    /**
     * Subclasses must call super. Shows or hides the sticker panel and the top buttons; in long
     * video mode while not blocked the reset view takes the top buttons' place.
     */
    @CallSuper
    protected void setCameraControlsVisible(boolean show) {
        int visibility;
        if (show) {
            effectPanel.showPanel(false);
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
            effectPanel.hide(false);
        }

        if (longVideoMode && !isRecordingBlocked()) {
            longVideoResetView.setVisibility(visibility);
        } else {
            ratioButton.setVisibility(visibility);
            settingButton.setVisibility(visibility);
            MainPageManager.getInstance().setVisibility(visibility);
        }
        switchCameraButton.setVisibility(visibility);
    }

    public void setSaveInBackground(boolean saveInBackground) {
        this.saveInBackground = saveInBackground;
    }

    /**
     * Snapshot mode is whatever the manager says.
     */
    public boolean isSnapshotMode() {
        return snapshotManager.isEnabled();
    }

    protected boolean hasStatusBarPadding() {
        return false;
    }

    protected abstract void onSnapshotDone(int cameraDirection, int cameraFacing, String filterId, float filterStrength);

    protected abstract void onPhotoTaken(Bitmap bitmap, int cameraDirection, int cameraFacing, String filterId,
            float filterStrength);

    protected abstract void onGifReady(String recordFilePath, int cameraDirection, int cameraFacing, String filterId,
            float filterStrength);

    protected void onPreviewIdle() {
    }

    protected abstract RecoderEventPublisher.RecordType getRecordType();

    protected void onDeeplinkPanelShare() {
    }

    /** Builds the beauty panel ahead of its first opening, when the page's views are made. */
    protected void setNeedPreload(boolean preload) {
        needPreload = preload;
    }

    /** The editor saved the long video (result 8888): it counts as a shot of this visit. */
    protected void onSaved() {
        captureStats.onShot();
    }

    /** Opens the camera when it is closed and the camera permission is granted. */
    protected void openCameraIfAllowed() {
        if (cameraDevice == null && PermissionHelper.hasPermission(getContext(), "android.permission.CAMERA")) {
            reopenCamera();
        }
    }

    /** Locks the settings button while a recording or a grid change runs. */
    protected void lockSettingButton(boolean lock) {
        settingButton.setEnabled(!lock);
    }

    /** Locks the ratio (grid) button and its picker while a recording or a grid change runs. */
    protected void lockGridButton(boolean lock) {
        ratioButton.setEnabled(!lock);
        gridSettingPanel.setLockedByCapture(lock);
    }

    /** Dark icons over the white bars of the 3:4 and square previews, light ones over the full screen. */
    protected boolean needDarkIcons() {
        return cameraRatio != 0;
    }

    /** Hides the sticker bar above the shutter. */
    protected void hideEffectBar() {
        if (stickerBar != null) {
            stickerBar.hide();
        }
    }

    /** The sticker was deleted (DeleteEffectEvent); if it is the applied one, the page goes back to none. */
    protected void onEffectDeleted(long effectId) {
        if (effectId == mEffectId) {
            setCurrentEffect(-413L);
        }
    }

    /**
     * Back from an editor (its result bundle): applies again the effect kept while it was open;
     * true when an effect is applied.
     */
    protected boolean restoreEffectState(Bundle result) {
        restoreEffectState();
        return mEffectId != -413L;
    }

    /** The page has no effect applied now. */
    protected void onNoEffect() {
    }

    /** Whether recording cannot start now: a permission request is open or the shutter is locked. */
    protected boolean isRecordingBlocked() {
        return permissionPending || shutterLocked;
    }

    /** Marks recording as running or stopped; the grid picker is locked meanwhile. */
    private void setRecording(boolean recording) {
        recordingVideo = recording;
        if (gridSettingPanel != null) {
            gridSettingPanel.setLockedByRecording(recording);
        }
    }

    /** Shows the beauty, filter and sticker buttons again when no panel covers them. */
    private void refreshPanelButtons() {
        if (!isAnyPanelShowing()) {
            beautyBtnView.show();
            filterBtnView.show();
            effectBtnView.show();
        }
    }

    /** Whether the app's storage has less than 10 MB free. */
    private boolean isStorageLow() {
        return getContext() != null && getContext().getFilesDir().getUsableSpace() < 10L * 1024 * 1024;
    }

    /** Shows the face tip when the applied sticker asks for a face and the last face leaves the preview. */
    private void updateFaceCount(int faceCount) {
        if (needFaceTips && faceCount == 0 && lastFaceCount > 0) {
            onShowTips(getString(R.string.camera_face_tips), -1.0F);
        }
        lastFaceCount = faceCount;
    }

    /** A swipe up opens the beauty panel as its button does. */
    private void showFilterPanelOnSwipe() {
        filterButtonListener.onClick(beautyBtnView);
    }

    /** A swipe down opens the sticker panel as its button does. */
    private void showEffectPanelOnSwipe() {
        effectButtonListener.onClick(effectBtnView);
    }

    /** The sticker listens to the voice while it asks for voice recognition: the sound is captured for it. */
    private void startVoiceRecognition() {
        startSoundCapture();
    }

    private void stopVoiceRecognition() {
        stopSoundCapture();
    }

    /** Shows the grid picture's frame over the preview; null takes it away. */
    protected void updatePictureFrame(Bitmap frame) {
        if (previewFrame != null) {
            previewFrame.setBackground(frame == null ? null : new android.graphics.drawable.BitmapDrawable(getResources(), frame));
        }
    }

    /** Covers the preview in the colour and fades the cover out; fromClear fades it in first. */
    private void fadeCover(int color, boolean fromClear) {
        takePicCoverView.setBackgroundColor(color);
        takePicCoverView.setVisibility(View.VISIBLE);
        takePicCoverView.setAlpha(fromClear ? 0.0F : 1.0F);
        ObjectAnimator fade = fromClear
                ? ObjectAnimator.ofFloat(takePicCoverView, "alpha", 0.0F, 1.0F, 0.0F)
                : ObjectAnimator.ofFloat(takePicCoverView, "alpha", 1.0F, 0.0F);
        fade.setDuration(300L);
        fade.start();
    }

    protected boolean shouldShowShutterTip() {
        return true;
    }

    public boolean supportsGifMode() {
        return false;
    }

    protected void onEffectReset() {
    }

    protected void onGridRatioChanged(int width, int height) {
    }

    protected void onShareViewChanged(boolean shown) {
    }

    @Override
    protected String getName() {
        return "CameraFragmentBase";
    }

    // Hooks of the camera page; the camera fragment fills them in and calls the base first.

    protected void hideCameraUi() {
        hideControls();
    }

    protected void showCameraUi() {
        showControls();
    }

    /** Fades the controls while the camera UI hides; alpha is the controls' alpha. */
    protected void setHideProgress(float alpha) {
        setControlsAlpha(alpha);
    }

    /** Fades the controls in while the camera UI shows; ratio is the controls' alpha. */
    protected void setShowProgress(float ratio) {
        setControlsAlpha(ratio);
    }

    protected void lockUi() {
        disableClicks();
    }

    protected void unlockUi() {
        enableClicks();
    }

    public void setShutterEnable(boolean enable) {
        if (shutterButton != null) {
            shutterButton.setEnabled(enable);
        }
    }

    /** Whether the volume keys take pictures now. */
    protected boolean isControlVolume() {
        return volumeKeyEnabled;
    }

    /** Whether the page may switch between the capture types (photo, GIF, long video) now. */
    protected boolean canSwitchTab() {
        return !recordingVideo;
    }

    /** Whether captures fill the screen (ratio 0). */
    protected boolean isFullScreenCapture() {
        return cameraRatio == 0;
    }

    /** Whether savePictureWithEffect crops the full frame to the camera ratio; true unless set for the next save. */
    protected void setCropPicture(boolean crop) {
        cropPicture = crop;
    }

    /**
     * Saves the picture the last capture produced (it carries the effect) into the picture
     * directory instead of opening the editor: a JPEG with the EXIF orientation of phoneDirection
     * (quarter turns), scanned into the gallery. The camera is then ready for the next shot.
     */
    protected void savePictureWithEffect(final int phoneDirection) {
        // The picture stored by the last onCaptured.
        final Bitmap picture = CameraPreviewCapture.getInstance().getPicture();
        final boolean crop = cropPicture;
        // cropPicture applies to this save only and goes back to true.
        cropPicture = true;
        final String dir = PathConstants.INSTANCE.getPictureDir();
        final String path = dir + "/" + CacheFileUtils.getFileName(mEffectId) + ".jpg";
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                boolean saved = false;
                if (picture != null) {
                    ExifUtils.mkdirs(dir);
                    saved = BitmapFileSaver.saveToFile(crop ? cropToRatio(picture) : picture, new File(path),
                            Bitmap.CompressFormat.JPEG);
                }
                if (saved) {
                    // Direction 1 is the phone held upright: its picture needs no turn.
                    ExifUtils.setOrientation(path, ExifUtils.getDegree(phoneDirection - 1));
                    CacheFileUtils.scanMedia(path);
                }
                final boolean success = saved;
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        showTips(success ? R.string.str_save_pic_success : R.string.str_save_failed, success ? -167551 : -34182);
                        restoreControls();
                        enableClicks();
                        setFragmentBusy(false);
                    }
                });
            }
        }, "savePictureWithEffect");
    }

    /** The centre of the picture at the camera ratio (full screen: the screen's, 1: 3:4, 2: square). */
    private Bitmap cropToRatio(Bitmap picture) {
        // E.g. a 1080x1920 picture at ratio 1 (0.75): 1080 is not over 1440, so the height becomes
        // 1440, cut from y 240; square gives 1080x1080 from y 420.
        float ratio = cameraRatio == 0 ? (float) ScreenMetrics.getScreenWidth() / DeviceUtils.getScreenHeight()
                : cameraRatio == 1 ? 0.75f : 1f;
        int width = picture.getWidth();
        int height = picture.getHeight();
        if (width > height * ratio) {
            width = Math.round(height * ratio);
        } else {
            height = Math.round(width / ratio);
        }
        return Bitmap.createBitmap(picture, (picture.getWidth() - width) / 2, (picture.getHeight() - height) / 2,
                width, height);
    }

    /** Switches the preview ratio (0 full screen, 1 3:4, 2 square). */
    public void setCameraRatio(int ratio, boolean animate) {
        setCameraMode(ratio, animate);
    }

    public void onGridSelected(int category, int ratio) {
    }

    protected void onRatioLimitChanged(int ratio) {
    }

    protected void layoutTopButtons(boolean visible) {
    }

    /** A panel (beauty, filter or sticker) opened over the camera. */
    public void onPanelShow() {
        onPanelVisibilityChanged(true);
    }

    /** The panel over the camera closed. */
    public void onPanelHide() {
        onPanelVisibilityChanged(false);
    }

    public void onPanelVisibilityChanged(boolean shown) {
    }

    public void onEffectModeChanged(boolean enabled) {
    }

    protected void onEffectSelected(long effectId) {
    }

    /** The pure camera (PureCameraActivity) shows no H5 entrance. */
    protected boolean canShowH5Entrance() {
        return !pureCameraMode;
    }

    /** Whether the page runs as the pure camera of PureCameraActivity, without the home page's extras. */
    public void setPureCameraMode(boolean pure) {
        pureCameraMode = pure;
    }

    /** Readies the page as the pure camera before it is committed: the camera alone, no H5 entrance. */
    public void initPureCamera() {
        pureCameraMode = true;
    }

    public void onReturnFromDecorate() {
    }

    /** The snapshot's view closed. */
    protected void onSnapshotDone() {
    }

    @Override
    public void onSnapshotDismissed() {
        onSnapshotDone();
    }

    protected void resetCaptureState(boolean needNotify) {
    }

    protected void refreshHint() {
    }

    protected abstract void initChildViews(Bundle savedInstanceState);

    /**
     * Focuses once per trigger, on the first frame with a face or on the centre after timeoutMs
     * without one, and reports every change of face count.
     */
    class FaceFocusTrigger implements FaceDetectManager.FaceFrameCallback {
        private int lastFaceCount = 0;
        private boolean focusDone = false;
        private long timeoutMs = 1000L;
        private long startTime = 0L;

        /**
         * start true begins the timeout now; false waits for the first frame.
         */
        FaceFocusTrigger(long timeoutMs, boolean start) {
            this.timeoutMs = timeoutMs;
            if (start) {
                startTime = System.currentTimeMillis();
            }
        }

        @Override
        public void onFrame(FaceFrame frame) {
            if (!focusDone && frame.faceCount > 0) {
                focusDone = true;
                focusOnFaceFrame(frame);
            }

            // no face before the timeout: focus on the center instead
            if (!focusDone) {
                if (startTime == 0L) {
                    startTime = System.currentTimeMillis();
                } else if (System.currentTimeMillis() - startTime >= timeoutMs) {
                    focusAtCenter();
                    focusDone = true;
                }
            }

            // Face count changes are still reported after focusing.
            if (frame.faceCount != lastFaceCount) {
                onFaceCountChanged(frame.faceCount);
                lastFaceCount = frame.faceCount;
            }
        }

        void focusOnFaceFrame(FaceFrame frame) {
            focusOnFace(frame);
        }

        void focusAtCenter() {
            focusOnFace(null);
        }

        void onFaceCountChanged(int faceCount) {
            updateFaceCount(faceCount);
        }
    }

    /**
     * Shows the phone's rotation angle on the readout and keeps it for saving; -1 gets its own
     * message.
     */
    class PhoneRotationListener implements RotationSensor.RotationCallback {
        @Override
        public void onAngleChanged(final int rotationAngle) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    phoneDirectionText.setText(String.format(Locale.CHINA,
                            rotationAngle == -1 ? "\u89d2\u5ea6\u4e0d\u53ef\u8bc6\u522b\uff0c\u8bf7\u53cd\u9988"
                                    : "\u624b\u673a\u65cb\u8f6c\u89d2\u5ea6\uff1a%d", Integer.valueOf(rotationAngle)));
                    phoneRotationAngle = rotationAngle;
                }
            });
        }
    }

    /**
     * FFmpeg GIF编码结束
     */
    class EncodeCompletedListener implements EventListener {
        /**
         * The file this listener waits for; completion events for other paths are ignored.
         */
        private final String outputPath;

        EncodeCompletedListener(String outputPath) {
            this.outputPath = outputPath;
        }

        /**
         * Delivers its own recorder's FFmpeg result (every registered listener hears every
         * completion), then unregisters itself and clears the field if it still holds this
         * listener. After that, the next stop event takes the direct onGifReady path until a new
         * FFmpeg recorder registers another listener.
         */
        @Override
        public void onEvent(final Event event) {
            if (!outputPath.equals(((FFmpegEncodeCompletedEvent) event).encodedPath)) {
                return;
            }
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) {
                        return;
                    }
                    FFmpegEncodeCompletedEvent completedEvent = (FFmpegEncodeCompletedEvent) event;
                    setEncodingTipsVisibility(View.GONE);
                    onGifReady(completedEvent.encodedPath, cameraDirection, cameraFacing, getRecordFilterId(),
                            getRecordFilterStrength());
                    EventCenter.getInstance().unregister("FFmpegEncodeCompletedEvent", EncodeCompletedListener.this);
                    // A newer recording may have replaced the field; only this listener's own
                    // entry is cleared.
                    if (encodeCompletedListener == EncodeCompletedListener.this) {
                        encodeCompletedListener = null;
                    }
                }
            });
        }
    }
}
