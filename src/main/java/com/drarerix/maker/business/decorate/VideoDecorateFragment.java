/*
 * Drives the video editing screen: it reads the clip's size and rotation to set the preview ratio,
 * hosts a child VideoFragment that plays the clip, and lets the user add music, mute, text and
 * drawings before saving or sharing. Every save goes through saveVideo, which either copies the
 * source file or hands it to a VideoComposerHelper. A SaveCallback then restores the UI through
 * the UI handler. The fields composerHelper, savedVideoPath, needsCompile and saveDuration are
 * shared by the save entry points and their callbacks, so they must be set before saveVideo runs.
 * Reports are built by buildShareReport, which also consumes the last measured save time.
 */
package com.drarerix.maker.business.decorate;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.maya_faceu_android.record.music.MusicLoader;
import com.lemon.faceu.contants.PathConstants;
import com.lemon.faceu.datareport.manager.DataReportManager;
import com.lemon.faceu.datareport.manager.StatsPltf;
import com.lemon.faceu.debug.DebugTimer;
import com.lemon.faceu.editor.panel.data.EditData;
import com.lemon.faceu.editor.panel.music.ChooseMusicPanel;
import com.lemon.faceu.editor.panel.music.MusicControlLayout;
import com.lemon.faceu.editor.panel.music.MusicPrepareManager;
import com.lemon.faceu.facade.R;
import com.lemon.faceu.openglfilter.movie.MovieProcessor;
import com.lemon.faceu.openglfilter.movie.VideoComposer;
import com.lemon.faceu.music.ExtraPanelController;
import com.lemon.faceu.music.MusicDownloadCallback;
import com.lemon.faceu.music.MusicDownloadHandler;
import com.lemon.faceu.music.MusicSelectListener;
import com.lemon.faceu.plugin.camera.capture.CameraPreviewCapture;
import com.lemon.faceu.plugin.camera.datareport.CameraReportManager;
import com.lemon.faceu.report.ShareReporter;
import com.lemon.faceu.sdk.utils.Logger;
import com.lemon.faceu.uimodule.base.UiFragment;
import com.lm.components.download.DownloadListener;
import com.lm.components.download.DownloadManager;
import com.lm.components.download.DownloadTask;
import com.lm.components.permission.PermissionHelper;
import com.lm.components.thread.ThreadPool;
import com.lm.components.utils.BitmapUtils;
import com.lm.components.utils.DeviceUtils;
import com.lm.components.utils.ExifUtils;
import com.lm.components.utils.FileUtils;
import com.lm.components.utils.NetworkUtils;
import com.lm.components.utils.ScreenUtils;
import com.lm.components.utils.ToastUtils;
import com.lm.share.ShareCenter;
import com.lm.share.ShareItemsBuilder;
import com.lm.share.ShareLauncher;
import com.lm.share.ShareOptionChecker;
import com.lm.share.ShareContent;
import com.lm.share.pojo.ShareAppType;
import com.lm.share.view.ChooseShareLayout;
import com.lm.share.view.ShareOptionDialog;
import com.lm.share.view.SharePlatformLayout;
import com.drarerix.maker.business.effect.shareguide.ShareGuideCallback;
import com.drarerix.maker.business.effect.shareguide.ShareGuideReporter;
import com.drarerix.maker.common.account.AppConfig;
import com.drarerix.maker.common.effectstg.EffectInfo;
import com.drarerix.maker.common.effectstg.EffectStorage;
import com.drarerix.maker.common.helper.CacheFileUtils;
import com.drarerix.maker.common.display.ScreenMetrics;
import com.drarerix.maker.common.media.VideoUtils;
import com.drarerix.maker.common.utlis.WatermarkManager;
import com.drarerix.maker.core.VideoComposerHelper;
import com.drarerix.maker.core.av.widget.VideoFragment;
import com.drarerix.maker.core.camera.CameraFilterBase;
import com.drarerix.maker.decorate.publisher.FaceuPublisherData;
import com.drarerix.maker.decorate.report.DecoratePageReportUtils;
import com.drarerix.maker.decorate.report.MusicReportHelper;
import com.drarerix.maker.decorate.report.ReportHelper;
import com.drarerix.maker.decorate.view.VideoCompileLayout;
import com.drarerix.maker.followingshot.FollowingShotReporter;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The player state callbacks released, onPausedByFocusLoss and started have empty bodies. The
 * fields below hold the edit state (mute, music, watermark) that the save and share paths read.
 */
public class VideoDecorateFragment extends BaseDecorateFragment implements VideoFragment.VideoStateListener, MusicControlLayout.MusicControlListener {

    /**
     * Child player. createVideoFragment looks it up or creates it, and it stays null until
     * refreshOnStart runs, so every use below checks for null.
     */
    VideoFragment videoFragment;

    /**
     * True when the clip already carries a watermark. It is restored from saved state or
     * arguments, and together with sendToSticker it feeds the last compose argument and the share
     * stats.
     */
    boolean watermarkAdded;

    boolean mIsGif;

    private View contentView;
    private ShareOptionDialog shareDialog;
    private VideoCompileLayout compileLayout;
    /**
     * Last scheduled hand-off of a saved file. It is kept so updateCompileProgress can remove an
     * earlier post before scheduling it again.
     */
    private SaveVideoRunnable saveRunnable;

    /**
     * Looked up only when isPublishEnter is set, so otherwise it stays null, and each use checks
     * for that.
     */
    private MusicControlLayout musicControlLayout;

    /**
     * Path of the file written by the last successful publish save. While it is non-empty and
     * editorCallback is set, onPrepareSave and onSaveAndSendGranted hand it on instead of saving
     * again. resetSaveState and every failed publish save clear it.
     */
    private String savedVideoPath;

    /**
     * Required by VideoStateListener; this screen takes no action when the player is released.
     */
    @Override
    public void released() {

    }

    @Override
    public void onPausedByFocusLoss() {

    }

    @Override
    public void started() {

    }

    /**
     * Re-evaluated on every start, so the watermark follows the current gridId and cameraRatio
     * whenever the fragment comes back.
     */
    @Override
    public void onStart() {
        super.onStart();
        updateWatermarkVisibility();
    }

    /**
     * A ratio switch can change cameraRatio, which updateWatermarkVisibility tests, so the
     * watermark is re-evaluated right after the parent handles the switch.
     */
    @Override
    protected void onRatioSwitched(boolean switchRatio) {
        super.onRatioSwitched(switchRatio);
        updateWatermarkVisibility();
    }

    /**
     * The watermark shows only when gridId is 4, cameraRatio is 2 and WatermarkManager enables it.
     * For example, gridId 4 with cameraRatio 1 hides it, whatever the manager says.
     */
    private void updateWatermarkVisibility() {
        final boolean case2 = 4 == gridId && cameraRatio == 2;
        if (case2 && WatermarkManager.isWatermarkEnabled()) {
            watermarkView.setVisibility(View.VISIBLE);
        } else {
            watermarkView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setTouchEnabled(boolean enabled) {
        // The playing video takes no touches, so there is nothing to switch off while drawing.
    }

    /**
     * Source clip path. onCreateView sets it from arguments or saved state before setUpRatio
     * probes it, and every copy, compose, share and EditData uses it as input.
     */
    String videoPath = "";
    MovieProcessor movieProcessor = null;
    VideoComposerHelper composerHelper = null;
    /**
     * Set only by setMute. When true it forces a compose in shouldCompileVideo and saveLongVideo,
     * and it goes into the compose call and the share stats.
     */
    boolean mIsSilent = false;
    /**
     * Empty means no music chosen. Any non-empty value forces a compose, is passed to the composer
     * and counts as an unsaved change in hasUnsavedChanges.
     */
    String musicName = "";
    String musicAuthor = "";
    int saveCount = 0;
    /**
     * Wall-clock start of the current save in milliseconds; it stays -1 until a save starts.
     */
    private long saveStartTime = -1L;
    /**
     * Length of the last save in milliseconds. It is written on success or failure, and the next
     * buildShareReport puts it into its report and then resets it to -1.
     */
    private long saveDuration = -1L;

    private boolean mixAudio = false;
    /**
     * Read by saveNormalVideo to choose compose or copy. After a publish save it also decides
     * whether the progress overlay shows a result first. It starts true and is set again before
     * each save.
     */
    private boolean needsCompile = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set to 0 before super.onCreate, so the parent already reads this value. initPhotoLayout
        // and onMusicEntryClick treat 0 as the video case.
        mediaType = 0;
        super.onCreate(savedInstanceState);

        // When recreated, a missing source file finishes the screen, but the remaining flags are
        // still read from the bundle. On a first start they come from the arguments instead.
        if (savedInstanceState != null) {
            if (!FileUtils.exists(savedInstanceState.getString("video_path"))) {
                finish();
            }
            recordIntroFrom = savedInstanceState.getInt("record_intro_from", 0);
            mIsGif = savedInstanceState.getBoolean("is_Gif", false);
            watermarkAdded = savedInstanceState.getBoolean("is_watermark_already_add", false);
            mixAudio = savedInstanceState.getBoolean("is_mix_audio", false);
        } else if (getArguments() != null) {
            mIsGif = getArguments().getBoolean("is_Gif", false);
            recordIntroFrom = getArguments().getInt("record_intro_from", 0);
            watermarkAdded = getArguments().getBoolean("is_watermark_already_add", false);
            mixAudio = getArguments().getBoolean("is_mix_audio", false);
        }

        // Each edit starts reporting original sound with no music. setMute and musicReportCallback
        // change these fields later.
        ReportHelper.getVideoReport().isOriginalSound = "1";
        ReportHelper.setMusicInfo("", "");

        // A true isHidden hides the bottom buttons and pauses the player. A false one shows the
        // buttons, resumes the player and refreshes the effect bar.
        final ExtraPanelController.VisibilityListener decorateOptions = new ExtraPanelController.VisibilityListener() {
            @Override
            public void onPanelHiddenChanged(boolean isHidden) {
                setBottomButtonsVisible(!isHidden);

                // setPaused is called inside the null check.
                if (videoFragment != null) {
                    videoFragment.setPaused(isHidden);
                    if (isHidden) {
                        videoFragment.pausePlayer();
                    } else {
                        videoFragment.onResume();
                        if (effectDecorateBar != null) effectDecorateBar.refreshState();
                    }
                }
            }
        };
        // The panel is created here, before any view exists, so restoreState below can give back
        // its saved state. A cancel is routed as an empty track, which empties musicName and
        // musicAuthor in onCustomEvent.
        extraPanel = new ExtraPanelController(getChildFragmentManager(), R.id.fl_frag_decorate_music, decorateOptions, new MusicSelectListener() {
            @Override
            public void onMusicCancel() {
                VideoDecorateFragment.this.onCustomEvent(0, "", "");
            }

            @Override
            public void onMusicSelected(int type, String path, String name) {
                // The composer takes the track's file as the music it mixes in.
                VideoDecorateFragment.this.onCustomEvent(type, path, name);
            }
        });
        if (savedInstanceState != null) extraPanel.restoreState(savedInstanceState);

        extraPanel.addDownloadHandler(downloadHandler);    // Register download handler for music downloads
        // The enter-edit events are built and sent on the reportData worker thread.
        // buildShareReport consumes saveDuration, which is still -1 here, so the event carries
        // save_time -1.
        ThreadPool.getHandler("reportData").post(new Runnable() {
            @Override
            public void run() {
                final JSONObject data = VideoDecorateFragment.this.buildShareReport(2);
                CameraReportManager.Companion.getInstance().reportEnterEdit(data, "video");
                DataReportManager.getInstance().reportToPlatform("enter_edit_page", data, StatsPltf.TOUTIAO);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the player is paused, key codes 24 and 25 (volume up and down) return false, so
        // this screen does not handle them. Back first closes an open share dialog and is
        // consumed. Any other key goes to the parent.
        if (videoFragment != null && videoFragment.isPaused() && (keyCode == 25 || keyCode == 24)) {
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && shareDialog != null && shareDialog.isCreated()) {
            shareDialog.finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void initPhotoLayout() {
        // A denied save_video permission skips both the automatic save and the hasSaveBehavior
        // flag below.
        if (PermissionHelper.isDenied("save_video")) {
            return;
        }

        // Only mediaType 0, which onCreate sets, or 2 starts the automatic save of the untouched
        // clip into the cache folder.
        if (mediaType == 0 || mediaType == 2) {
            autoSaving = true;

            // The save runs 50 ms later on the UI handler rather than inline. The composer is
            // stored in composerHelper so onDestroyView can stop it, and saveCallback receives the
            // result.
            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.i(getName(), "automatic save video");

                    composerHelper = new VideoComposerHelper();
                    composerHelper.autoSave(new AudioInfoCallback(saveCallback),
                            buildOutputPath(CacheFileUtils.getCacheDir(true)),
                            videoPath,
                            phoneOrigDegress);
                }
            }, 50L);
        }

        // Set whenever the permission is not denied, even when the mediaType check skipped the
        // automatic save.
        hasSaveBehavior = true;
    }

    /**
     * Builds dir/name.mp4, with the name taken from CacheFileUtils for mEffectId. An empty dir
     * falls back to getSavePath(true), which is created first. For example, dir "/c" and name "n"
     * give "/c/n.mp4".
     */
    String buildOutputPath(String outputPath) {
        String fileName = CacheFileUtils.buildFileName(mEffectId);

        if (TextUtils.isEmpty(outputPath)) {
            outputPath = getSavePath(true);
            ExifUtils.mkdirs(outputPath);
        }
        return outputPath + "/" + fileName + ".mp4";
    }

    //--------------------------- life cycle ---------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read first and saved state second, so a restored bundle overrides them.
        // videoPath must be set before setUpRatio reads the file, and setUpRatio runs before the
        // parent builds the view.
        Bundle args = getArguments();
        if (args != null) {
            videoPath = args.getString("video_path");
            watermarkAdded = args.getBoolean("is_watermark_already_add", false);
        }
        if (savedInstanceState != null) {
            videoPath = savedInstanceState.getString("video_path");
            watermarkAdded = savedInstanceState.getBoolean("is_watermark_already_add", false);
        }
        setUpRatio();
        View resView = super.onCreateView(inflater, container, savedInstanceState);
        return resView;
    }

    @Override
    public void initView(View view, Bundle savedInstance) {
        super.initView(view, savedInstance);

        /** Use business effect sticker */
        EffectInfo effectInfo = EffectStorage.getInstance().findEffectById(mEffectId);
        // Business-sticker effects get their own decorate bar, except when isFsMode is set.
        if (effectInfo != null && effectInfo.isBusinessSticker() && !isFsMode) {
            initEffectDecorateBar(effectInfo);
        }

        // The compile overlay is needed by every publish save, and the ViewStub lookup uses the
        // layout id directly.
        contentView = view;
        compileLayout = (VideoCompileLayout) view.findViewById(com.lemon.faceu.libdecorate.R.id.rl_frag_decorate_compile);
        musicStub = (ViewStub) view.findViewById(R.id.vs_choose_music);

        Logger.d("performance", "start prepareFrames");
        // Music preparation for the clip starts here, once the views exist. The log lines around
        // it time the call.
        prepareMusicLibrary();
        Logger.d("performance", "end prepareFrames");

        // The music button first hides the pen keyboard. onMusicEntryClick then resets save state
        // and opens the panel, after which the click is reported and the tool layout is told.
        decorateToolLayout.setMusicClkLsn(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboardForPen();
                onMusicEntryClick();
                reportClick("music");
                decorateToolLayout.onMusicClicked();
            }
        });
    }

    @Override
    protected void refreshWatermark(boolean show) {
        // The show flag is not read. Outside the gridId 4 / cameraRatio 2 layout the watermark is
        // hidden; inside it, the visibility set by updateWatermarkVisibility stays as it is.
        if (!(4 == gridId && cameraRatio == 2)) watermarkView.setVisibility(View.GONE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written under the same keys that onCreate and onCreateView read back. The music panel's
        // state is added, and onCreate restores it.
        outState.putString("video_path", videoPath);
        outState.putBoolean("is_video_save", saveTipReset);
        outState.putBoolean("is_Gif", mIsGif);
        outState.putBoolean("is_mix_audio", mixAudio);
        outState.putBoolean("is_watermark_already_add", watermarkAdded);
        if (extraPanel != null) extraPanel.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void initContentViews(View view) {
        // This class receives music control events from the tool layout. isFsMode hides the music
        // button.
        decorateToolLayout.setMusicControlLsn(this);
        if (isFsMode) decorateToolLayout.hideMusicButton();
        // The extra music strip exists only on the publish entry. It starts enabled and visible,
        // and its top margin is then moved below the status bar.
        if (isPublishEnter) {
            musicControlLayout = (MusicControlLayout) view.findViewById(R.id.rl_music_control);
            musicControlLayout.setMusicControlLsn(this);
            musicControlLayout.setMusicEnabled(true);
            musicControlLayout.setVisibility(View.VISIBLE);
        }
        adjustMusicControlMargin();
    }

    public void setMusicControlVisible(boolean isVisible) {
        // Does nothing outside the publish entry or before the strip is found, so callers need not
        // check isPublishEnter.
        if (isPublishEnter && musicControlLayout != null) {
            musicControlLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Adds the status bar height to the strip's current top margin. Because it adds rather than
     * sets, it must run only once per view; in this class only initContentViews calls it.
     */
    private void adjustMusicControlMargin() {
        int statusBarHeight = ScreenUtils.getStatusBarHeight(getContext());
        if (statusBarHeight > 0 && musicControlLayout != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) musicControlLayout.getLayoutParams();
            // adjust margin
            layoutParams.topMargin += statusBarHeight;

            musicControlLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Sets previewOffset from aspectRatio (width / height). Square clips sit under the toolbar and
     * status bar. Taller clips use that offset only when exactly 3:4 with a status bar or full
     * screen, and updateContentMargin otherwise. Wider clips are centred vertically.
     */
    @Override
    void updateLayoutByRatio() {
        super.updateLayoutByRatio();

        int statusBarHeight = ScreenUtils.getStatusBarHeight(getContext());
        int windowHeight = getActivity() == null ? ScreenMetrics.getScreenHeight() : DeviceUtils.getScreenHeight();
        int toolbarHeight = (int) AppConfig.getInstance().getContext().getResources().getDimension(com.lemon.faceu.libdecorate.R.dimen.multi_camera_frag_top_tool_bar_height);

        boolean isAligned = false;

        if (aspectRatio == 1.f) {
            previewOffset = toolbarHeight + statusBarHeight;
            if (DeviceUtils.isFullScreen()) {
                // shift by half of the extra height of a 4:3 area
                float padding = (1.3333334f * ScreenMetrics.getScreenWidth() - (float) ScreenMetrics.getScreenWidth()) / 2.f;
                previewOffset += padding;
            }
        } else if (aspectRatio < 1.f) {
            if (aspectRatio == 3.f / 4.f && (statusBarHeight > 0 || DeviceUtils.isFullScreen())) {
                previewOffset = toolbarHeight + statusBarHeight;
                isAligned = true;
            } else {
                updateContentMargin();
            }
        } else {
            // For example, a window height of 2340 and previewWidth 1080 give (2340 - 1080) / 2 =
            // 630 px.
            previewOffset = (windowHeight - previewWidth) / 2;
        }

        // Offset 0 without the 3:4 alignment counts as flush with the screen top, so setUpColor
        // gets false. Any other layout passes true.
        if (((isPublishEnter || isLongVideo) && musicControlLayout != null)) {
            boolean alignedInScreen = previewOffset == 0 && !isAligned;
            musicControlLayout.setUpColor(!alignedInScreen);
        }
    }

    private void updateContentMargin() {
        // Height of the content at full screen width. For example, width 1080 at ratio 0.5625
        // gives 1920. If the screen leaves at least a toolbar height free and this is the publish
        // entry, the preview moves below the toolbar; otherwise it starts at 0.
        int contentHeight = (int) (ScreenMetrics.getScreenWidth() / aspectRatio);
        if (ScreenMetrics.getScreenHeight() - contentHeight >= CameraFilterBase.topToolBarHeight && isPublishEnter) {
            previewOffset = CameraFilterBase.topToolBarHeight;
        } else {
            previewOffset = 0;
        }
    }

    @Override
    protected int getContentLayout() {
        return R.layout.frag_decorate_picture;
    }

    Bitmap captureDrawing() {
        Bitmap bitmap = null;
        // Draws the text and pen layers of widgetLayout into a screen-width by previewWidth ARGB
        // bitmap with anti-aliasing and filtering. Without a widget layout, text or strokes it
        // returns null, and callers pass that null on.
        if (widgetLayout != null && (textLayout.hasText() || canvasPenHelper.hasDrawing())) {
            bitmap = Bitmap.createBitmap(ScreenMetrics.getScreenWidth(), previewWidth, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                    Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            widgetLayout.draw(canvas);
        }

        return bitmap;
    }

    @Override
    public void refreshOnStart() {
        // The player is created when the parent refreshes on start, not in initView.
        // createVideoFragment returns early when a player already exists.
        createVideoFragment(videoPath);
    }

    void createVideoFragment(String videoPath) {
        Logger.d("performance", "start create Video Fragment");
        FragmentManager fm = getChildFragmentManager();
        videoFragment = (VideoFragment) fm.findFragmentById(R.id.fl_decorate_video);
        // After recreation the fragment manager already holds a player in the container, so it is
        // reused and no second one is added.
        if (videoFragment != null) return;

        videoFragment = new VideoFragment();
        // When the player lays out, the drawing layer takes the same rect, moved to the content
        // top margin, and the text layer adjusts with its ratio kept. Overlays therefore stay over
        // the video frame.
        videoFragment.setLayoutCallback(new VideoFragment.LayoutCallback() {
            @Override
            public void onLayout(RelativeLayout.LayoutParams layoutParams) {
                layoutParams.topMargin = ScreenMetrics.getContentTopMargin();

                widgetLayout.setLayoutParams(layoutParams);
                textLayout.adjustLayout(layoutParams, /**keepRatio*/true);
            }
        });
        videoFragment.setTopAlign(isPublishEnter);
        Bundle bundle = new Bundle();
        bundle.putString("video_path", videoPath);
        // The player gets the clip path, the ratio computed by setUpRatio and the camera ratio as
        // arguments.
        bundle.putFloat("content_ratio", aspectRatio);
        bundle.putInt("camera_ratio", cameraRatio);
        videoFragment.setArguments(bundle);

        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.fl_decorate_video, videoFragment, null);
        transaction.commit();
        Logger.d("performance", "end create Video Fragment");
    }

    public void setVolume(float volume) {
        if (videoFragment != null) videoFragment.setVolume(volume);
    }

    /**
     * Failure path of saveCallback. It measures and reports the save, clears the composer and the
     * parent's save state, then on the UI handler restores buttons, shows a red tip and notifies
     * both callbacks.
     */
    private void onSaveFailed() {
        Logger.i(getName(), "save video fail");

        saveDuration = System.currentTimeMillis() - saveStartTime;

        reportSaveVideo();
        autoSaving = false;
        composerHelper = null;
        resetSaveState();

        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Once detached there are no resources for the tip, so the UI step stops here; the
                // reporting above has already run.
                if (getActivity() == null) {
                    return;
                }

                enableButtons();
                showSaveTip(getString(R.string.str_save_failed), getResources().getColor(R.color.red), 2000, false);
                saveBtn.playSaveResult(false);

                if (editorCallback != null) editorCallback.onVideoFailed();
                if (galleryCallback != null) galleryCallback.onSaveFailed();
            }
        });
    }

    /**
     * Result of one save. onSaveSuccess receives the written file's path. saveCallback below
     * serves the plain and automatic saves, while onPrepareSave and onSaveAndSendGranted pass
     * their own.
     */
    interface SaveCallback {
        void onSaveFailed();

        void onSaveSuccess(String newVideoPath);
    }

    /**
     * It reports the save, marks the edit as saved through saveTipReset, scans the file into media
     * and finally offers the share guide for the new path.
     */
    SaveCallback saveCallback = new SaveCallback() {
        @Override
        public void onSaveSuccess(final String newVideoPath) {
            reportSaveVideo();
            autoSaving = false;
            composerHelper = null;
            saveTipReset = true;

            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Playback resumes before the activity check, so a visible player restarts
                    // even when the rest of this UI update is skipped.
                    if (videoFragment != null && isFragmentVisible()) videoFragment.resume();

                    if (getActivity() == null) {
                        return;
                    }

                    enableButtons();

                    if (saveBtn != null) {
                        saveBtn.setVisibility(isSaveButtonVisible() ? View.VISIBLE : View.GONE);
                        updateBottomButtons();
                        saveBtn.playSaveResult(true);
                    }
                    // An empty path still re-enables the buttons but shows no tip, and the check
                    // below also skips the media scan.
                    if (!TextUtils.isEmpty(newVideoPath)) {
                        showSaveTip(" ", getResources().getColor(R.color.black), 2000L, true);
                    }
                }
            });

            if (!TextUtils.isEmpty(newVideoPath)) CacheFileUtils.notifyMediaScan(newVideoPath);
            if (isFragmentVisible() && (musicPanel != null || extraPanel != null)) extraPanel.onSaveEnd();
            Logger.i(getName(), "static_saveVideoEnd:" + System.nanoTime() / 1000);

            // showShareGuide does nothing for long clips or when skipSaveEnter is set.
            showShareGuide(newVideoPath);
        }

        @Override
        public void onSaveFailed() {
            VideoDecorateFragment.this.onSaveFailed();
        }
    };

    /**
     * Shared success step for compose and long-video copy. It closes the debug timer and stores
     * saveDuration so the next report carries it, then forwards to the callback when one is given.
     */
    protected void onSaveSuccess(String newVideoPath, SaveCallback saveCallback) {
        DebugTimer.getInstance().end("save_video_time");
        saveDuration = System.currentTimeMillis() - saveStartTime;
        Logger.i(getName(), "save video success, filePath:%s, save duration:%d", newVideoPath, saveDuration);

        if (saveCallback != null) saveCallback.onSaveSuccess(newVideoPath);
    }

    /**
     * Adapts composer results to a SaveCallback. An empty output path is treated as failure, so a
     * success from here always passes on a non-empty path.
     */
    class AudioInfoCallback implements VideoComposer.Callback {
        SaveCallback callback;

        AudioInfoCallback(SaveCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(String videoPath) {
            if (TextUtils.isEmpty(videoPath)) {
                onFailed();
                return;
            }
            Logger.i(getName(), "save video onSuccess:%s", videoPath);

            onSaveSuccess(videoPath, callback);
            Logger.i(getName(), "static_saveVideoEnd2:" + System.nanoTime() / 1000);
        }

        @Override
        public void onFailed() {
            callback.onSaveFailed();
        }
    }

    void shareVideo(final JSONObject extra) {
        // Opens the share sheet with the current overlay and the report data as JSON text, then
        // re-enables the buttons that onEditClick disabled.
        if (getActivity() == null) {
            return;
        }

        showShareLayout(captureDrawing(), extra.toString());
        enableButtons();
    }

    void showShareLayout(Bitmap bitmap, final String shareJson) {
        // The overlay, possibly null, goes to CameraPreviewCapture before the sheet shows, where
        // the share flow can pick it up.
        CameraPreviewCapture.getInstance().setBitmap(bitmap);

        // The sheet is inflated from its stub on first use and reused afterwards. Each call sets
        // its app list and click handler again, so they reflect the current flags.
        if (shareLayout == null) {
            ViewStub viewStub = (ViewStub) rootLayout.findViewById(R.id.rl_choose_share);
            shareLayout = (ChooseShareLayout) viewStub.inflate();
            shareLayout.setShowStateChangeLsn(shareChooseListener);
        }

        boolean isDouyinInstalled = DouyinShareChecker.canShareToDouyin(getContext());
        // The conditional app entry is passed only when its checker reports it can be used;
        // otherwise that slot gets null.
        shareLayout.setShareAppTypes(ShareItemsBuilder.build(true, false, isDouyinInstalled ? ShareAppType.DOUYIN : null, true));
        shareLayout.setOnShareItemClickLsn(new SharePlatformLayout.OnShareItemClickListener() {
            @Override
            public void onShareItemClick(ShareAppType appType) {
                // Blocked targets and clips that fail the duration check call shareLayout.onResume
                // and return, just as a completed share does at its end.
                if (ShareLauncher.isShareBlocked(appType, getActivity())) {
                    shareLayout.onResume();
                    return;
                }

                if (ShareLauncher.checkVideoDuration(appType, videoPath, getActivity())) {
                    shareLayout.onResume();
                    return;
                }

                // The event name depends on the clip kind. For example, a long clip with
                // FollowingShotReporter enabled uses the imitation event, and a short clip always
                // uses the plain video event.
                if (isLongVideo) {
                    ShareCenter.getInstance().setShareEvent(FollowingShotReporter.isEnabled() ? "imitation_video_finish_share_social_media" : "long_video_finish_share_social_media");
                } else {
                    ShareCenter.getInstance().setShareEvent("video_finish_share_social_media");
                }

                // The stats describe the source clip, not a saved file, together with music, mute,
                // the saved flag, rotation, watermark, the report JSON and the edit text.
                ShareContent.Stats shareContent = new ShareContent.Stats();
                shareContent.setVideoPath(videoPath);
                shareContent.setMusicName(musicName);
                shareContent.setSilent(mIsSilent);
                shareContent.setSaved(saveTipReset);
                shareContent.setLongVideo(isLongVideo);
                shareContent.setOrigDegree(phoneOrigDegress);
                shareContent.setDirection(phoneDirection);
                shareContent.setWatermarkAdded(watermarkAdded);
                shareContent.setExtraJson(shareJson);
                shareContent.setTextContent(getTextContent());
                shareContent.setIsVideo(true);
                shareContent.setFollowingShot(FollowingShotReporter.isEnabled());

                if (isLongVideo) {
                    ShareCenter.getInstance().setShareEvent(FollowingShotReporter.isEnabled() ? "imitation_video_finish_share_social_media" : "long_video_finish_share_social_media");
                } else {
                    ShareCenter.getInstance().setShareEvent("video_finish_share_social_media");
                }

                ShareContent.EffectShareInfo effectShareInfo = ShareLauncher.buildEffectShareInfo(mEffectId);

                ShareContent.Builder builder = new ShareContent.Builder();
                builder.setActivity(getActivity()).setAppType(appType).setDirectShare(false).setStats(shareContent).setEffectInfo(effectShareInfo).setContainerId(R.id.fl_fragment_content_container);
                // Long clips get a title built from every id in effectIdList; other clips use the
                // default title for the target.
                if (isLongVideo) {
                    ShareLauncher.applyTitleWithIds(builder, appType, effectIdList);
                } else {
                    ShareLauncher.applyTitle(builder, appType);
                }

                // Targets that need options open a ShareOptionDialog, kept in shareDialog so Back
                // in onKeyDown can close it. The rest start the share activity directly.
                if (ShareOptionChecker.getInstance().needOptionDialog(appType)) {
                    shareDialog = new ShareOptionDialog();
                    ShareLauncher.shareWithOptionDialog(VideoDecorateFragment.this, builder.build(), shareDialog,
                            getString(R.string.str_share));
                } else {
                    ShareLauncher.startShareActivity(VideoDecorateFragment.this, builder.build(), getString(R.string.str_share));
                }
                shareLayout.onResume();
            }
        });
        shareLayout.show();

        // In isFsMode the share-page entry is reported as an imitation event with sticker info
        // added; otherwise it is reported as a normal share entry.
        if (isFsMode) {
            JSONObject data = addImitationStickerInfo(buildShareReport(2));
            FollowingShotReporter.reportEvent(
                    "imitation_video_enter_share_page", data
            );
        } else {
            ShareReporter.reportEnterShare(
                    isLongVideo,
                    true,
                    buildShareReport(2)
            );
        }
    }

    //--------------------------- Clicked listeners ---------------------------

    @Override
    protected void doSaveOnly() {
        // Plain save into the cache folder. It returns only when the fragment is both invisible
        // and detached. Otherwise it disables input, pauses music and playback, starts the save
        // button and saves with saveCallback.
        Logger.i(getName(), "start save video");

        if (!isFragmentVisible() && (getActivity() == null || !isAdded())) {
            return;
        }
        disableButtons();

        autoSaving = true;

        if (musicPanel != null) musicPanel.onPause();
        if (extraPanel != null) extraPanel.onSaveStart();

        // saveStartTime lets onSaveSuccess or onSaveFailed compute saveDuration later.
        saveStartTime = System.currentTimeMillis();
        DataReportManager.getInstance().report("video_decorate_save");
        // The face mode level is reported only when a mode name is set, as a one-entry map of that
        // name to its level.
        if (!TextUtils.isEmpty(faceModeName)) {
            Map<String, String> reportMap = new HashMap<>();
            reportMap.put(faceModeName, faceModeLevel);
            DataReportManager.getInstance().reportWithMap("facelevelify_level_chosed_onsave", reportMap);
        }

        if (videoFragment != null) {
            videoFragment.pausePlayer();
        }

        if (saveBtn != null) {
            saveBtn.startProcessing();
            hideButtons();
        }

        hasSaveBehavior = true;
        // Set back to true because onPrepareSave or onSaveAndSendGranted may have left it false,
        // so a plain short clip is always composed.
        needsCompile = true;
        saveVideo(CacheFileUtils.getCacheDir(true), saveCallback);
    }

    void saveVideo(String defaultPath, SaveCallback listener) {
        // The output path comes from defaultPath, and the overlay is captured now, before the save
        // starts. Long clips go to saveLongVideo; the others go to saveNormalVideo with the
        // watermark layout flag and id.
        String savePath = buildOutputPath(defaultPath);

        Bitmap drawingBitmap = captureDrawing();
        boolean case2 = (4 == gridId && cameraRatio == 2);
        if (isLongVideo) {
            saveLongVideo(savePath, drawingBitmap, listener);
        } else {
            saveNormalVideo(savePath, case2, drawingBitmap, WatermarkManager.watermarkId, listener);
        }
    }

    /**
     * Copy the video directly when it is not muted and no music, text or drawing was added,
     * otherwise compile it.
     */
    void saveLongVideo(final String videoPath, Bitmap widgets, final SaveCallback listener) {
        // Adds .mp4 only when it is missing; buildOutputPath already ends names with it, so
        // normally the path is kept.
        final String toVideoPath = videoPath.endsWith(".mp4") ? videoPath : videoPath + ".mp4";
        // With no mute, music, text or drawing, the source file is copied on a worker thread
        // instead of being compiled.
        if (!mIsSilent && TextUtils.isEmpty(musicName) && !textLayout.hasText() && !canvasPenHelper.hasDrawing()) {
            final String outputPath = toVideoPath;
            // defer runs the copy only when subscribed, on the io scheduler, and both the result
            // and any error come back on the main thread.
            Observable.defer(new Callable<ObservableSource<Boolean>>() {
                @Override
                public ObservableSource<Boolean> call() throws Exception {
                    return copyVideo();
                }

                public Observable<Boolean> copyVideo() {
                    File from = new File(VideoDecorateFragment.this.videoPath);
                    File to = new File(outputPath);
                    // The copy's boolean is the outcome: true leads to onSaveSuccess with the
                    // output path, false to the listener's failure.
                    boolean moved = FileUtils.copyFile(from, to);
                    return Observable.just(moved);
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(@NonNull Boolean o) throws Exception {
                    onCopyResult(o);
                }

                public void onCopyResult(@NonNull Boolean success) throws Exception {
                    if (success) {
                        onSaveSuccess(outputPath, listener);
                    } else {
                        listener.onSaveFailed();
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(@NonNull Throwable o) throws Exception {
                    onError(o);
                }

                // Errors on this path are logged and reported to the listener as a failure.
                public void onError(@NonNull Throwable throwable) throws Exception {
                    Logger.d(getName(), "saveLongVideo error : " + throwable.getMessage());
                    listener.onSaveFailed();
                }
            });

        } else {
            // Any edit means composing from the source clip into toVideoPath with the overlay,
            // music, mute and rotation. The last argument is true when watermarkAdded or
            // sendToSticker is set.
            composerHelper = new VideoComposerHelper();
            composerHelper.compose(new AudioInfoCallback(listener), VideoDecorateFragment.this.videoPath, new File(toVideoPath), widgets,
                    musicName, mIsSilent, true, phoneDirection, phoneOrigDegress, watermarkAdded || sendToSticker);
        }
    }

    void saveNormalVideo(final String videoPath, final boolean needDrawWatermark, Bitmap widgets,
                  int watermarkId, final SaveCallback listener) {
        // Short clips follow needsCompile instead of checking the edit state themselves, so every
        // caller must set it before saveVideo.
        String toVideoPath = videoPath.endsWith(".mp4") ? videoPath : videoPath + ".mp4";
        final File toFile = new File(toVideoPath);

        // Without compiling, the source file is copied and the result is reported at once on the
        // calling thread, with no composer involved.
        if (!needsCompile) {
            // No compile runs, so the progress overlay is hidden at once.
            compileLayout.setVisibility(View.GONE);
            File srcFile = new File(VideoDecorateFragment.this.videoPath);
            if (FileUtils.copyFile(srcFile, toFile)) {
                listener.onSaveSuccess(toVideoPath);
            } else {
                listener.onSaveFailed();
            }
        } else {
            // The same compose call as for long clips, writing into toFile.
            composerHelper = new VideoComposerHelper();
            composerHelper.compose(new AudioInfoCallback(listener), VideoDecorateFragment.this.videoPath, toFile, widgets,
                    musicName, mIsSilent, true, phoneDirection, phoneOrigDegress, watermarkAdded || sendToSticker);
        }
    }

    @Override
    protected void onEditClick() {
        // The report is built before the share, which consumes saveDuration. The send event counts
        // only short clips, and buttons stay disabled until shareVideo finishes.
        JSONObject reportData = buildShareReport(2);
        if (!isLongVideo) {
            DataReportManager.getInstance().report("video_decorate_send");
        }
        disableButtons();
        shareVideo(reportData);
    }

    @Override
    protected void close() {
        // A save button left in its finished state is reset before the parent closes the screen.
        if (saveBtn != null && saveBtn.isFinish()) saveBtn.reset();
        super.close();
    }

    //--------------------------- ui operations ---------------------------

    @Override
    public void onDestroyView() {
        // A running compose is stopped and released before the views go, and the player is
        // stopped. Callbacks already posted still check getActivity before touching the UI.
        if (composerHelper != null) {
            composerHelper.stop();
            composerHelper = null;
        }

        if (videoFragment != null) videoFragment.stopPlayer();
        super.onDestroyView();
    }

    /**
     * Pauses playback and the music panel while this fragment is hidden; onFragmentVisible resumes
     * both in the same order.
     */
    @Override
    protected void onFragmentInvisible(UiFragment fragment, boolean isVisible) {
        Logger.i(getName(), "onFragmentInVisible");
        super.onFragmentInvisible(fragment, isVisible);

        if (videoFragment != null) videoFragment.pausePlayer();
        if (extraPanel != null) extraPanel.onPause();
    }

    @Override
    protected void onFragmentVisible() {
        Logger.i(getName(), "onFragmentVisible");
        super.onFragmentVisible();
        if (videoFragment != null) videoFragment.resumePlayer();
        if (extraPanel != null) extraPanel.onResume();
    }

    @Override
    boolean hasUnsavedChanges() {
        // A chosen track counts as an unsaved change, in addition to the parent's checks.
        return !TextUtils.isEmpty(musicName) || super.hasUnsavedChanges();
    }

    /**
     * Reads width, height and rotation into a three-slot array and sets aspectRatio to width /
     * height, swapping the two at 90 or 270 degrees. For example, 1920x1080 at 90 gives 1080 /
     * 1920 = 0.5625. Any exception falls back to the screen's own width / height.
     */
    void setUpRatio() {
        Logger.d("performance", "setUpRatio start");

        int rotation;
        try {
            int[] properties = new int[3];
            VideoUtils.getVideoInfo(videoPath, properties);
            int videoWidth = properties[0];
            int videoHeight = properties[1];
            rotation = properties[2];

            if (rotation == 90 || rotation == 270) {
                int temp = videoWidth;
                videoWidth = videoHeight;
                videoHeight = temp;
            }

            aspectRatio = (float) videoWidth / videoHeight;
        } catch (Exception e) {
            aspectRatio = ((float) ScreenMetrics.getScreenWidth()) / (float) ScreenMetrics.getScreenHeight();
        }

        Logger.d("performance", "setUpRatio end");
    }

    public void setMute(boolean enableMute) {
        // Updates the flag read by save and share, the report's original-sound field ("0" when
        // muted) and the player. It then clears saved state so the next publish saves again.
        mIsSilent = enableMute;
        ReportHelper.getVideoReport().isOriginalSound = (mIsSilent ? "0" : "1");
        if (videoFragment != null) {
            if (enableMute) {
                videoFragment.mute();
            } else {
                videoFragment.unmute();
            }
        }

        resetSaveState();
    }

    @Override
    public void onMusicEntryClick() {
        // Closes other bottom panels and reports the entry as photo for mediaType 1 or video for
        // 0. It then collapses the effect bar and clears saved state before the music panel opens.
        dismissBottomPanel();

        if (mediaType == 1) {
            DecoratePageReportUtils.report("bgm", DecoratePageReportUtils.EventType.PIC);
        } else if (mediaType == 0) {
            DecoratePageReportUtils.report("bgm", DecoratePageReportUtils.EventType.VIDEO);
        }

        if (effectDecorateBar != null) effectDecorateBar.collapse();

        resetSaveState();
        extraPanel.showPanel();
    }

    //--------------------------- collect data to report ---------------------------

    @Override
    protected void onCustomEvent(int eventID, String key, String value) {
        // Music panel events carry the track's file as key and its name as value.
        musicName = key;
        // eventID is not read. A cancel arrives with empty strings, which clears both fields, so
        // music no longer forces a compose.
        musicAuthor = value;
    }

    private void reportSaveVideo() {
        // Both branches send the base report to CameraReportManager. Long clips then add an
        // imitation or long-video event depending on isFsMode; short ones add the save entry
        // source and a video save event.
        if (isLongVideo) {
            JSONObject reportData = buildShareReport(2);

            CameraReportManager.Companion.getInstance().report(reportData);

            if (isFsMode) {
                FollowingShotReporter.reportEvent("save_imitation_video", reportData);
            } else {
                DataReportManager.getInstance().reportToPlatform(
                        "long_video_save",
                        reportData,
                        StatsPltf.TOUTIAO
                );
            }
        } else {
            JSONObject reportData = buildShareReport(2);
            CameraReportManager.Companion.getInstance().report(reportData);
            putSaveEnterFrom(reportData);
            DataReportManager.getInstance().reportToPlatform("video_save_video", reportData, StatsPltf.TOUTIAO);
        }
    }

    @Override
    protected JSONObject buildShareReport(int scene) {
        // Adds save_time to the parent's report and resets saveDuration to -1, so only the first
        // report after a save carries the measured time and later ones carry -1. A JSON error is
        // logged, and the report is returned without the field.
        JSONObject data = super.buildShareReport(scene);
        try {
            data.put("save_time", saveDuration);
            saveDuration = -1L;
        } catch (Exception e) {
            Logger.e(getName(), "error at collectBaseReportData :" + e.getMessage());
        }
        return data;
    }

    @Override
    protected void onPageLeave() {
        super.onPageLeave();

        // Leaving the page asks for storage permission and, once it is granted, saves for
        // publishing through onPrepareSave.
        requestStoragePermission("video", new PermissionCallback() {
            @Override
            public void onGranted() {
                onPrepareSave();
            }
        });
    }

    @Override
    protected void onSaveAction() {
        // Stores the publish parameters, with the send tip flag as "1" or "0". Entering the post
        // page is reported only outside the publish entry.
        JSONObject reportData = buildShareReport(2);
        JSONObject result = CameraReportManager.Companion.getInstance().appendMediaParams(reportData, "video", String.valueOf(sendTipsPending ? 1 : 0));
        CameraReportManager.Companion.getInstance().setPublishParams(result.toString());

        if (!isPublishEnter) {
            CameraReportManager.Companion.getInstance().reportEnterPost("video", reportData);
            DataReportManager.getInstance().reportToPlatform("enter_moment_post_page", reportData, StatsPltf.TOUTIAO);
        }
    }

    @Override
    public EditData getEditData() {
        // Reports the edit click with sticker info, then hands the source clip and the mute flag
        // on in an EditData.
        JSONObject reportData = buildShareReport(2);
        DataReportManager.getInstance().reportToPlatform("click_edit_video", addImitationStickerInfo(reportData), StatsPltf.TOUTIAO);

        return new EditData(1, videoPath, mIsSilent, "", 0, "", "camera");
    }

    @Override
    public void onDestroy() {
        // Undoes the download handler registration from onCreate and cancels music preparation for
        // pendingMusicId.
        super.onDestroy();
        extraPanel.removeDownloadHandler(downloadHandler);
        MusicPrepareManager.INSTANCE.cancel(pendingMusicId);
    }

    @Override
    public void setBottomButtonsVisible(boolean visible) {
        // Keeps the tool bar and the music strip in step with the parent's bottom buttons.
        super.setBottomButtonsVisible(visible);

        decorateToolLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        setMusicControlVisible(visible);
    }

    ChooseMusicPanel musicPanel = null;

    private ViewStub musicStub = null;    // Stub for the music chooser

    private String pendingMusicId = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 19 the download handler is registered again, whatever the result code.
        switch (requestCode) {
            case 19:
                extraPanel.addDownloadHandler(downloadHandler);    // Re-register download handler
                break;
            default:
                break;
        }
    }

    protected void onPrepareSave() {
        // Publish save. It returns when detached, or when invisible outside the publish entry.
        // Otherwise it saves into getSaveDir with the progress overlay and hands the file on
        // without a toast.
        if (getActivity() == null || (!isFragmentVisible() && !isPublishEnter)) {
            return;
        }

        if (!TextUtils.isEmpty(savedVideoPath) && editorCallback != null) {
            // reuse the video that was already saved
            new SaveVideoRunnable(savedVideoPath, /** showToast */false).run();
            Logger.i(getName(), "has saved video");
            return;
        }

        // Timing starts only for a new save, so reusing a saved file leaves saveDuration
        // unchanged.
        saveStartTime = System.currentTimeMillis();
        disableButtons();

        autoSaving = true;
        if (extraPanel != null) extraPanel.onSaveStart();
        if (musicPanel != null) musicPanel.onPause();
        if (videoFragment != null) videoFragment.pausePlayer();

        // show compile
        compileLayout.setVisibility(View.VISIBLE);
        compileLayout.setTextProcessing(getContext().getString(R.string.str_video_recording));
        compileLayout.setTextFinish(getContext().getString(R.string.str_video_make_succ));
        compileLayout.setTextFailed(getContext().getString(R.string.str_video_make_fail));
        compileLayout.startProcessing();

        // Computed right before saveVideo because saveNormalVideo reads it. doSaveOnly sets it
        // back to true, so a plain save always compiles.
        needsCompile = shouldCompileVideo();
        saveVideo(getSaveDir(/**video*/true), new SaveCallback() {
            @Override
            public void onSaveSuccess(final String newVideoPath) {
                autoSaving = false;
                composerHelper = null;

                // Kept so the next publish can reuse the file while nothing resets the save state;
                // lastSavePath receives the same value.
                savedVideoPath = newVideoPath;
                lastSavePath = newVideoPath;

                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (videoFragment != null && isFragmentVisible()) videoFragment.resume();

                        if (getActivity() != null) {
                            enableButtons();
                        }

                        // Resuming the music panel and extraPanel.onSaveEnd both need the fragment
                        // visible and musicPanel set.
                        if (isFragmentVisible() && musicPanel != null) {
                            musicPanel.onResume();
                            if (extraPanel != null) {
                                extraPanel.onSaveEnd();
                            }
                        }

                        // After a compose the overlay shows the result and the hand-off follows
                        // 1500 ms later; a copied file is handed on at once.
                        saveRunnable = new SaveVideoRunnable(newVideoPath, false);
                        if (needsCompile) {
                            updateCompileProgress(/**success*/true);
                        } else {
                            saveRunnable.run();
                        }

                        Logger.i(getName(), "static_saveVideoEnd:" + System.nanoTime() / 1000);
                    }
                });
            }

            @Override
            public void onSaveFailed() {
                Logger.i(getName(), "save video fail");
                // The duration is stored but not reported on this path; the next buildShareReport
                // picks it up.
                saveDuration = System.currentTimeMillis() - saveStartTime;

                autoSaving = false;
                composerHelper = null;
                // Cleared so a failed attempt is never offered for reuse.
                savedVideoPath = null;

                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }

                        enableButtons();
                        updateCompileProgress(/**success*/false);

                        if (editorCallback != null) editorCallback.onVideoFailed();
                        if (galleryCallback != null) galleryCallback.onSaveFailed();
                    }
                });
            }
        });
    }

    void updateCompileProgress(boolean success) {
        // Shows the result, then removes any earlier hand-off or hide post so only one runs. On
        // success it runs saveRunnable after 1500 ms, or hides at once when there is none; on
        // failure it hides after 1500 ms.
        if (compileLayout == null) return;

        compileLayout.showResult(success);
        if (saveRunnable != null) mUiHandler.removeCallbacks(saveRunnable);
        mUiHandler.removeCallbacks(hideCompileRunnable);
        if (success) {
            if (saveRunnable != null) mUiHandler.postDelayed(saveRunnable, 1500);
            else compileLayout.setVisibility(View.GONE);
        } else {
            mUiHandler.postDelayed(hideCompileRunnable, 1500);
        }
    }

    @Override
    protected String getName() {
        return "FragmentDecorate.Video";
    }

    private String lastSavePath = null;

    /**
     * Posted only by updateCompileProgress on failure, and removed again by its next call.
     */
    Runnable hideCompileRunnable = new Runnable() {
        @Override
        public void run() {
            if (compileLayout != null) compileLayout.setVisibility(View.GONE);
        }
    };

    /**
     * Download errors show one tip when the network is up and another when it is down, and nothing
     * while detached. Mute and track choice update the same fields as the rest of the screen.
     */
    ChooseMusicPanel.MusicCallback musicPanelCallback = new ChooseMusicPanel.MusicCallback() {
        @Override
        public void onDownloadFailed() {
            if (getContext() == null) {
                return;
            }
            if (NetworkUtils.isNetworkAvailable(getContext())) {
                showTips(R.string.str_download_failed_and_retry, -34182);
            } else {
                showTips(R.string.str_network_tip_invalid, -34182);
            }
        }

        @Override
        public void setMute(boolean mute) {
            VideoDecorateFragment.this.setMute(mute);
        }

        @Override
        public void onPanelClosed() {
            // Closing the chooser brings the bottom buttons back and hides the tools.
            setBottomButtonsVisible(true);
            setToolsVisible(false);
        }

        @Override
        public void onMusicSelected(@NotNull String name, @NotNull String author, long duration) {
            musicName = name;
            musicAuthor = author;
        }
    };

    @Override
    protected void onSaveAndSendGranted() {
        // Save-and-publish after permission. Unlike onPrepareSave it does not check visibility and
        // writes to getSavePath. It scans the new file into media, shows a toast for both success
        // and failure, and then reports the click.
        if (getActivity() == null) {
            return;
        }

        if (!TextUtils.isEmpty(savedVideoPath) && editorCallback != null) {
            // reuse the video that was already saved
            new SaveVideoRunnable(savedVideoPath, true).run();
            Logger.i(getName(), "has saved video");
            return;
        }

        saveStartTime = System.currentTimeMillis();
        disableButtons();

        autoSaving = true;
        if (extraPanel != null) extraPanel.onSaveStart();
        if (musicPanel != null) musicPanel.onPause();
        if (videoFragment != null) videoFragment.pausePlayer();

        // show compile
        compileLayout.setVisibility(View.VISIBLE);
        compileLayout.setTextProcessing(getContext().getString(R.string.str_video_saving));
        compileLayout.setTextFinish(getContext().getString(R.string.str_video_save_success));
        compileLayout.setTextFailed(getContext().getString(R.string.str_video_save_failed));
        compileLayout.startProcessing();

        // Computed right before saveVideo, since saveNormalVideo reads it.
        needsCompile = shouldCompileVideo();
        saveVideo(getSavePath(/** video */true), new SaveCallback() {
            @Override
            public void onSaveSuccess(final String newVideoPath) {
                autoSaving = false;
                composerHelper = null;
                savedVideoPath = newVideoPath;
                if (!TextUtils.isEmpty(newVideoPath)) CacheFileUtils.notifyMediaScan(newVideoPath);

                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (videoFragment != null && isFragmentVisible()) videoFragment.resume();

                        if (getActivity() == null) {
                            return;
                        }

                        enableButtons();

                        if (isFragmentVisible() && musicPanel != null) {
                            musicPanel.onResume();
                        }

                        if (isFragmentVisible() && extraPanel != null) {
                            extraPanel.onSaveEnd();
                        }

                        // With showToast true, the hand-off ends with a success toast, after the
                        // 1500 ms result display when compiled or at once when copied.
                        saveRunnable = new SaveVideoRunnable(newVideoPath, true);
                        if (needsCompile) {
                            updateCompileProgress(/** success */true);
                        } else {
                            saveRunnable.run();
                        }

                        Logger.i(getName(), "static_saveVideoEnd:" + System.nanoTime() / 1000);
                    }
                });
            }

            @Override
            public void onSaveFailed() {
                Logger.i(getName(), "save video fail");
                saveDuration = System.currentTimeMillis() - saveStartTime;

                autoSaving = false;
                composerHelper = null;
                savedVideoPath = null;

                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }

                        enableButtons();

                        updateCompileProgress(false);
                        if (editorCallback != null) editorCallback.onVideoFailed();
                        if (galleryCallback != null) galleryCallback.onSaveFailed();

                        Toast toast = ToastUtils.makeText(getContext(), R.string.str_save_failed, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                });
            }
        });

        // Built after saveVideo returns. While a compose is still running, saveDuration holds no
        // value from this save, so the click report usually carries -1.
        final JSONObject reportData = buildShareReport(2);
        DataReportManager.getInstance().reportWithObject("click_publish_and_save", reportData);
    }

    /**
     * The video must be compiled when it is muted, has music, text or a drawing.
     */
    private boolean shouldCompileVideo() {
        // Checks run in order: mute, music, text, then drawing. textLayout must not be null, while
        // a null canvasPenHelper counts as no drawing. For example, unmuted with no track, text or
        // strokes gives false, so the file is copied.
        if (mIsSilent) {
            return true;
        }
        if (!TextUtils.isEmpty(musicName)) {
            return true;
        }
        if (textLayout.hasText()) {
            return true;
        }
        return canvasPenHelper != null && canvasPenHelper.hasDrawing();
    }

    @Override
    protected void updateBottomButtons() {

    }

    @Override
    void resetSaveState() {
        // Also forgets the saved file, so any change that resets the parent's save state forces a
        // new save before publishing.
        super.resetSaveState();
        savedVideoPath = null;
    }

    private JSONObject addImitationStickerInfo(JSONObject jsonObject) {
        // Adds both sticker fields only when the mode is on and both values are non-empty. The
        // same object is changed in place and returned; a JSON error leaves it as it was.
        try {
            if (FollowingShotReporter.isEnabled()
                    && !TextUtils.isEmpty(FollowingShotReporter.imitationSticker)
                    && !TextUtils.isEmpty(FollowingShotReporter.imitationStickerId)) {
                jsonObject.put("imitation_sticker", FollowingShotReporter.imitationSticker);
                jsonObject.put("imitation_sticker_id", FollowingShotReporter.imitationStickerId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    private void prepareMusicLibrary() {
        // Starts music preparation for the clip with a callback that overrides nothing.
        MusicPrepareManager.INSTANCE.prepare(videoPath, new MusicLoader.LoadCallback() {
        });
    }

    @Override
    protected void onWatermarkShown() {

    }

    String getReportSource() {
        // Music reports name the publish entry or the normal editor as their source.
        return isPublishEnter ? "im_publisher" : "publisher";
    }

    private void showShareGuide(final String path) {
        // Only for short clips when skipSaveEnter is off. A logged-in user, or a share once the
        // guide was shown, closes any guide dialog, finishes the screen unless it is being
        // removed, and saves a draft cover. A share before the guide was shown displays the guide
        // instead.
        if (!skipSaveEnter && !isLongVideo) {
            onSaveAndSendClickListenerDispatch(new ShareGuideCallback() {
                @Override
                public void onLoginResult(boolean isLogin) {
                    if (isLogin) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (shareGuideDialog != null && shareGuideDialog.isShowing()) {
                                    shareGuideDialog.dismiss();
                                    shareGuideDialog = null;
                                }
                                if (!isRemoving()) {
                                    finishWithResult();
                                }
                            }
                        });
                        saveCoverToDraft(path);
                    }
                }

                @Override
                public void onCancel() {
                    if (!isRemoving()) {
                        finishWithResult();
                    }
                }

                @Override
                public void onShare() {
                    if (ShareGuideReporter.Companion.isGuideShown()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (shareGuideDialog != null && shareGuideDialog.isShowing()) {
                                    shareGuideDialog.dismiss();
                                    shareGuideDialog = null;
                                }
                                if (!isRemoving()) {
                                    finishWithResult();
                                }
                            }
                        });
                        saveCoverToDraft(path);
                    } else {
                        ShareGuideReporter.Companion.showGuide(AppConfig.getInstance().getContext());
                    }

                }
            });
        }
    }

    private void saveCoverToDraft(final String path) {
        // On a pool thread it grabs the first frame, stores it under a timestamp name in the cover
        // folder and builds publisher data with the video path and edit text. Nothing is delivered
        // when editorCallback is null.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap result = VideoUtils.getFrameAtTime(path, 0L, true);
                String bitmapPath = PathConstants.INSTANCE.getCoverDir() + "/" + System.currentTimeMillis();
                BitmapUtils.saveBitmap(result, bitmapPath);

                final FaceuPublisherData data = new FaceuPublisherData(
                        path,
                        1,
                        bitmapPath,
                        result,
                        "",
                        0,
                        0,
                        getDecorateEditText()
                );

                if (editorCallback != null) {
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            editorCallback.onDraftReady(data);
                        }
                    });
                    // onDraftReady is posted to the UI thread, while onDecoratePrepared runs on
                    // this worker thread.
                    onDecoratePrepared();
                }
            }
        }, "decorate_video_save_video_thread");
    }

    @Override
    protected int getShareSceneType() {
        return 1;
    }

    ChooseMusicPanel.ReportCallback musicReportCallback = new ChooseMusicPanel.ReportCallback() {
        @Override
        public void onMusicChosen(@NotNull String name, @NotNull String singer, boolean cancel) {
            // A cancel clears the report's music info, yet it is still reported with the given
            // name and singer and the action "cancel".
            ReportHelper.setMusicInfo(cancel ? "" : name, cancel ? "" : singer);
            MusicReportHelper.INSTANCE.reportMusicChoose(name, singer, getReportSource(), cancel ? "cancel" : "selected");
        }

        @Override
        public void onSourceSelected(boolean isFaceuSelect) {
            MusicReportHelper.INSTANCE.reportMusicSource(getReportSource(), isFaceuSelect);
        }
    };

    @Override
    public void hideButtons() {
        // Hides the tool bar and the music strip along with the parent's buttons; showButtons and
        // showSaveTip bring both back.
        super.hideButtons();
        decorateToolLayout.setVisibility(View.GONE);
        setMusicControlVisible(false);
    }

    @Override
    public void showSaveTip(String path, int type, long duration, boolean showGuide) {
        super.showSaveTip(path, type, duration, showGuide);

        if (decorateToolLayout != null) decorateToolLayout.setVisibility(View.VISIBLE);
        setMusicControlVisible(true);
    }

    @Override
    public void showButtons() {
        super.showButtons();

        if (decorateToolLayout != null) decorateToolLayout.setVisibility(View.VISIBLE);
        setMusicControlVisible(true);
    }

    /**
     * Bridges the music panel's download requests to DownloadManager. Progress from 0 to 100 is
     * scaled to 0.0 to 1.0, so 45 becomes 0.45, and success passes the task's url and absolute
     * file path.
     */
    MusicDownloadHandler downloadHandler = new MusicDownloadHandler() {
        @Override
        public void download(String url, String filePath, final MusicDownloadCallback callback) {
            DownloadManager.getInstance().download(getContext(), url, filePath, new DownloadListener() {
                @Override
                public void onProgress(DownloadTask task, int progress) {
                    callback.onProgress((float) (progress / 100.0));
                }

                @Override
                public void onSuccess(DownloadTask task) {
                    callback.onSuccess(task.url, task.file.getAbsolutePath());
                }

                @Override
                public void onFailed(DownloadTask task, Exception ex) {
                    callback.onFailed(task.url);
                }
            });
        }
    };

    /**
     * Hands a saved file to the editor and gallery callbacks. It hides the overlay, saves the
     * first frame as a cover named by the current time and builds publisher data. It shows a
     * success toast when asked, and does nothing once detached.
     */
    class SaveVideoRunnable implements Runnable {
        String filePath;
        boolean showToast;

        SaveVideoRunnable(String filePath, boolean showToast) {
            this.filePath = filePath;
            this.showToast = showToast;
        }

        @Override
        public void run() {
            if (getActivity() == null) {
                return;
            }
            if (compileLayout != null) compileLayout.setVisibility(View.GONE);

            // The frame grab and bitmap write run on whichever thread calls run; posts from
            // updateCompileProgress run it on the UI handler.
            Bitmap bitmap = VideoUtils.getFrameAtTime(filePath, 0L, true);
            String bitmapPath = PathConstants.INSTANCE.getCoverDir() + "/" + System.currentTimeMillis();
            BitmapUtils.saveBitmap(bitmap, bitmapPath);

            FaceuPublisherData result = new FaceuPublisherData(
                    filePath,
                    1,
                    bitmapPath,
                    bitmap,
                    "",
                    0,
                    0,
                    getDecorateEditText()
            );

            if (editorCallback != null) {
                editorCallback.onVideoSaved(result);
            }
            if (galleryCallback != null) {
                galleryCallback.onPublish(result);
            }

            if (showToast) {
                Toast toast = ToastUtils.makeText(getContext(), R.string.str_save_video_success, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }
}
