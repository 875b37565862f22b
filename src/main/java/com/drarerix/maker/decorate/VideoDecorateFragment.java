/*
 * Edits a picked video: it previews the file with live effects through a FuFramePlayer, lets the
 * user trim a clip on the seek layout, toggle the original sound and pick music, then saves the
 * result. Saving runs in stages. EffectMediaPlayer renders the effects for the chosen clip range
 * into a temporary file. ComposeResultCallback then either copies that file to the save path or
 * starts a second VideoComposer pass, which adds the overlay bitmap and the selected music.
 * SaveResultListener and CoverSaveTask finally show the result and publish or leave. The clip
 * range fields, mIsSilent, pendingEditTag and isSaving are shared by the preview path and the save
 * path, so both read the same trim and sound settings.
 */
package com.drarerix.maker.decorate;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lemon.faceu.EngineManager;
import com.lemon.faceu.compatibility.SvrDeviceInfo;
import com.lemon.faceu.contants.Constants;
import com.lemon.faceu.contants.PathConstants;
import com.lemon.faceu.datareport.manager.DataReportManager;
import com.lemon.faceu.datareport.manager.StatsPltf;
import com.lemon.faceu.editor.panel.cut.VideoSeekLayout;
import com.lemon.faceu.libdecorate.R;
import com.lemon.faceu.music.ExtraPanelController;
import com.lemon.faceu.music.MusicDownloadCallback;
import com.lemon.faceu.music.MusicDownloadHandler;
import com.lemon.faceu.music.MusicSelectListener;
import com.lemon.faceu.openglfilter.gpuimage.base.GpuFilterInfo;
import com.lemon.faceu.openglfilter.movie.GlVideoComposer;
import com.lemon.faceu.openglfilter.movie.VideoComposer;
import com.lemon.faceu.plugin.camera.datareport.CameraReportManager;
import com.lemon.faceu.plugin.camera.middleware.EffectConfig;
import com.lemon.faceu.plugin.camera.middleware.EffectStatus;
import com.lemon.faceu.plugin.camera.middleware.EffectTranslator;
import com.lemon.faceu.plugin.camera.middleware.MiddlewareJni;
import com.lemon.faceu.sdk.utils.Logger;
import com.lemon.faceu.uimodule.base.UiFragment;
import com.lemon.faceu.uimodule.view.EffectsButton;
import com.lemon.pieffect.EffectEngineWrapper;
import com.lm.components.download.DownloadListener;
import com.lm.components.download.DownloadManager;
import com.lm.components.download.DownloadTask;
import com.lm.components.permission.PermissionHelper;
import com.lm.components.utils.BitmapUtils;
import com.lm.components.utils.ExifUtils;
import com.lm.components.utils.FileUtils;
import com.lm.components.utils.ScreenUtils;
import com.lm.components.utils.ToastUtils;
import com.drarerix.maker.common.account.AppConfig;
import com.drarerix.maker.common.effectstg.EffectInfo;
import com.drarerix.maker.common.effectstg.EffectSetting;
import com.drarerix.maker.common.effectstg.EffectStorage;
import com.drarerix.maker.common.ffmpeg.FFmpegVideoEffectComposer;
import com.drarerix.maker.common.ffmpeg.FfmpegMediaInfo;
import com.drarerix.maker.common.filter.RotationFilter;
import com.drarerix.maker.common.helper.CacheFileUtils;
import com.drarerix.maker.common.config.CommonConfig;
import com.drarerix.maker.common.utlis.WatermarkManager;
import com.drarerix.maker.decorate.mediaplayer.EffectMediaPlayer;
import com.drarerix.maker.decorate.publisher.FaceuPublisherData;
import com.drarerix.maker.decorate.image.BufferEffectRenderer;
import com.drarerix.maker.decorate.report.DecoratePageReportUtils;
import com.drarerix.maker.followingshot.FollowingShotReporter;
import com.drarerix.maker.decorate.report.ReportHelper;
import com.drarerix.maker.decorate.view.VideoCompileLayout;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoDecorateFragment extends DecorateGalleryBaseFragment implements FuFramePlayer.PlayerListener, VideoSeekLayout.OnVideoSeekBarSeekListener {
    protected String videoPath;
    protected EffectMediaPlayer videoPlayer;
    public FfmpegMediaInfo videoInfo;
    protected String composedVideoPath;
    private List<EffectStatus> effectStatusList;
    private FuFramePlayer presenter;
    private ExtraPanelController musicPanel;
    private boolean pausedByHidden;
    private FragmentManager mFragmentManager;
    protected boolean mIsSilent;
    private Runnable pendingHideRunnable;
    protected VideoComposer videoComposer;
    private String mSavePath;
    private VideoCompileLayout compileLayout;
    private boolean isSeeking = false;
    /**
     * Clip length in seconds. initContent caps it at getDefaultClipDuration, and each seek range
     * change updates it together with clipDurationMs.
     */
    private float clipDurationSec = 10.0f;
    private float clipStartSec;
    private boolean isPlayerReady;
    private float videoDurationSec;
    /**
     * Clip length in milliseconds, despite its seconds-like default. initContent and
     * onSeekRangeChanged set it to clipDurationSec times 1000; for example, a 6.5 s clip gives
     * 6500.
     */
    protected float clipDurationMs = 10.0f;
    /**
     * Clip start in microseconds, set only by onSeekRangeChanged. It is passed to
     * EffectMediaPlayer as the start of the rendered range.
     */
    protected float clipStartUs = 0;
    /**
     * True from the moment a save begins until a result or failure handler clears it. While true,
     * applyCurrentEffect ignores effect changes, and onFragmentVisible treats a return to the page
     * as an interrupted save.
     */
    private boolean isSaving = false;
    /**
     * Starts at -1 so that the first onProgress call always counts as a new position and updates
     * the seek bar.
     */
    private float currentPosition = -1;
    private EffectsButton soundButton = null;
    private String musicName;

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        mediaType = 0;
        CommonConfig.setShootType(1002);
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The report defaults to original sound being on; setMute overwrites this flag whenever
        // the user toggles sound.
        ReportHelper.getVideoReport().isOriginalSound = "1";
        View view = super.onCreateView(layoutInflater, viewGroup, bundle);
        musicPanel = new ExtraPanelController(getChildFragmentManager(), R.id.fl_frag_decorate_music,
                new ExtraPanelController.VisibilityListener() {
                    @Override
                    public void onPanelHiddenChanged(boolean isHidden) {
                        // Hiding the music panel suspends the presenter and releases its effect,
                        // and showing the panel resumes it. The suspend flag follows isHidden
                        // directly.
                        boolean enabled = isHidden;
                        presenter.setSuspended(enabled);
                        if (enabled) {
                            pauseEffect();
                        } else {
                            resumeEffect();
                        }
                    }
                }, new MusicSelectListener() {

            @Override
            public void onMusicCancel() {

            }

            @Override
            public void onMusicSelected(int type, String path, String name) {
                // The selected music path is kept in pendingEditTag. When it is non-empty after
                // the first compose, the save takes the second pass that mixes it in.
                pendingEditTag = path;
            }
        });

        musicPanel.addDownloadHandler(musicDownloadListener);

        // setMute dereferences presenter and soundButton, so both must already exist by the time
        // this runs.
        applyDecorateState();
        return view;
    }

    private void applyDecorateState() {

        // Restores the mute state and the music choice from a previous edit, if there is one.
        if (null != editData) {
            setMute(editData.isSilent());
            musicPanel.restoreMusic(editData.getMusicPath(), String.valueOf(editData.getMusicId()), editData.getMusicName());
        }

    }

    @Override
    protected void initContent(Bundle bundle) {
        // Arguments take priority; the saved bundle is read only when there are no arguments, and
        // onSaveInstanceState writes it under the same key.
        if (getArguments() != null) {
            videoPath = getArguments().getString("file_path");
        } else if (bundle != null) {
            videoPath = bundle.getString("file_path");
        }
        if (null != videoPath) {
            videoInfo = new FfmpegMediaInfo(videoPath);
            loadVideoSize();
            // getVideoDurationUs is treated as microseconds here. A 25 s video gives
            // videoDurationSec 25, which the default cap reduces to clipDurationSec 10 and
            // clipDurationMs 10000. A 6.5 s video keeps 6.5 and 6500.
            videoDurationSec = getVideoDurationUs() / 1000000f;
            clipDurationSec = videoDurationSec;
            if (videoDurationSec > getDefaultClipDuration()) {
                clipDurationSec = getDefaultClipDuration();
            }
            clipDurationMs = clipDurationSec * 1000f;
            clipDurationSec = clipDurationMs / 1000f;
        }
        mFragmentManager = getChildFragmentManager();
        effectTranslator.setEffectTranslatorStatusListener(mStatusListener);
        // The presenter is built after the video size and duration are loaded, because
        // setupPresenter passes screenWidth, screenHeight and the duration to it.
        setupPresenter();
        if (decoratePageLayout.getVideoSeekLayout() != null) {
            decoratePageLayout.getVideoSeekLayout().init(videoPath, (int) getDefaultClipDuration(), getSeekMode());
            decoratePageLayout.getVideoSeekLayout().setmOnVideoSeekBarSeekListener(this);
        }
        adjustTopMargin();
        compileLayout = (VideoCompileLayout) rootView.findViewById(com.lemon.faceu.libdecorate.R.id.rl_frag_decorate_compile);
        soundButton = (EffectsButton) rootView.findViewById(R.id.btn_music_control_sound);
        soundButton.setVisibility(View.VISIBLE);
        soundButton.setOnClickEffectButtonListener(new EffectsButton.EffectsButtonClickListener() {
            @Override
            public void onClickEffectButton() {
                // Each click flips the current mute state; setMute also updates the button's
                // selected state and the report flag.
                setMute(!mIsSilent);
            }
        });

    }

    protected EffectTranslator.StatusListener mStatusListener = new EffectTranslator.StatusListener() {
        @Override
        public void onUiInfoChanged(EffectTranslator.UiChangeInfo uiChangeInfo) {
            // Effect callbacks can arrive before setupPresenter has run or before the renderer
            // exists, so they are dropped until both are present.
            if (presenter == null || presenter.frameRenderer == null) {
                return;
            }
            distortionFilter = uiChangeInfo.distortionParams;
            presenter.setMaxFaces(uiChangeInfo.maxFaceCount);
            mMaxFaceCount = uiChangeInfo.maxFaceCount;
        }

        @Override
        public void onEffectParseFailed(long l) {
        }

        @Override
        public void onLevelChanged(int index, String tag) {
            if (presenter == null || presenter.frameRenderer == null) {
                return;
            }
            // The level arrives as a percent and the renderer takes a fraction; for example, 75
            // becomes 0.75.
            presenter.frameRenderer.setPercentage(tag, index / 100f);
        }
    };

    private EffectConfig effectStatusCallback = new EffectConfig() {
        @Override
        public void onEffectStatusChanged(final List<EffectStatus> status) {
            // Kept so that startVideoComposite can hand the same status list to the rendering
            // player when saving.
            effectStatusList = status;
            StringBuilder builder = new StringBuilder();
            for (EffectStatus effectStatus : status) {
                // Detect flags are joined only for enabled statuses, each followed by a separator.
                // Flags A and B give A|B| with a trailing bar.
                if (!TextUtils.isEmpty(effectStatus.getDetectFlags()) && !effectStatus.isDisable()) {
                    builder.append(effectStatus.getDetectFlags());
                    builder.append("|");
                }
                // Filters and their strengths are applied only for enabled statuses that carry a
                // non-zero effect id.
                if (!effectStatus.isDisable() && effectStatus.getEffectID() != 0L) {
                    applyStatusFilter(effectStatus);
                    effectTranslator.setFilterPercentage(effectEngine, effectStatus);
                }
            }
            // The UI refresh is posted to the UI handler; the detect flags and style levels are
            // updated right away on the calling thread.
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    refreshEffectStatus(status);
                }
            });

            sectionTag = builder.toString();
            presenter.setDetectFlags(sectionTag);
            syncStyleLevels();
        }
    };
    /**
     * Runs the first save pass. It stops any previous compose player, shows the progress overlay,
     * pauses music and releases the preview effect. It then builds a separate engine wrapper,
     * translator and engine handles for offline rendering. The output goes to a temporary file,
     * and ComposeResultCallback decides what happens next.
     */
    private void startVideoComposite(final boolean shareAfterSave) {

        if (null != videoPlayer) {
            videoPlayer.stop();
            videoPlayer = null;
        }
        compileLayout.setVisibility(View.VISIBLE);
        compileLayout.setTextFinish(getResources().getString(R.string.str_video_composition_succ));
        compileLayout.setTextProcessing(getResources().getString(R.string.str_video_compositing));
        compileLayout.startProcessing();
        musicPanel.pauseMusic();

        composedVideoPath = getComposeOutputPath();
        // Binds the existing old-engine handle to the preview renderer before the preview is
        // paused; the offline render below creates its own handles.
        bindEngineId();
        pauseEffect();
        Point outSize = getOutputSize();
        EffectEngineWrapper effectEngineWrapper = EngineManager.getEngineWrapper();
        EffectTranslator translator = new EffectTranslator(null);
        EffectInfo effectInfo = EffectStorage.getInstance().findEffectById(mEffectId);
        translator.setCurrentEffectId(mEffectId, effectInfo);
        translator.setIsRerecord(true);
        effectEngineWrapper.setClientState("album");
        RotationFilter watermarkFilter = null;
        // A watermark is added only when watermarks are enabled and the guide is not active.
        if (WatermarkManager.isWatermarkEnabled() && !guideEnabled) {
            watermarkFilter = new RotationFilter(WatermarkManager.watermarkInfo, faceCount);
        }
        // The old engine is registered on the wrapper before initEngine, and the new engine is
        // created from the initialised wrapper's pointer. The rendering player receives both
        // handles.
        long oldEngineHandle = MiddlewareJni.createOldEngine(translator);
        effectEngineWrapper.registerExternalEngine(oldEngineHandle);
        EngineManager.initEngine(AppConfig.getInstance().getPiresShareDir(), effectEngineWrapper);
        long handle = MiddlewareJni.createEngine(effectEngineWrapper.getEnginePtr(), MiddlewareJni.FACEU_ORDER_TYPE);
        MiddlewareJni.setTypeOrderToEngine(handle);
        // The clip start is passed in microseconds and the length as milliseconds times 1000. The
        // output size comes from getOutputSize, and mIsSilent decides whether the original audio
        // is kept.
        videoPlayer = new EffectMediaPlayer(videoPath, effectEngineWrapper, translator, handle, effectStatusList, 5, sectionTag,
                (int) clipStartUs, (int) clipDurationMs * 1000, outSize.x, outSize.y, composedVideoPath, mIsSilent, watermarkFilter, oldEngineHandle);
        videoPlayer.setComposeCallback(new ComposeResultCallback(shareAfterSave));
        // Below API level 18 only a toast is shown and the player is never started, so no compose
        // callback follows.
        if (Build.VERSION.SDK_INT < 18) {
            ToastUtils.makeText(AppConfig.getInstance().getContext(),
                    R.string.str_record_api_limit, Toast.LENGTH_SHORT)
                    .show();
        } else {
            videoPlayer.start();
        }
    }

    private void bindEngineId() {
        if (EngineManager.isOldEngineSupported()) {
            Long handle = oldEngineHandle;
            // The preview renderer is cast to BufferEffectRenderer, so this only works when the
            // presenter was built with that renderer type.
            BufferEffectRenderer bufferEffectRenderer = (BufferEffectRenderer) presenter.frameRenderer;
            bufferEffectRenderer.bindOldEngine(handle);
        }
    }

    private void initEffectEngine() {
        if (EngineManager.isOldEngineSupported()) {
            effectEngine.setClientState("album");
            // Creates a new old-engine handle, registers it, and gives it to both the presenter
            // and a reset renderer so that preview rendering uses the new engine.
            oldEngineHandle = MiddlewareJni.createOldEngine(effectTranslator);
            effectEngine.registerExternalEngine(oldEngineHandle);
            presenter.playerHandle = oldEngineHandle;
            presenter.frameRenderer.resetEngine();
        }
    }

    public Point getOutputSize() {
        Logger.i("FragmentDecorateGallery", "width:%d, height:%d", screenWidth, screenHeight);
        // A width of 720 or less is returned unchanged. Wider videos are scaled to a width of 720
        // with integer math; 1080x1920 becomes 720 x 1920*720/1080 = 1280.
        if (screenWidth <= 720) {
            return new Point(screenWidth, screenHeight);
        }
        // Scale down to a width of 720 and keep the aspect ratio
        Point outSize = new Point();
        outSize.x = 720;
        outSize.y = screenHeight * 720 / screenWidth;
        Logger.i("FragmentDecorateGallery", "new size y:%d", outSize.y);
        return outSize;
    }

    private void reinitEngine() {
        // Rebuilds the preview engine after a save, then reapplies any delayed filters and the
        // current effect id, in that order.
        initEffectEngine();
        applyDelayedFilters();
        useEffect(mEffectId);
    }

    public int getVideoDurationUs() {
        if (null != videoInfo) {
            try {
                // Any exception while reading the duration is logged and treated as a duration of
                // 0, which makes the clip length 0 in initContent.
                return (int) videoInfo.getDuration();
            } catch (Exception e) {
                Logger.d("FragmentDecorateGallery", "getVideoDuration error : " + e.getMessage());
            }
        }
        return 0;
    }

    public void loadVideoSize() {
        if (videoInfo == null) {
            return;
        }
        try {
            // At 90 or 270 degrees width and height are swapped to give the displayed size. A
            // failure shows an error tip.
            int degree = (int) videoInfo.getRotation();
            // A 1920x1080 stream rotated by 90 gives screenWidth 1080 and screenHeight 1920.
            if (degree == 90 || degree == 270) {
                screenWidth = videoInfo.getHeight();
                screenHeight = videoInfo.getWidth();
            } else {
                screenWidth = videoInfo.getWidth();
                screenHeight = videoInfo.getHeight();
            }

        } catch (Exception e) {
            Logger.d("FragmentDecorateGallery", "getVideoWidthAndHeight error : " + e.getMessage());
            // On failure, screenWidth and screenHeight keep whatever values they already held.
            showTips(R.string.str_decorate_video_fail, -34182);
        }
    }

    @Override
    public void refreshEffectView() {
        // The sticker touch area starts at x 0 and uses the surface view's top margin, width and
        // height, so it must be refreshed whenever those layout params change.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) glSurfaceView.getLayoutParams();
        effectEngine.setStickerRect(0, lp.topMargin, lp.width, lp.height);
        Logger.i("FragmentDecorateGallery", "updateTouchableStickerRect video lp.top、Margin:" + lp.topMargin + "lp.width:" + lp.width + "lp.height:" + lp.height);
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Saves the path under the same key that initContent reads when no arguments are present.
        bundle.putString("file_path", videoPath);
        super.onSaveInstanceState(bundle);
    }


    private void setupPresenter() {
        // The surface view gets its layout params before the player is created on it.
        RelativeLayout.LayoutParams video_lp = updateLayoutParams();
        glSurfaceView.setLayoutParams(video_lp);
        presenter = new FuFramePlayer(getContext(), glSurfaceView, this);
        presenter
                .setup(effectEngine, engineHandle, faceModelImpl, effectTranslator, effectStatusCallback, oldEngineHandle)
                .setFilePath(videoPath)
                .setDuration((long) getDefaultClipDuration(), getVideoDurationUs() / 1000000)
                .setVideoSize(screenWidth, screenHeight)
                .setSpeed(filterNameAlpha)
                .prepare();
    }

    @Override
    public void onVideoCutPrepare() {
        // Rewinds once the cut view is ready and opens the gate that onStatusChanged checks before
        // it tracks seeking.
        presenter.rewind();
        isPlayerReady = true;
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Key code 3 is Home and is only reported. Back (4) is offered to the music panel first,
        // and is consumed when the panel handles it.
        if (i == 3) {
            StatsReporter.reportEvent("1206_album_import_import_video", "Home返回");
        } else if (i == 4) {
            boolean handle = musicPanel.onBackPressed();
            if (handle) {
                return true;
            }
            StatsReporter.reportEvent("1206_album_import_import_video", "返回");
        }
        return super.onKeyDown(i, keyEvent);
    }

    @Override
    public void onSeekRangeChanged(float start, float duration) {
        if (null != presenter) {
            // The presenter gets the range in seconds first; the fields then keep it in three
            // units. A start of 2.5 with duration 10 gives clipStartUs 2,500,000 and
            // clipDurationMs 10000.
            presenter.setRange(start, duration);
            clipStartSec = start;
            clipDurationSec = duration;
            clipStartUs = clipStartSec * 1000000f;
            clipDurationMs = clipDurationSec * 1000f;
        }
    }

    @Override
    public void onSeekBegin() {
        if (null != presenter) {
            // Playback pauses while the user drags; onSeekTo then moves the preview to each new
            // position.
            presenter.pause();
        }
    }

    @Override
    public void onSeekFinish() {
    }

    @Override
    public void onSeekTo(float pos) {
        if (null != presenter) {
            presenter.seekTo(pos);
        }
    }


    @Override
    public void applyCurrentEffect(EffectSetting effectSetting) {
        super.applyCurrentEffect(effectSetting);
        // The base class still records the setting, but while saving the preview is left
        // untouched.
        if (isSaving) {
            return;
        }
        if (presenter == null || presenter.frameRenderer == null) {
            return;
        }
        // With no setting, the renderer is reset only for effect id -413; every other id keeps its
        // current effect.
        if (effectSetting == null) {
            if (mEffectId == -413) {
                presenter.frameRenderer.resetEffect(mEffectId);
            }
        } else {
            // Settings of type 1 restart playback before the effect is applied.
            if (effectSetting.getType() == 1) {
                presenter.restart();
            }
            presenter.frameRenderer.applyEffect(effectSetting);
        }
        presenter.setEffectId(mEffectId);
    }

    public void pauseEffect() {
        if (null != presenter) {
            // Pausing releases the presenter; resumeEffect brings it back.
            presenter.release();
        }
    }

    private void resumeEffect() {
        if (null != presenter) {
            // After resuming, the cached face count, detect flags and effect id are pushed again,
            // and engine audio is turned back on.
            presenter.resume();
            presenter.setMaxFaces(mMaxFaceCount);
            presenter.setDetectFlags(sectionTag);
            presenter.setEffectId(mEffectId);
            effectEngine.setAudioEnabled(true);
        }
    }

    @Override
    public void onSectionChanged(int section, String detectFlags, int effectId, int videoEffect, String audioEffect, GpuFilterInfo gpuFilterInfo) {
        super.onSectionChanged(section, detectFlags, effectId, videoEffect, audioEffect, gpuFilterInfo);
        if (null != presenter) {
            // The section value is forwarded as the maximum face count.
            presenter.setMaxFaces(section);
        }
    }

    public void releaseResource() {
        // Stops the compose player and the second-pass composer, if either exists. The composer
        // reference is not cleared.
        if (null != videoPlayer) {
            videoPlayer.stop();
            videoPlayer = null;
        }
        if (null != videoComposer) {
            videoComposer.stop();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseResource();
    }


    @Override
    int getInnerLayout() {
        return R.layout.frag_decorate_gallery_video_extra;
    }


    @Override
    public void cancel() {
        // The cut is finalised before deciding whether anything is unsaved. This matters because
        // mute and music changes count as edits.
        onVideoCutDone();
        StatsReporter.reportEvent("1206_album_import_import_video", "返回");
        if (hasUnsavedChanges()) {
            showExitDialog();
        } else {
            reportEvent("return");
            exitGallery();
        }
    }

    @Override
    public void setSaveButtonEnabled(boolean enabled) {
        // Despite its name, this starts a save. The flag means share after saving. The steps run
        // in order, and each of the first three can end the call: a denied permission triggers a
        // request and returns, a playing effect panel is hidden instead of saving, and
        // openEditIfNeeded can take over.
        if (PermissionHelper.requestIfDenied("album_save_video")) {
            return;
        }
        if (effectEditPanel != null && effectEditPanel.isPlaying()) {
            hideEffectEditPanel();
            decoratePageLayout.onEffectPanelHidden();
            return;
        }
        boolean handled = openEditIfNeeded();
        if (handled) return;
        reportEvent("save");
        StatsReporter.reportEvent("1206_album_import_import_video", "保存");

        reportSaveVideo(enabled);
        // isSaving is set before composing so that effect changes arriving during the save do not
        // touch the preview.
        isSaving = true;
        startVideoComposite(enabled);
    }

    private void reportSaveVideo(boolean enabled) {
        if (musicPanel != null) {
            musicName = musicPanel.getMusicName();
        }
        // An empty music name, or one equal to the fixed placeholder text, is reported as empty.
        if (!TextUtils.isEmpty(musicName)) {
            if (TextUtils.equals(musicName, "无")) {
                musicName = "empty";
            }
        } else {
            musicName = "empty";
        }
        ReportHelper.getVideoReport().bgm = musicName;
        JSONObject jsonObject = buildReportJson(2);
        try {
            jsonObject.put("is_cut", decoratePageLayout.isVideoCut() ? "1" : "0");
            if (!TextUtils.isEmpty(FollowingShotReporter.imitationStickerId) && !TextUtils.isEmpty(FollowingShotReporter.imitationSticker)) {
                jsonObject.put("imitation_sticker_id", FollowingShotReporter.imitationStickerId);
                jsonObject.put("imitation_sticker", FollowingShotReporter.imitationSticker);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.i("FragmentDecorateGallery", "save video params is " + jsonObject);
        // The save flag is reported as no when sharing and yes for a plain save.
        String params = enabled ? "no" : "yes";
        try {
            jsonObject.put("import_album_save_video", params);
        } catch (Exception e) {

        }
        DataReportManager.getInstance().report("import_album_save_video", jsonObject, StatsPltf.TOUTIAO);
    }

    @Override
    protected Bitmap mergeExtraContent(Bitmap source) {
        // The source argument is ignored; the result is the layout's overlay bitmap, which may be
        // null. The callers here pass null.
        return decoratePageLayout.getExtraContentBitmap();
    }

    /**
     * 获取视频保存路径
     */
    private String getSavePath(boolean sendToPublish) {
        String cur_time = CacheFileUtils.getTimeFileName();
        String folder_path;
        // Publishing and IM saves go to the publish directory, and all others to the save
        // directory. Each file is named from the current time with an .mp4 extension.
        if (sendToPublish) {
            folder_path = PathConstants.INSTANCE.getPublishVideoDir();
        } else {
            folder_path = CacheFileUtils.getSaveDir(true);
        }
        ExifUtils.mkdirs(folder_path);
        return folder_path + "/" + cur_time + ".mp4";
    }

    protected String getComposeOutputPath() {
        String cur_time = CacheFileUtils.getTimeFileName();
        // The first-pass render is written to a temporary compose directory rather than the final
        // save path.
        String folder_path = Constants.COMPOSE_TEMP_DIR;
        ExifUtils.mkdirs(folder_path);
        return folder_path + "/" + cur_time + ".mp4";
    }

    private class ComposeResultCallback implements EffectMediaPlayer.ComposeCallback {

        /**
         * Chooses the share flow over a plain save once the result is shown.
         */
        private boolean shareAfterSave;

        ComposeResultCallback(boolean sendToPublish) {
            super();
            this.shareAfterSave = sendToPublish;
        }

        @Override
        public void onComposeResult(final boolean success) {

            // Result handling is delayed by 400 ms on the UI handler and is dropped if the
            // fragment is no longer attached to a context.
            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getContext() == null) {
                        return;
                    }
                    if (success) {
                        String savePath = getSavePath(shareAfterSave || isImEnter);
                        Bitmap effectBitmap = mergeExtraContent(null);
                        // Nothing left to overlay: copy the composed video directly
                        if (effectBitmap == null && TextUtils.isEmpty(pendingEditTag)) {
                            isSaving = false;
                            resumeEffect();
                            if (isAdded()) {
                                musicPanel.resumeMusic();
                            }
                            File file = new File(composedVideoPath);
                            boolean copied = true;
                            if (file.exists()) {
                                copied = FileUtils.copyFile(file, new File(savePath));
                            }
                            // Only plain gallery saves are added to the media scanner; publish and
                            // IM saves are not.
                            if (!shareAfterSave && !isImEnter) {
                                CacheFileUtils.scanFile(savePath);
                            }
                            if (getActivity() == null) {
                                return;
                            }
                            showComposeResult(shareAfterSave, copied, savePath);
                        } else {
                            startFrameCompose(shareAfterSave);
                        }

                    } else {
                        if (getActivity() == null) {
                            return;
                        }
                        isSaving = false;
                        resumeEffect();
                        if (isAdded()) {
                            musicPanel.resumeMusic();
                        }
                        showComposeResult(shareAfterSave, false, "");
                    }
                    // The preview engine is rebuilt on each path that reaches this point; an early
                    // return above skips it.
                    reinitEngine();
                }
            }, 400);
        }
    }

    /**
     * The second pass lays the overlay bitmap and the selected music over the composed file. The
     * watermark filter is only used on the GlVideoComposer path.
     */
    protected void startFrameCompose(boolean sendToPublish) {

        if (!isAdded()) {
            return;
        }
        RotationFilter shareWatermarkFilter = null;
        String savePath = getSavePath(sendToPublish | isImEnter);
        Bitmap effectBitmap = mergeExtraContent(null);
        // The device's record configuration chooses the composer. The FFmpeg composer gets no
        // watermark, while the GL composer gets the clip length in microseconds; for example,
        // 10000 ms gives 10,000,000.
        if (SvrDeviceInfo.recordConfig.useFFmpegCompose) {
            videoComposer = new FFmpegVideoEffectComposer(composedVideoPath, savePath, effectBitmap, pendingEditTag, mIsSilent, true, faceCount, 0);
        } else {
            if (WatermarkManager.isWatermarkEnabled() && !guideEnabled) {
                shareWatermarkFilter = new RotationFilter(WatermarkManager.watermarkInfo, faceCount);
            }
            videoComposer = new GlVideoComposer(composedVideoPath, effectBitmap, pendingEditTag, savePath,
                    (long) (clipDurationMs) * 1000, mIsSilent, true, shareWatermarkFilter, 0);
        }
        // The composer runs asynchronously, and SaveResultListener receives the outcome.
        videoComposer.setCallback(new SaveResultListener(sendToPublish));
        videoComposer.start();
    }

    @Override
    protected void onFragmentInvisible(UiFragment uiFragment, boolean enterToThis) {
        Logger.i("FragmentDecorateGallery", "onFragmentInVisible");
        // The flag lets onFragmentVisible resume only what was paused here. mSavePath is cleared
        // so that a later save does not reuse an old path.
        pausedByHidden = true;
        super.onFragmentInvisible(uiFragment, enterToThis);
        pauseEffect();
        releaseResource();
        if (musicPanel != null) {
            musicPanel.onPause();
        }
        mSavePath = null;
    }

    @Override
    protected void onFragmentVisible() {
        Logger.i("FragmentDecorateGallery", "onFragmentVisible");
        super.onFragmentVisible();
        // If a save was still running when the page was hidden, its players were stopped by
        // releaseResource, so the save is shown as failed on return.
        if (pausedByHidden) {
            resumeEffect();
            if (musicPanel != null) {
                musicPanel.onResume();
            }
            pausedByHidden = false;
            if (isSaving) {
                showComposeResult(false, false, "");
                isSaving = false;
            }
        }
    }

    void showComposeResult(boolean sendToPublish, boolean composeSucc, String path) {
        if (compileLayout == null) {
            return;
        }
        // Only one follow-up stays pending at a time. Both earlier runnables are cancelled, then
        // after 2000 ms a success runs CoverSaveTask and a failure runs finishRunnable.
        compileLayout.showResult(composeSucc);

        mUiHandler.removeCallbacks(pendingHideRunnable);
        mUiHandler.removeCallbacks(finishRunnable);
        pendingHideRunnable = new CoverSaveTask(path, sendToPublish);
        mUiHandler.postDelayed(composeSucc ? pendingHideRunnable : finishRunnable, 2000);
    }

    Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            if (compileLayout != null) {
                compileLayout.setVisibility(View.GONE);
                // Hides the overlay and rebuilds the engine. When a decorate callback exists, it
                // reports the failure and closes the activity.
                reinitEngine();
                if (decorateCallback != null) {
                    decorateCallback.onSaveFailed();
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            }
        }
    };

    @Override
    public void onStatusChanged(int status, int currentFrame) {
        if (mUiHandler == null) {
            return;
        }
        // Status callbacks can arrive off the UI thread, so isSeeking is updated on the UI
        // handler. Only after onVideoCutPrepare and with a seek layout present, status 3 sets it,
        // status 1 clears it, and any other status leaves it unchanged.
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isPlayerReady && decoratePageLayout.getVideoSeekLayout() != null) {
                    if (status == 3) {
                        isSeeking = true;
                    } else if (status == 1) {
                        isSeeking = false;
                    }
                }
            }
        });

    }

    /** Playback loops in the player, so its end needs nothing here. */
    @Override
    public void onFinished() {
    }

    @Override
    public void onProgress(float step) {
        // Repeated positions are skipped so that the seek bar is updated only when progress
        // changes.
        if (currentPosition != step) {
            currentPosition = step;
            if (decoratePageLayout.getVideoSeekLayout() != null) {
                decoratePageLayout.getVideoSeekLayout().setCurrentPos(step);
            }

        }
    }

    private class SaveResultListener implements VideoComposer.Callback {
        private boolean shareAfterSave;

        public SaveResultListener(boolean sendToPublish) {
            this.shareAfterSave = sendToPublish;
        }

        @Override
        public void onSuccess(String path) {
            // Saving state, preview and music are restored right away on the callback's thread.
            // File scanning and the result display are posted to the UI handler.
            isSaving = false;
            resumeEffect();
            if (isAdded()) {
                musicPanel.resumeMusic();
            }
            mSavePath = path;

            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!shareAfterSave && !isImEnter) {
                        CacheFileUtils.scanFile(mSavePath);
                    }
                    if (getActivity() == null) {
                        return;
                    }
                    // Even after the composer reports success, the result is shown as failed when
                    // the save tip equals the fixed failure text.
                    if (CacheFileUtils.getSaveTip(true).equals("保存失败")) {
                        showComposeResult(shareAfterSave, false, "");
                    } else {
                        showComposeResult(shareAfterSave, true, mSavePath);
                    }


                }
            });


        }

        @Override
        public void onFailed() {
            isSaving = false;
            resumeEffect();
            if (isAdded()) {
                musicPanel.resumeMusic();
            }
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // With a decorate callback, a failed save is reported and the activity closes;
                    // without one, the failure overlay is shown instead.
                    if (decorateCallback != null) {
                        decorateCallback.onSaveFailed();
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    } else {
                        showComposeResult(shareAfterSave, false, "");
                    }
                }
            });
        }
    }

    protected void stopMusic() {
        // Despite its name, this only shows the music panel.
        musicPanel.showPanel();
    }

    MusicDownloadHandler musicDownloadListener = new MusicDownloadHandler() {
        @Override
        public void download(String url, String toPath, final MusicDownloadCallback progressListener) {
            DownloadManager.getInstance().download(VideoDecorateFragment.this.getContext(), url, toPath, new DownloadListener() {
                @Override
                public void onProgress(DownloadTask task, int step) {
                    // Download progress arrives as a percent and is passed on as a fraction; for
                    // example, 50 becomes 0.5.
                    progressListener.onProgress((float) ((double) step / 100.0D));
                }

                @Override
                public void onSuccess(DownloadTask task) {
                    // The callback receives the task's URL and the absolute path of the downloaded
                    // file.
                    progressListener.onSuccess(task.url, task.file.getAbsolutePath());
                }

                @Override
                public void onFailed(DownloadTask task, Exception e) {
                    progressListener.onFailed(task.url);
                }
            });
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (musicPanel != null) {
            musicPanel.onDestroy();
        }
    }

    @Override
    boolean hasUnsavedChanges() {
        // A muted original track counts as an unsaved change even when the base class sees none.
        return super.hasUnsavedChanges() || mIsSilent;
    }

    /**
     * Hides the compile overlay. For an IM entry or a share, it builds the cover and the
     * FaceuPublisherData before leaving the gallery.
     */
    private class CoverSaveTask implements Runnable {
        private String mPath;
        private boolean shareAfterSave;

        CoverSaveTask(String path, boolean sendToPublish) {
            mPath = path;
            shareAfterSave = sendToPublish;
        }

        @Override
        public void run() {
            if (compileLayout != null) {
                compileLayout.setVisibility(View.GONE);
                if (decorateCallback != null && (isImEnter || shareAfterSave)) {
                    MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                    // Falls back to the source video when the composed file is missing, for
                    // example when the path is empty after a failure.
                    String videoPath = new File(mPath).exists() ? mPath : VideoDecorateFragment.this.videoPath;
                    onPageEnter();
                    Bitmap cover;
                    try {
                        mediaMetadataRetriever.setDataSource(videoPath);
                        // The cover is the frame closest to time 0. The retriever is released even
                        // if decoding throws, and release errors are only logged.
                        cover = mediaMetadataRetriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST);
                    } finally {
                        try {
                            mediaMetadataRetriever.release();
                        } catch (Exception e) {
                            Logger.d("FragmentDecorateGallery", "retriever release error : " + e.getMessage());
                        }
                    }
                    String coverPath = PathConstants.INSTANCE.getCoverDir() + "/" +
                            System.currentTimeMillis() + ".jpg";
                    BitmapUtils.saveBitmap(cover, coverPath);
                    // The clip range in milliseconds is derived from the seconds fields; a start
                    // of 2.5 and a length of 10 give 2500 and 12500.
                    int startMs = (int) (clipStartSec * 1000);
                    int endMs = (int) ((clipStartSec + clipDurationSec) * 1000);

                    // Only a share passes the activity to the publisher data; IM publishing passes
                    // null.
                    FaceuPublisherData data = new FaceuPublisherData(videoPath, 1, coverPath, cover,
                            fromSource, startMs, endMs, decoratePageLayout.getDecorateEditTextValue(), shareAfterSave ?
                            getActivity() : null);
                    decorateCallback.onPublish(data);
                    // A share reports the page exit and returns without calling exitGallery. An IM
                    // entry finishes the activity and then falls through to exitGallery.
                    if (shareAfterSave) {
                        onPageExit();
                        return;
                    } else {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }

                }
                exitGallery();
            }
        }
    }

    @Override
    public void setPercentage(String key, float value) {
        if (presenter == null || presenter.frameRenderer == null) {
            return;
        }
        presenter.frameRenderer.setPercentage(key, value);
    }

    /**
     * This mode value and the 10 s default clip length below are handed to the seek layout in
     * initContent.
     */
    public int getSeekMode() {
        return 2;
    }

    public void setMute(boolean isMute) {
        mIsSilent = isMute;
        // The report records 0 when muted and 1 when the original sound is kept.
        ReportHelper.getVideoReport().isOriginalSound = mIsSilent ? "0" : "1";
        presenter.setAudioMuted(mIsSilent);
        // The cut is finalised whenever sound is toggled. The presenter and sound button must
        // exist when this is called.
        onVideoCutDone();
        soundButton.setSelected(isMute);
    }

    public float getDefaultClipDuration() {
        return 10;
    }

    @Override
    public void onMusicClick() {
        super.onMusicClick();
        reportBgmClick();
    }

    public void reportBgmClick() {
        // Finalises the cut and reports the click before the music panel opens.
        onVideoCutDone();
        DecoratePageReportUtils.report("bgm", DecoratePageReportUtils.EventType.ALBUM_PIC_AND_VIDEO);
        stopMusic();
    }

    @Override
    protected void onPageExit() {
        JSONObject jsonObject = buildReportJson(2);
        // The media params go into reportJson for the publish step. enter_from is added to
        // jsonObject only after reportEnterPost has already been called with it.
        JSONObject reportJson = CameraReportManager.getInstance().appendMediaParams(jsonObject, "video", String.valueOf(0));
        CameraReportManager.getInstance().reportEnterPost("video", jsonObject);
        try {
            if (getEnterFrom().equals("import_album")) {
                jsonObject.put("enter_from", "album_edit");
            } else {
                jsonObject.put("enter_from", "take_edit");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CameraReportManager.getInstance().setPublishParams(reportJson.toString());
        DataReportManager.getInstance().report("enter_moment_post_page", jsonObject, StatsPltf.TOUTIAO);
    }

    @Override
    protected String getName() {
        return "FragmentDecorateGalleryVideo";
    }

    @Override
    void exitGallery() {
        // The music download handler is removed on both exit paths, exitGallery and finish, before
        // the base class runs.
        musicPanel.removeDownloadHandler(musicDownloadListener);
        super.exitGallery();
    }

    @Override
    public void finish() {
        musicPanel.removeDownloadHandler(musicDownloadListener);
        super.finish();
    }

    @Override
    void setTitleVisible(boolean visible) {
        super.setTitleVisible(visible);
        // The sound button is shown exactly when the title is hidden, and hidden when the title is
        // shown.
        soundButton.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onPageEnter() {
        JSONObject jsonObject = buildReportJson(1);
        JSONObject reportJson = CameraReportManager.getInstance().appendMediaParams(jsonObject, "video",
                String.valueOf(0));
        CameraReportManager.getInstance().setPublishParams(reportJson.toString());
    }

    private void adjustTopMargin() {
        int statusbarHeight = ScreenUtils.getStatusBarHeight(getContext());
        if (statusbarHeight > 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleBar.getLayoutParams();
            // Shifts the title bar down by the status bar height minus 30 px; a 72 px status bar
            // adds 42 px.
            layoutParams.topMargin += statusbarHeight - 30;
            titleBar.setLayoutParams(layoutParams);
        }
    }
}
