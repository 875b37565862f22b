/*
 * Displays one picture file in a GL surface, applies the selected effects to it, captures the
 * rendered frame and writes it out as a JPEG. The picture comes from the "file_path" argument and
 * goes through GalleryPictureLoader, then FrameProvider, into PictureImageRender. A FrameTimer
 * re-requests rendering until it is stopped. On save, the renderer's bitmap stream gives the
 * captured frame in originBitmap. mergeExtraContent turns it into effectBitmap, and
 * SavePictureTask watermarks and stores that on a background thread. The inSaveShare, withEffect
 * and pendingSave flags choose the report keys and decide whether a save runs now or waits for the
 * capture.
 */
package com.drarerix.maker.decorate;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lemon.faceu.contants.PathConstants;
import com.lemon.faceu.datareport.manager.DataReportManager;
import com.lemon.faceu.datareport.manager.StatsPltf;
import com.lemon.faceu.libdecorate.R;
import com.lemon.faceu.openglfilter.gpuimage.base.GpuFilterInfo;
import com.lemon.faceu.plugin.camera.render.FrameRenderer;
import com.lemon.faceu.plugin.camera.datareport.CameraReportManager;
import com.lemon.faceu.plugin.camera.middleware.EffectConfig;
import com.lemon.faceu.plugin.camera.middleware.EffectStatus;
import com.lemon.faceu.plugin.camera.middleware.EffectTranslator;
import com.lemon.faceu.sdk.utils.Logger;
import com.lemon.faceu.uimodule.base.BaseUiActivity;
import com.lemon.faceu.uimodule.base.UiFragment;
import com.lm.components.imagecache.ImageCache;
import com.lm.components.permission.PermissionHelper;
import com.lm.components.thread.FrameTimer;
import com.lm.components.utils.ExifUtils;
import com.lm.components.utils.ScreenUtils;
import com.drarerix.maker.common.account.AppConfig;
import com.drarerix.maker.common.effectstg.EffectInfo;
import com.drarerix.maker.common.effectstg.EffectSetting;
import com.drarerix.maker.common.effectstg.EffectStorage;
import com.drarerix.maker.common.helper.BitmapFileSaver;
import com.drarerix.maker.common.helper.CacheFileUtils;
import com.drarerix.maker.common.config.CommonConfig;
import com.drarerix.maker.common.display.ScreenMetrics;
import com.drarerix.maker.common.utlis.WatermarkInfo;
import com.drarerix.maker.common.utlis.WatermarkManager;
import com.drarerix.maker.decorate.image.BitmapSource;
import com.drarerix.maker.decorate.image.FrameProvider;
import com.drarerix.maker.decorate.image.GalleryPictureLoader;
import com.drarerix.maker.decorate.image.PictureImageRender;
import com.drarerix.maker.decorate.publisher.FaceuPublisherData;
import com.drarerix.maker.effect.action.EffectActionHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that renders, captures and saves a single gallery picture.
 */
public class ImageDecorateFragment extends DecorateGalleryBaseFragment {
    /**
     * Shows the captured bitmap in place of the live GL render when inSaveShare is set.
     */
    private ImageView pictureView;
    public String mPicturePath;

    /**
     * The same object is also held as capturableRender and is cast to PictureImageRender wherever
     * render control is needed.
     */
    private FrameRenderer imageRender;

    /**
     * Stays null when no "file_path" argument was given, so effectInfoProvider then yields no
     * frame.
     */
    private GalleryPictureLoader pictureInfo;
    /**
     * The renderer viewed as a bitmap source; createSaveDisposable captures frames through it.
     */
    public BitmapSource capturableRender;

    /**
     * First captured frame. Once set, later saves merge it directly and skip another capture.
     */
    private Bitmap originBitmap;
    /**
     * Output of mergeExtraContent, read by SavePictureTask on its background thread.
     */
    private Bitmap effectBitmap;
    /**
     * Set the first time the fragment becomes visible; onReturnVisible restarts rendering only
     * after that.
     */
    private boolean readyToRefresh;
    /**
     * Pending capture subscription, disposed in releaseResource so no save starts after teardown.
     */
    private Disposable saveDisposable;

    private FrameTimer refreshHandler;
    private boolean inSaveShare = false;
    /**
     * Recomputed in applyCurrentEffect; picks between the with-effect and without-effect report
     * keys.
     */
    private boolean withEffect = false;
    /**
     * Records a save request made in save-share mode before any frame was captured; the capture
     * callback consumes it.
     */
    private boolean pendingSave = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Fixes mediaType at 1 and the page id at 1001 before the base class's onCreate runs.
        mediaType = 1;
        CommonConfig.setPageId(1001);
        super.onCreate(savedInstanceState);
    }

    @Override
    int getInnerLayout() {
        return R.layout.frag_decorate_gallery_picture_extra;
    }

    /**
     * Back handling: unsaved changes open the exit dialog instead of leaving. The state flags
     * choose which report key is sent.
     */
    @Override
    public void cancel() {
        getActivity();
        // In save-share mode the report is sent only after exitGallery, and not at all when the
        // dialog opens.
        if (inSaveShare) {
            if (hasUnsavedChanges()) {
                showExitDialog();
                return;
            }
            exitGallery();
            StatsReporter.reportEvent("1205_album_import_decorate_picture_in_save_share", "返回");
        } else {
            if (withEffect) {
                StatsReporter.reportEvent("1204_album_import_decorate_picture_with_effect", "返回");
            } else {
                StatsReporter.reportEvent("1203_album_import_decorate_picture_without_effect", "返回");
            }
            if (hasUnsavedChanges()) {
                showExitDialog();
            } else {
                reportEvent("return");
                exitGallery();
            }
        }
    }

    /**
     * Looks up the current effect by mEffectId. If it is share-locked, opens the edit panel and
     * returns true, which aborts the save in setSaveButtonEnabled.
     */
    private boolean applyEffectIfNeeded() {
        boolean saveWithEffect = false;
        EffectInfo info = EffectStorage.getInstance().findEffectById(mEffectId);
        if (EffectActionHelper.isShareLocked(info)) {
            saveWithEffect = true;
            showEffectEditPanel();
        }
        return saveWithEffect;
    }

    @Override
    public void setSaveButtonEnabled(boolean isEnhance) {
        // No save happens while the save permission still has to be requested.
        if (PermissionHelper.shouldRequest("album_save_picture")) {
            return;
        }
        // A first tap while the effect panel is playing only closes the panel; the user has to tap
        // again to save.
        if (effectEditPanel != null && effectEditPanel.isPlaying()) {
            hideEffectEditPanel();
            decoratePageLayout.onEffectPanelHidden();
            return;
        }
        if (!isEnhance) {
            reportEvent("save");
        }

        if (applyEffectIfNeeded()) {
            return;
        }
        // Copies every edit value into the report JSON. A failure midway still reports the keys
        // put so far.
        if (decoratePageLayout.getEditPanelLayout() != null) {
            HashMap<String, String> valueMap = decoratePageLayout.getEditPanelLayout().getEditValueMap();
            JSONObject json = buildReportJson(1);
            try {
                Iterator iter = valueMap.keySet().iterator();
                while (iter.hasNext()) {
                    String key = (String) iter.next();
                    String value = valueMap.get(key);
                    json.put(key, value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger.i("FragmentDecorateGallery", "picture save report " + json.toString());
            // The flag is the inverse of isEnhance: a plain save reports "yes", an enhance save
            // "no".
            String noOrYes = "no";
            if (!isEnhance) {
                noOrYes = "yes";
            }
            try {
                json.put("import_album_save_picture", noOrYes);
            } catch (Exception e) {
            }
            DataReportManager.getInstance().report("import_album_save_picture", json, StatsPltf.TOUTIAO);
        }

        // With no frame yet, a capture is started; in save-share mode the request is only
        // remembered in pendingSave.
        if (originBitmap == null) {
            if (!inSaveShare) {
                saveDisposable = createSaveDisposable(isEnhance);
            } else {
                pendingSave = true;
            }
        } else {
            // A frame already exists, so it is merged and saved at once without capturing again.
            effectBitmap = mergeExtraContent(originBitmap);
            saveTask = new SavePictureTask(isEnhance);
            saveTask.execute();
        }

        if (!inSaveShare) {
            StatsReporter.reportEvent("1203_album_import_decorate_picture_without_effect", "保存");
        } else {
            StatsReporter.reportEvent("1205_album_import_decorate_picture_in_save_share", "保存");
        }
    }

    /**
     * Stores effectBitmap as a JPEG off the main thread and then, on the main thread, shows tips
     * and publishes or exits.
     */
    public class SavePictureTask extends AsyncTask<Void, Integer, String> {

        private boolean saveOnly;
        private Bitmap resultBitmap;

        public SavePictureTask(boolean saveOnly) {
            this.saveOnly = saveOnly;
        }

        @Override
        protected void onPreExecute() {
        }

        /**
         * Returns the saved file path, or null when writing reports failure or any step throws.
         */
        protected String saveBitmap(Void... args) {
            String filePath = null;
            boolean result;
            try {
                Bitmap watermarkBitmap = null;
                // The watermark is applied only when the save is not saveOnly or the page was
                // entered from IM, watermarks are enabled and the guide is not shown.
                if ((!saveOnly || isImEnter) && WatermarkManager.isWatermarkEnabled() && !guideEnabled) {
                    WatermarkInfo info = (WatermarkInfo) WatermarkManager.getWatermarks()
                            .get(WatermarkManager.DEFAULT_WATERMARK);
                    // A local watermark is decoded from app resources; otherwise it is loaded from
                    // its image path through ImageCache.
                    if (info.isLocal()) {
                        Resources res = AppConfig.getInstance().getContext().getResources();
                        watermarkBitmap = BitmapFactory.decodeResource(res, info.getResId());
                    } else {

                        ImageCache imageCache = ImageCache.INSTANCE;
                        watermarkBitmap = imageCache.loadBitmap(getContext(), info.getImagePath());
                    }
                }
                // With no watermark, the merged bitmap is saved as it is.
                if (watermarkBitmap == null) {
                    resultBitmap = effectBitmap;
                } else {
                    resultBitmap = BitmapFileSaver.addWatermark(effectBitmap, watermarkBitmap, faceCount);
                }

                String savePath;
                String fileName = CacheFileUtils.generateFileName() + "";

                // Temp-directory saves for IM entry or saveOnly are neither media-scanned nor
                // announced with a tip; only gallery saves are scanned.
                if (isImEnter || saveOnly) {
                    savePath = PathConstants.INSTANCE.getTempDir();
                } else {
                    savePath = CacheFileUtils.getGalleryDir(false);
                }
                filePath = savePath + "/" + fileName + ".jpg";

                // The directory is created first, because saving into a missing directory would
                // fail.
                ExifUtils.mkdirs(savePath);
                result = BitmapFileSaver.saveBitmap(resultBitmap, new File(filePath), Bitmap.CompressFormat.JPEG);
                if (!isImEnter && !saveOnly) {
                    CacheFileUtils.scanFile(filePath);
                }
            } catch (Exception e) {
                return null;
            }
            return result ? filePath : null;
        }

        @Override
        protected String doInBackground(Void... voids) {
            return saveBitmap(voids);
        }

        @Override
        protected void onPostExecute(String filePath) {
            // Cleared first, so onDestroyView no longer tries to cancel a task that has finished.
            saveTask = null;
            String msg = "保存失败";
            if (!TextUtils.isEmpty(filePath)) {
                msg = CacheFileUtils.getSaveTips(false);
            }
            // Success needs both a path and a tip text that is non-empty and not the failure text.
            // A saved file whose getSaveTips result is empty therefore counts as failed.
            boolean save_ok = !TextUtils.isEmpty(msg) && !msg.equals("保存失败");

            // The mask is shown even when the activity is already gone and the method returns
            // right after.
            if (maskView != null) {
                maskView.setVisibility(View.VISIBLE);
            }

            if (getActivity() == null) {
                return;
            }

            // The success or failure tip is shown only for gallery saves, and only when the
            // activity is a BaseUiActivity.
            if (!isImEnter && !saveOnly) {
                int iconId = save_ok ? R.drawable.editor_ic_finish_w : R.drawable.editor_ic_close_w;
                String tips = save_ok ? getActivity().getString(R.string.str_save_file_success) : getActivity().getString(R.string.str_save_failed);
                FragmentActivity activity = getActivity();
                if (activity instanceof BaseUiActivity) {
                    ((BaseUiActivity) activity).showTips(iconId, tips);
                }
            }
            if (save_ok) {
                // On publish, page exit and enter are reported again before the FaceuPublisherData is
                // sent. The activity is passed only for saveOnly.
                if ((saveOnly || isImEnter) && decorateCallback != null) {
                    onPageExit();
                    onPageEnter();
                    String text = "";
                    // Any text from the decorate edit field goes along with the published data;
                    // otherwise an empty string is sent.
                    if (!TextUtils.isEmpty(decoratePageLayout.getDecorateEditTextValue())) {
                        text = decoratePageLayout.getDecorateEditTextValue();
                    }
                    FaceuPublisherData data = new FaceuPublisherData(filePath, 0, null, null,
                            fromSource, 0, 0, text, saveOnly ? getActivity() : null);
                    decorateCallback.onPublish(data);
                    // For IM entry the activity closes after publishing; a saveOnly publish leaves
                    // it open.
                    if (isImEnter && getActivity() != null) {
                        getActivity().finish();
                    }
                } else {
                    // Without the publish path, for example a gallery save or no callback, the
                    // page exits one second later so the tip can be seen.
                    mUiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            exitGallery();
                        }
                    }, 1000);

                }
            } else {
                // On failure the callback is told and the activity finishes; with no callback only
                // the tip is shown.
                if (decorateCallback != null) {
                    decorateCallback.onSaveFailed();
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            }
        }
    }

    /**
     * The running save, if any. Its non-cancelling cancel in onDestroyView keeps onPostExecute
     * from running after the view is gone.
     */
    private SavePictureTask saveTask = null;

    @Override
    protected void onPageEnter() {
        // Builds the page report JSON, adds media params for a picture and stores it as the
        // publish params.
        JSONObject jsonObject = buildReportJson(1);
        jsonObject = CameraReportManager.getInstance().appendMediaParams(jsonObject, "pic", String.valueOf(0));
        CameraReportManager.getInstance().setPublishParams(jsonObject.toString());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            if (inSaveShare) {
                StatsReporter.reportEvent("1205_album_import_decorate_picture_in_save_share", "Home返回");
            } else {
                if (withEffect) {
                    StatsReporter.reportEvent("1204_album_import_decorate_picture_with_effect", "Home返回");
                } else {
                    StatsReporter.reportEvent("1203_album_import_decorate_picture_without_effect", "Home返回");
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (inSaveShare) {
                StatsReporter.reportEvent("1205_album_import_decorate_picture_in_save_share", "返回");
            } else {
                if (withEffect) {
                    StatsReporter.reportEvent("1204_album_import_decorate_picture_with_effect", "返回");
                } else {
                    StatsReporter.reportEvent("1203_album_import_decorate_picture_without_effect", "返回");
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Supplies the picture to the renderer, decoded at no more than ScreenMetrics.getMaxSize();
     * returns null when no path was given.
     */
    private FrameProvider effectInfoProvider = new FrameProvider() {
        @Override
        public FrameProvider.Frame getFrame() {
            if (pictureInfo == null) {
                return null;
            } else {
                return pictureInfo.loadImage(ScreenMetrics.getMaxSize());
            }
        }
    };
    @Override
    protected void initContent(Bundle savedInstanceState) {
        // The path must be read before initRender, which builds the loader from it.
        if (getArguments() != null) {
            mPicturePath = getArguments().getString("file_path");
        }
        // Runs when the GL surface detaches. It hands oldEngineHandle to releaseWithLock while
        // holding that object's monitor, so the notify cannot come first, and then blocks this
        // thread on it until something notifies it.
        glSurfaceView.setOnDetachedListener(new FuFrameGLSurfaceView.OnDetachedListener() {
            @Override
            public void onDetached() {
                // Nothing waits when no renderer was ever created.
                if (imageRender != null) {
                    synchronized (oldEngineHandle) {
                        ((PictureImageRender)imageRender).releaseWithLock(oldEngineHandle);
                        try {
                            oldEngineHandle.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        pictureView = (ImageView) rootView.findViewById(R.id.iv_decorate_picture);
        adjustTopMargin();
        // The timer must exist before initRender, because initRender calls requestRenderFrame,
        // which starts it.
        refreshHandler = new FrameTimer(Looper.getMainLooper(), refreshCallback);
        initRender();
        effectTranslator.setEffectTranslatorStatusListener(mStatusListener);


    }

    /**
     * Builds the picture renderer and connects it to the surface, the effect translator, the
     * effect status callback and the face model, then starts the render loop.
     */
    private void initRender() {
        imageRender = new PictureImageRender(effectEngine, engineHandle, effectInfoProvider, decoratePageLayout.getImageEditing());
        try {
            capturableRender = (BitmapSource) imageRender;

        } catch (ClassCastException e) {
            // Casting to BitmapSource fails fast, because saving depends on getBitmapStream.
            throw new ClassCastException("mImagerender must implement ICapturable");
        }
        imageRender.setSurfaceView(glSurfaceView);

        if (mPicturePath != null) {
            pictureInfo = new GalleryPictureLoader(mPicturePath);
        }

        // Sets screenWidth and screenHeight before the surface and image view layout params are
        // rebuilt.
        initPictureSize();
        glSurfaceView.setLayoutParams(updateLayoutParams());
        pictureView.setLayoutParams(updateLayoutParams());
        ((PictureImageRender)imageRender).setEffectTranslator(effectTranslator);
        ((PictureImageRender)imageRender).setEffectConfig(effectStatusListener);

        faceModelImpl.setRenderer(imageRender);

        requestRenderFrame();
    }

    /**
     * Swaps the dimensions for a quarter-turn rotation: a 4000x3000 image rotated 90 gives a width
     * of 3000 and a height of 4000.
     */
    private void initPictureSize() {
        long rotate = pictureInfo.getRotation();
        if (rotate == 90 || rotate == 270) {
            screenWidth = pictureInfo.getImageHeight();
            screenHeight = pictureInfo.getImageWidth();
        } else {
            screenWidth = pictureInfo.getImageWidth();
            screenHeight = pictureInfo.getImageHeight();
        }
    }

    /**
     * Requests one render and arms the timer. Because refreshCallback calls this again on each
     * tick, rendering repeats every 33 ms until the timer is stopped.
     */
    private void requestRenderFrame() {
        ((PictureImageRender)imageRender).requestRender();
        refreshHandler.start(33);
    }

    @Override
    public void onDestroyView() {
        // Stops the render loop and releases the renderer and any pending capture, then cancels a
        // running save so its completion code does not run.
        super.onDestroyView();
        refreshHandler.stop();
        releaseResource();
        if (saveTask != null) {
            saveTask.cancel(false);
            saveTask = null;
        }
    }

    /**
     * Receives the active effect statuses and pushes their detect flags, filters and percentages
     * to the renderer and UI.
     */
    private EffectConfig effectStatusListener = new EffectConfig() {
        @Override
        public void onEffectStatusChanged(final List<EffectStatus> statusList) {
            final StringBuilder stringBuilder = new StringBuilder();
            for (EffectStatus effectStatus : statusList) {
                // Flags of enabled statuses are joined with a trailing bar: enabled statuses with
                // flags "a" and "b" give "a|b|".
                if (!TextUtils.isEmpty(effectStatus.getDetectFlags()) && !effectStatus.isDisable()) {
                    stringBuilder.append(effectStatus.getDetectFlags()).append("|");

                }
                // Only enabled statuses with a non-zero effect id get their filter and strength
                // applied.
                if (!effectStatus.isDisable() && effectStatus.getEffectID() != 0) {
                    applyStatusFilter(effectStatus);
                    effectTranslator.setFilterPercentage(effectEngine, effectStatus);
                }

            }
            // The UI refresh is posted to the UI handler rather than run inline.
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    refreshEffectStatus(statusList);
                }
            });

            // The collected flags are kept in sectionTag so applyDetectFlags can apply them again
            // later.
            sectionTag = stringBuilder.toString();
            imageRender.setDetectFlags(sectionTag);
            syncStyleLevels();
        }
    };

    /**
     * Both scheduler calls use the main thread, so originBitmap, pictureView and saveTask are
     * touched only there. A failed capture starts no save and shows a failure tip.
     */
    private Disposable createSaveDisposable(boolean isEnhance) {
        // Captured by the subscriber so the task gets the mode the save was requested with.
        final boolean saveOnly = isEnhance;
        final Disposable disposable = capturableRender.getBitmapStream()
            .doOnDispose(new Action() {
                @Override
                public void run() throws Exception {
                }
            })
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<Bitmap>() {
                @Override
                public void accept(@NonNull Bitmap bitmap) throws Exception {
                    originBitmap = bitmap;
                    // In save-share mode the captured frame replaces the live render: the view
                    // shows the bitmap, the render loop stops and the renderer resets. A save runs
                    // only if one was requested in the meantime.
                    if (inSaveShare) {
                        pictureView.setImageBitmap(originBitmap);
                        if (refreshHandler != null && imageRender != null) {
                            refreshHandler.stop();
                            ((PictureImageRender)imageRender).reset();
                        }
                        if (pendingSave) {
                            effectBitmap = mergeExtraContent(originBitmap);
                            saveTask = new SavePictureTask(saveOnly);
                            saveTask.execute();
                            // Cleared after starting, so the next capture does not save again
                            // unless asked.
                            pendingSave = false;
                        }
                    } else {
                        effectBitmap = mergeExtraContent(bitmap);
                        saveTask = new SavePictureTask(saveOnly);
                        saveTask.execute();
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    FragmentActivity activity = getActivity();
                    if (activity instanceof BaseUiActivity) {
                        ((BaseUiActivity) activity).showTips(R.drawable.editor_ic_close_w,
                                activity.getString(R.string.str_save_failed));
                    }
                }
            });
        return disposable;
    }

    @Override
    protected void onPageExit() {
        // Reports entry to the post page. reportEnterPost is called with the JSON before
        // enter_from is added, and the final report gets "album_edit" for album imports and
        // "take_edit" otherwise.
        JSONObject jsonObject = buildReportJson(1);
        JSONObject paramsObject = CameraReportManager.getInstance().appendMediaParams(jsonObject, "pic", String.valueOf(0));
        CameraReportManager.getInstance().reportEnterPost("pic", jsonObject);
        if (getEnterFrom().equals("import_album")) {
            try {
                jsonObject.put("enter_from", "album_edit");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                jsonObject.put("enter_from", "take_edit");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        CameraReportManager.getInstance().setPublishParams(paramsObject.toString());
        DataReportManager.getInstance().report("enter_moment_post_page", jsonObject, StatsPltf.TOUTIAO);
    }

    /**
     * Re-applies the stored detect flags and face limit to the renderer.
     */
    private void applyDetectFlags() {
        if (imageRender != null) {
            // With effect id -413 and no stored tag, the renderer keeps its current flags.
            if (!TextUtils.isEmpty(sectionTag) || mEffectId != -413) {
                imageRender.setDetectFlags(sectionTag);
            }
            imageRender.setMaxFaceCount(mMaxFaceCount);
        }
    }

    @Override
    public void applyCurrentEffect(EffectSetting setting) {
        super.applyCurrentEffect(setting);
        if (imageRender != null) {
            if (setting == null) {
                if (mEffectId == -413) {
                    imageRender.resetEffect(mEffectId);
                }
            } else {
                imageRender.applyEffect(setting);
            }
        }
        // Updated even when no renderer exists, so the report keys follow the latest effect id.
        withEffect = mEffectId != -413;
    }

    @Override
    public void onSectionChanged(int maxFaceCount, String from, int beautyFace, int refine, String bigEye, GpuFilterInfo provider) {
        // The face limit is forwarded after the base class has handled the section change.
        super.onSectionChanged(maxFaceCount, from, beautyFace, refine, bigEye, provider);
        imageRender.setMaxFaceCount(maxFaceCount);
    }

    /**
     * Stops rendering, cancels any capture in progress and releases the renderer; each step is
     * skipped if its object is null.
     */
    public void releaseResource() {
        if (refreshHandler != null) {
            refreshHandler.stop();
        }

        if (saveDisposable != null) {
            saveDisposable.dispose();
        }
        if (imageRender != null) {
            imageRender.release();
        }
    }

    @Override
    protected void onReturnVisible() {
        super.onReturnVisible();
        if (readyToRefresh && !inSaveShare) {
            if (refreshHandler != null) {
                // The first tick comes after 50 ms; requestRenderFrame then re-arms the timer at
                // 33 ms.
                refreshHandler.start(50);
            }
            applyDetectFlags();
        }
    }

    @Override
    protected void onFragmentVisible() {
        // Marks the fragment as shown, then stops the loop and resets the renderer outside
        // save-share mode.
        super.onFragmentVisible();
        readyToRefresh = true;
        resetRenderIfNeeded();
    }

    public void resetRenderIfNeeded() {
        if (!inSaveShare) {
            if (refreshHandler != null && imageRender != null) {
                refreshHandler.stop();
                ((PictureImageRender)imageRender).reset();
            }
        }
    }

    /**
     * The timer is stopped before requestRenderFrame starts it again, so each tick schedules
     * exactly one more.
     */
    private FrameTimer.TimerListener refreshCallback = new FrameTimer.TimerListener() {
        @Override
        public void onTick() {
            refreshHandler.stop();
            requestRenderFrame();
        }
    };

    /**
     * Gives the effect engine the sticker area from the GL surface's layout: x is 0, y is the top
     * margin, and the size is the view's layout width and height.
     */
    @Override
    public void refreshEffectView() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) glSurfaceView.getLayoutParams();
        effectEngine.setStickerRect(0, lp.topMargin, lp.width, lp.height);
        Logger.i("FragmentDecorateGallery", "updateTouchableStickerRect pic lp.topMargin:" + lp.topMargin + "lp.width:" + lp.width + "lp.height:" + lp.height);

    }

    /**
     * Forwards a named effect strength to the renderer, if there is one.
     */
    @Override
    public void setPercentage(String key, float value) {
        if (imageRender != null) {
            imageRender.setPercentage(key, value);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Applies changes reported by the effect translator to the renderer.
     */
    protected EffectTranslator.StatusListener mStatusListener = new EffectTranslator.StatusListener() {
        @Override
        public void onUiInfoChanged(EffectTranslator.UiChangeInfo uiInfo) {
            // Without a renderer, the distortion and face-count updates are dropped rather than
            // stored.
            if (imageRender != null) {
                distortionFilter = uiInfo.distortionParams;
                imageRender.setMaxFaceCount(uiInfo.maxFaceCount);
                // Stored so applyDetectFlags can apply the face limit again later.
                mMaxFaceCount = uiInfo.maxFaceCount;
            }
        }

        @Override
        public void onLevelChanged(int value, String key) {
            if (imageRender != null) {
                imageRender.setPercentage(key, (float) value / 100);
            }
        }

        @Override
        public void onEffectParseFailed(long id) {
        }
    };

    /**
     * 当状态栏透明的时候，要加上顶部偏移量。
     */
    private void adjustTopMargin() {
        // The title bar margin grows by the status bar height minus 30. A height of 72 adds 42,
        // while a height under 30, such as 24, lowers the margin by 6.
        final int height = ScreenUtils.getStatusBarHeight(getContext());
        if (height > 0){
            RelativeLayout.LayoutParams titleBarLp = (RelativeLayout.LayoutParams)titleBar.getLayoutParams();
            // The adjustment is cumulative, so each call shifts the margin again.
            titleBarLp.topMargin += (height-30);
            titleBar.setLayoutParams(titleBarLp);
        }
    }
    @Override
    protected String getName() {
        return "FragmentDecorateGalleryPicture";
    }
}
