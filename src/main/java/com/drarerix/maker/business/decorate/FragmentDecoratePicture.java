/*
 * Shows a just-taken photo on the decorate screen, saves it automatically on open, and lets the
 * user pick a watermark, save, share, or pass the picture to an editor callback. The photo at
 * picturePath is decoded and overlaid with the drawn text and pen layer in captureEditedBitmap.
 * watermarkAndSave may then stamp the selected watermark, and saveBitmapToFile writes the JPEG.
 * The RxJava chains decode and write on the io scheduler and deliver results on the main thread.
 * Watermark state sits in WatermarkManager's static fields, which are shared with the panel and
 * the event listeners; those listeners are registered in initView and removed in onDestroyView. An
 * operation banner is picked from JSON in PreferenceStore, with per-banner daily counts and
 * dismissed keys tracked across instances.
 */
package com.drarerix.maker.business.decorate;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lemon.faceu.datareport.manager.DataReportManager;
import com.lemon.faceu.datareport.manager.StatsPltf;
import com.lemon.faceu.debug.DebugTimer;
import com.lemon.faceu.editor.panel.data.EditData;
import com.lemon.faceu.facade.R;
import com.lemon.faceu.openglfilter.base.FilterContext;
import com.lemon.faceu.plugin.camera.capture.CameraPreviewCapture;
import com.lemon.faceu.plugin.camera.datareport.CameraReportManager;
import com.lemon.faceu.sdk.utils.Logger;
import com.lemon.faceu.uimodule.base.UiFragment;
import com.lemon.faceu.uimodule.view.DialogTipsTextView;
import com.lemon.faceu.uimodule.view.UnsavedExitDialog;
import com.lemon.ltcommon.util.NetworkUtils;
import com.lm.components.imagecache.ImageCache;
import com.lm.components.location.LocationUtils;
import com.lm.components.permission.PermissionHelper;
import com.lm.components.permission.PermissionRequestBuilder;
import com.lm.components.permission.callback.PermissionResult;
import com.lm.components.permission.callback.PermissionResultCallback;
import com.lm.components.share.pojo.ShareStrategy;
import com.lm.components.thread.ThreadPool;
import com.lm.components.thread.event.Event;
import com.lm.components.thread.event.EventCenter;
import com.lm.components.thread.event.EventListener;
import com.lm.components.utils.ClickDebounce;
import com.lm.components.utils.DensityUtils;
import com.lm.components.utils.DeviceUtils;
import com.lm.components.utils.ExifUtils;
import com.lm.components.utils.FileUtils;
import com.lm.components.utils.NavBarUtils;
import com.lm.components.utils.ScreenUtils;
import com.lm.components.utils.ToastUtils;
import com.lm.cvlib.CvlibManager;
import com.lm.share.ShareContent;
import com.lm.share.ShareActivityUtils;
import com.lm.share.ShareCenter;
import com.lm.share.ShareDialogHelper;
import com.lm.share.ShareItemsBuilder;
import com.lm.share.ShareLauncher;
import com.lm.share.ShareThumbnail;
import com.lm.share.pojo.ShareAppType;
import com.lm.share.view.ChooseShareLayout;
import com.lm.share.view.SharePlatformLayout;
import com.drarerix.maker.business.effect.shareguide.ShareGuideReporter;
import com.drarerix.maker.business.effect.shareguide.ShareGuideCallback;
import com.drarerix.maker.business.capture.PictureSaver;
import com.drarerix.maker.business.guide.GuideStats;
import com.drarerix.maker.business.operation.model.OperationItem;
import com.drarerix.maker.business.operation.view.OperationBannerView;
import com.drarerix.maker.business.remotesettings.ShareSettingsFacade;
import com.drarerix.maker.common.account.AppConfig;
import com.drarerix.maker.common.database.PreferenceStore;
import com.drarerix.maker.common.effectstg.EffectInfo;
import com.drarerix.maker.common.effectstg.EffectStorage;
import com.drarerix.maker.common.events.LocationSelectedEvent;
import com.drarerix.maker.common.events.RefreshSurfaceEvent;
import com.drarerix.maker.common.events.ReqResumeCameraEvent;
import com.drarerix.maker.common.events.ShootActionEvent;
import com.drarerix.maker.common.events.WaterMarkTipsEvent;
import com.drarerix.maker.common.helper.BitmapFileSaver;
import com.drarerix.maker.common.helper.CacheFileUtils;
import com.drarerix.maker.common.config.CommonConfig;
import com.drarerix.maker.common.display.ScreenMetrics;
import com.drarerix.maker.common.utlis.WatermarkInfo;
import com.drarerix.maker.common.utlis.WatermarkManager;
import com.drarerix.maker.core.LocationEvent;
import com.drarerix.maker.core.init.modules.ShareManager;
import com.drarerix.maker.decorate.publisher.FaceuPublisherData;

import io.reactivex.annotations.Nullable;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentDecoratePicture extends BaseDecorateFragment {
    /**
     * Static, so it is shared by every instance in the process. It is only changed in
     * onRequestPermissionsResult. A denial that still allows the rationale sets it to true, and
     * that makes the next "never ask again" denial skip the settings dialog once. Example: deny,
     * so the flag is true; deny with never-ask, so the dialog is skipped and the flag becomes
     * false; deny again, so the dialog shows.
     */
    private static boolean locationDialogShown;
    /**
     * Banner keys the user dismissed, added in onBannerDismissed and checked in findBannerIndex.
     * The list lives only in memory for the process, so a dismissed banner can come back after a
     * restart. The same key can be added more than once.
     */
    private static final List<String> dismissedBannerIds = new LinkedList<>();
    CvlibManager cvlibManager;
    ImageView pictureView;
    /**
     * Created in onCreate. Saves and auto-saves are recorded on it only when comeFromMultiCamera
     * is set.
     */
    GuideStats pictureStats;
    /** Set once the page saved the photo on its own (auto-save on open). */
    private boolean isAutoSaving;
    /**
     * Set to the current time in onCreate and sent as shootTimestamp in every ShootActionEvent
     * this page posts. It stays -1 until onCreate runs.
     */
    long enterTime = -1L;
    boolean fromMainShot = false;
    protected String picturePath;
    /**
     * Key passed to PictureSaver.getZipPath to find the face-data zip. An empty value makes both
     * the upload and the cleanup in onDestroyView skip the zip.
     */
    private String takePictureUuid;
    /**
     * Set only when uploadFacialZip finds the zip and starts the upload. While it is false and
     * collection is still needed, onDestroyView deletes the zip.
     */
    private boolean facialZipUploaded;
    /**
     * Read from the arguments and cleared by uploadFacialZip before it does anything else, so the
     * upload is tried at most once per page.
     */
    private boolean needFacialCollect;
    private WatermarkPanel watermarkPanel;
    private boolean hasLocationPermission;
    private UnsavedExitDialog locationPermissionDialog;
    private PopupWindow tipsPopup;
    /**
     * Pixels that watermarkView was slid upward when the panel opened. Zero means the view is at
     * rest. slideWatermarkPanelUp sets it and restorePanelPosition resets it to zero.
     */
    private int panelOffset;
    private final EditLayoutHelper editLayoutHelper = new EditLayoutHelper();

    @Nullable
    private OperationBannerView opBannerView;
    private String bannerId;
    private String savedPicPath;
    /**
     * The first check, in initView, asks for both coarse and fine location. onStart then replaces
     * the array with fine location only, which later checks and requestLocationPermission use.
     */
    private String[] locationPermissions = new String[]{
        "android.permission.ACCESS_COARSE_LOCATION",
        "android.permission.ACCESS_FINE_LOCATION"
    };
    /**
     * Decoded once in initView and used as the icon whenever the watermark shows a place name.
     */
    private Bitmap mapIconBitmap;
    /**
     * Created lazily in initView. A no-argument Handler binds to the looper of the thread that
     * builds it, so ImageLoadTask runs there.
     */
    private Handler delayHandler = null;
    private EventListener waterMarkTipsListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            // The event center delivers a plain Event, and this listener is registered only under
            // "WaterMarkTipsEvent", so the cast matches that registration.
            WaterMarkTipsEvent eventObj = (WaterMarkTipsEvent)event;
            showTips(eventObj.getStringResId(), eventObj.getColor());
        }
    };
    /**
     * Acts only while the current watermark is of type 3, the type whose selection starts location
     * lookup. Location results that arrive while another watermark is selected leave the view
     * alone.
     */
    private EventListener locationListener = new EventListener() {  // 定位信息灌装依赖location
        @Override
        public void onEvent(Event event) {
            if (WatermarkManager.getCurrentWatermark().getType() != 3) {
                return;
            }
            LocationEvent eventObj = (LocationEvent) event;
            if (eventObj.isSuccess()) {
                // On success the country, province, city and place name are formatted into a
                // single string. It is kept in WatermarkManager.currentPoiName and drawn next to
                // the map icon.
                WatermarkManager.currentPoiName = LocationUtils.formatLocation(eventObj.getLocation().getCountry(),
                        eventObj.getLocation().getProvince(), eventObj.getLocation().getCity(),
                        eventObj.getLocation().getName());
                watermarkView.setIcon(mapIconBitmap);
                watermarkView.setDrawText(WatermarkManager.currentPoiName);
            } else {
                // On a failed lookup the watermark falls back to the plain CAMERA text with no
                // icon.
                resetWatermarkToCamera();
            }
        }
    };
    /**
     * Unlike locationListener, this applies whatever the watermark type is. It stores the chosen
     * name even when empty, then an empty name resets the view, which clears currentPoiName again.
     */
    private EventListener locationSelectedListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            LocationSelectedEvent eventObj = (LocationSelectedEvent) event;
            WatermarkManager.currentPoiName = eventObj.getPoiName();
            if (TextUtils.isEmpty(eventObj.getPoiName())) {
                resetWatermarkToCamera();
            } else {
                watermarkView.setIcon(mapIconBitmap);
                watermarkView.setDrawText(eventObj.getPoiName());
            }
        }
    };
    private WatermarkPanel.WatermarkSelectListener waterMarkSelectListener
        = new WatermarkPanel.WatermarkSelectListener() {
        @Override
        public void onWatermarkSelected(int index) {
            // The index comes from the panel and is used directly as a position in
            // WatermarkManager's list. Entries are cast to WatermarkInfo.
            WatermarkInfo watermark = (WatermarkInfo) WatermarkManager.getWatermarkList().get(
                    index);
            // A bundled icon is set at once. Otherwise the icon is fetched by URL in
            // loadWatermarkImage, and the old image stays until that load succeeds.
            if (watermark.hasLocalIcon()) {
                watermarkView.setImageResource(watermark.getIconResId());
            } else {
                loadWatermarkImage(watermark.getIconUrl());
            }
            // Type 2 draws today's date. Type 3 shows a network warning when offline, then starts
            // location if permitted or else asks for permission. Every other type clears the drawn
            // text.
            if (watermark.getType() == 2) {
                showDateWatermark();
            } else if (watermark.getType() == 3) {
                if (!NetworkUtils.INSTANCE.isConnected()) {
                    // Passes a packed ARGB color int straight to showTips.
                    showTips(R.string.str_network_tip_invalid, -34182);
                }
                if (hasLocationPermission) {
                    watermarkPanel.startLocation();
                } else {
                    requestLocationPermission();
                }
                // When permission is held, this calls startLocation a second time. Otherwise,
                // while the permission request is pending, it resets the text to CAMERA.
                refreshLocationDisplay();
            } else {
                watermarkView.setDrawText("");
            }

            // Reports the chosen watermark's name, id and category id as strings to the analytics
            // platform.
            Map<String, String> params = new HashMap<>();
            params.put("watermark", watermark.getName());
            params.put("watermark_id", String.valueOf(watermark.getId()));
            params.put("watermark_category_id", String.valueOf(watermark.getCategoryId()));
            DataReportManager.getInstance().report("click_watermark_option_detail", params,
                    new StatsPltf[]{StatsPltf.TOUTIAO});
        }

        // With cameraRatio 2, slideWatermarkPanelUp never moves the view, so there is nothing to
        // undo. Otherwise the view slides back only if it was offset.
        @Override
        public void onPanelHide() {
            if (cameraRatio == 2) return;
            if (panelOffset != 0) {
                restorePanelPosition();
            }
        }
    };

    OperationBannerView.BannerCallback bannerCallback = new OperationBannerView.BannerCallback() {
        // Path of the last picture saved from the banner. savePicture reuses it while the save
        // button is finished and the file still exists.
        String savedPath;

        @Override
        public int getOrientation() {
            return phoneOrigDegress;
        }

        @Override
        public void onBannerShown() {
            if (opBannerView == null) {
                return;
            }
            if (getActivity() == null) {
                return;
            }
            updateBannerMargin();
            opBannerView.setVisibility(View.VISIBLE);
            // The key is suffixed with bannerId, so each banner has its own daily count.
            // findBannerIndex resets the count to 0 when the stored date is not today. Example:
            // dailyCount 3 and a stored count of 2; this show makes it 3, and the banner is left
            // out until the next day.
            int dailyShowTime = PreferenceStore.getInstance().getInt("sys_op_banner_daily_show_time"
                + bannerId, 0
            );
            PreferenceStore.getInstance().setInt("sys_op_banner_daily_show_time" + bannerId,
                dailyShowTime + 1
            );
            // Records when the banner was shown, so findBannerIndex can tell whether the count
            // belongs to today.
            PreferenceStore.getInstance().setLong("sys_op_banner_show_date" + bannerId, System.currentTimeMillis());
        }

        @Override
        public void onBannerHidden() {
            if (opBannerView == null) {
                return;
            }
            if (getActivity() == null) {
                return;
            }
            opBannerView.setVisibility(View.GONE);
        }

        @Override
        public void onBannerSave() {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            // Saving needs external storage write access. A null result or a missing grant shows
            // the red failure prompt instead of saving.
            PermissionHelper.request(PermissionRequestBuilder.create("normal", "android.permission.WRITE_EXTERNAL_STORAGE").setActivity(activity),
                new PermissionResultCallback() {
                    @Override
                    public void onResult(PermissionResult result) {
                        if (result != null && result.grantedPermissions.contains("android.permission.WRITE_EXTERNAL_STORAGE")) {
                            savePicture();
                        } else {
                            showSaveTip("保存失败",
                                AppConfig.getInstance().getContext().getResources().getColor( R.color.red),
                                1500, false);
                        }
                    }
                }
            );
        }

        private void savePicture() {
            // Skips the save when the button already shows a finished save and the earlier file is
            // still on disk. The existing path is shown again.
            if (saveBtn.isFinish() && !TextUtils.isEmpty(savedPath) && FileUtils.isFileExist(savedPath)) {
                showSaveResult(savedPath);
                return;
            }
            disableButtons();
            // Cleared before the new save, so a failed save cannot leave the previous path to be
            // reused.
            savedPath = null;
            JSONObject params = buildShareReport(1);
            CameraReportManager.Companion.getInstance().report(params);
            putSaveEnterFrom(params);
            DataReportManager.getInstance().report("picture_save_picture", params, StatsPltf.TOUTIAO);
            // Save type 3 marks a banner-triggered save. The picture is composited, watermarked
            // and written to getSavePath(false).
            savePictureAsync(new PictureSaveCallback() {
                @Override
                public void onPictureSaved(String picPath, @PictureSaveType int saveType) {
                    savedPath = picPath;
                    showSaveResult(picPath);
                }
            }, getSavePath(false), 3);
        }

        @Override
        public void onBannerDismissed() {
            // Keeps this banner out of findBannerIndex for the rest of the process.
            dismissedBannerIds.add(bannerId);
        }

        private void showSaveResult(String result) {
            if (getActivity() == null) {
                return;
            }
            // An empty path means the save failed, which matches the empty string that
            // savePictureAsync emits on errors.
            boolean success = !TextUtils.isEmpty(result);
            if (saveBtn != null) {
                saveBtn.setSaveState(success, false);
            }
            enableButtons();
            if (success) {
                if (opBannerView != null) {
                    opBannerView.showSavedPicture(result);
                }
            } else {
                showSaveTip("保存失败",
                    AppConfig.getInstance().getContext().getResources().getColor( R.color.red),
                    1500, false);
            }
        }
    };

    @Override
    public View getContentView() {
        // The root RelativeLayout from the base class serves as the content view.
        return getRootLayout();
    }

    @Override
    public void onStart() {
        // Runs on every start, including a return from the app settings screen. It narrows the
        // check to fine location, rereads the grant, and restarts location if the location
        // watermark is active.
        super.onStart();
        locationPermissions = new String[]{"android.permission.ACCESS_FINE_LOCATION"};
        hasLocationPermission = PermissionHelper.hasPermissions(AppConfig.getInstance().getContext(), locationPermissions);
        if (WatermarkManager.getCurrentWatermark().getType() == 3
                && hasLocationPermission) {
            watermarkPanel.startLocation();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so it is already 1 while the base class's onCreate runs.
        mediaType = 1;
        super.onCreate(savedInstanceState);
        // A fragment recreated from saved state finishes at once instead of rebuilding the page.
        if (savedInstanceState != null) {
            Logger.i("FragmentDecorate.Picture", "finish when auto create");
            finish();
            return;
        }
        // Every argument has a default. Missing arguments give ratio 1.0, empty path and uuid
        // strings, and false flags.
        if (getArguments() != null) {
            recordIntroFrom = getArguments().getInt("record_intro_from", 0);
            aspectRatio = getArguments().getFloat("content_ratio", 1.0F);
            takePictureUuid = getArguments().getString("take_picture_uuid", "");
            needFacialCollect = getArguments().getBoolean("is_need_collect_facial_data", false);
            //是否来自首页拍照
            fromMainShot = getArguments().getBoolean("is_from_main_shot_page", false);
            //保证图片有值
            picturePath = getArguments().getString("decorate_pic_path", "");
        }
        enterTime = System.currentTimeMillis();
        pictureStats = new GuideStats(getActivity());

        // The enter-edit report is built and sent on the "reportData" handler thread, so onCreate
        // does not wait on it.
        ThreadPool.getHandler("reportData").post(new Runnable() {
            @Override
            public void run() {
                JSONObject params = buildShareReport(1);
                CameraReportManager.Companion.getInstance().reportEnterEdit(params, "pic");
                DataReportManager.getInstance().report("enter_edit_page", params, StatsPltf.TOUTIAO);
            }
        });
    }

    @Override
    protected void setBottomMarginsSmall() {
        super.setBottomMarginsSmall();
        if (opBannerView != null) {
            updateBannerMargin();
        }
    }

    @Override
    protected void setBottomMarginsLarge() {
        super.setBottomMarginsLarge();
        if (opBannerView != null) {
            updateBannerMargin();
        }
    }

    @Override
    protected void initPhotoLayout() {
        // While a "save_picture" permission request is open, the auto-save is left out.
        if (PermissionHelper.isRequestPending("save_picture")) {
            return;
        }
        // Only media types 1 and 3 auto-save. Buttons stay disabled until handleSaveResult gets
        // the result, and it enables them again only on failure.
        if (mediaType == 1 || mediaType == 3) {
            Logger.i("FragmentDecorate.Picture", "automatic save picture");
            disableButtons();
            autoSavePicture();

            // Action type -1 is the same value that doSaveOnly and onSaveAndSendGranted post for
            // saves. onEditClick posts 0.
            ShootActionEvent event = new ShootActionEvent();
            event.actionType = -1;
            event.shootEnabled = comeFromMultiCamera;
            event.shootTimestamp = enterTime;
            EventCenter.getInstance().post(event);
            hasSaveBehavior = true;
            JSONObject params = buildShareReport(1);
            putRemoveAcne(params);
            CameraReportManager.Companion.getInstance().report(params);
            putSaveEnterFrom(params);
            DataReportManager.getInstance().report("picture_save_picture", params, StatsPltf.TOUTIAO);
        }
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // The picture view is looked up before super.initView runs, so it is already set during
        // the base initialization.
        pictureView = (ImageView) view.findViewById(R.id.iv_decorate_picture);
        super.initView(view, savedInstanceState);
        hasLocationPermission = PermissionHelper.hasPermissions(AppConfig.getInstance().getContext(), locationPermissions);
        watermarkPanel = new WatermarkPanel(AppConfig.getInstance().getContext());
        watermarkPanel.setFragmentDecoratePicture(this);
        watermarkPanel.setOnWaterMarkSelectLsn(waterMarkSelectListener);
        mapIconBitmap = BitmapFactory.decodeResource(
            AppConfig.getInstance().getContext().getResources(),
            com.drarerix.maker.common.R.drawable.watermark_ic_map_w);
        // Each tap moves the shared panel into rootLayout. A view with a parent cannot be added
        // again, so it is first removed from any earlier parent.
        watermarkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击水印按钮后弹出水印选择轮盘
                ViewGroup parent = (ViewGroup) watermarkPanel.getParent();
                if (null != parent) {
                    parent.removeView(watermarkPanel);
                }
                rootLayout.addView(watermarkPanel,
                        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT));
                Animation animation =
                        AnimationUtils.loadAnimation(AppConfig.getInstance().getContext(),
                                R.anim.anim_watermark_selector_up);
                // The watermark view starts moving up before the panel's slide-in animation
                // starts, so the two run together.
                slideWatermarkPanelUp();
                watermarkPanel.startAnimation(animation);
                DataReportManager.getInstance().report("open_watermark_option", StatsPltf.TOUTIAO);
            }
        });
        if (delayHandler == null) {
            delayHandler = new Handler();
        }
        // A publish entry lays out and loads the image right away. Otherwise the layout waits 500
        // ms through ImageLoadTask, which holds the fragment only weakly.
        if (isPublishEnter) {
            adjustImageLayout(pictureView);
        } else {
            delayHandler.postDelayed(new ImageLoadTask(this), 500);
        }
        // Restores the watermark display for the stored selection. Type 3 starts from CAMERA text
        // and then starts location if permitted, and type 2 draws the date.
        WatermarkInfo watermarkInfo = (WatermarkInfo) WatermarkManager.getWatermarkList().get(
                WatermarkManager.selectedIndex);
        if (watermarkInfo.getType() == 3) {
            resetWatermarkToCamera();
            refreshLocationDisplay();
        } else if (watermarkInfo.getType() == 2) {
            showDateWatermark();
        }

        // Each of these three registrations has a matching unregister in onDestroyView.
        EventCenter.getInstance().register("WaterMarkTipsEvent",
            waterMarkTipsListener);
        EventCenter.getInstance().register("LocationEvent", locationListener);
        EventCenter.getInstance().register("LocationSelectedEvent",
            locationSelectedListener);

        EffectInfo effect = EffectStorage.getInstance().findEffectById(mEffectId);
        // A business sticker gets the effect decorate bar outside fs mode. In every other case the
        // operation banner is tried.
        if (effect != null && effect.isBusinessSticker() && !isFsMode) {
            initEffectDecorateBar(effect);
        } else {
            loadOperationBanner();
        }

        editLayoutHelper.init();
    }

    @Override
    protected void setTouchEnabled(boolean enabled) {
        // The only effect here is showing or hiding the watermark view.
        watermarkView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    private void restorePanelPosition() {
        // Returns early when nothing was shifted. Otherwise it animates from -panelOffset back to
        // 0 and keeps the end position with fill-after.
        if (panelOffset == 0) {
            return;
        }
        TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.ABSOLUTE,
            0, TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, -panelOffset,
            TranslateAnimation.ABSOLUTE, 0f
        );
        translateAnimation.setFillAfter(true);
        // Uses a 300 ms slide for cameraRatio 0 and a 10 ms snap for other ratios.
        if (cameraRatio == 0) {
            translateAnimation.setDuration(300);
        } else {
            translateAnimation.setDuration(10);
        }
        // Cleared before the animation starts, so a second call does nothing.
        panelOffset = 0;
        watermarkView.startAnimation(translateAnimation);
    }

    /**
     * 空间向上平移的动画效果
     */
    private void slideWatermarkPanelUp() {
        // The view stays put when phoneDirection is 0 or 3.
        if (phoneDirection == 0 || phoneDirection == 3)
        {
            return;
        }
        if (cameraRatio == 0) {
            // Ratio 0 moves the view only when its top margin is in the lower half of the preview.
            // The view is raised by the panel height plus any screen height beyond the preview.
            // Example: panel 200, screen 2000, preview 1800, so it rises 400.
            int topMargin = ((RelativeLayout.LayoutParams) watermarkView.getLayoutParams()).topMargin;
            if (topMargin > ScreenMetrics.getPreviewHeight()/2) {
                if (DeviceUtils.getScreenHeight() > ScreenMetrics.getPreviewHeight()) {
                    panelOffset = (int) AppConfig.getInstance().getContext().getResources()
                                    .getDimension(R.dimen.watermark_selector_panel_height) +
                            (DeviceUtils.getScreenHeight() - ScreenMetrics.getPreviewHeight());
                } else {
                    panelOffset = (int) AppConfig.getInstance().getContext().getResources()
                            .getDimension(R.dimen.watermark_selector_panel_height);
                }
                TranslateAnimation translateAnimation = new TranslateAnimation(
                    TranslateAnimation.ABSOLUTE,
                    0, TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 0,
                    TranslateAnimation.ABSOLUTE, -panelOffset);
                translateAnimation.setFillAfter(true);
                translateAnimation.setDuration(300);
                watermarkView.startAnimation(translateAnimation);
            }
        } else if (cameraRatio == 1) {
            // Ratio 1 raises the view just enough to clear the panel. Example: preview 1600, panel
            // 300, top 1250, height 100; the bottom at 1350 is past 1300, so it rises 50.
            RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) watermarkView.getLayoutParams();
            int panelHeight = (int) AppConfig.getInstance().getContext().getResources()
                .getDimension(R.dimen.watermark_selector_panel_height);
            if (params.topMargin + params.height > ScreenMetrics.getPreviewHeight() - panelHeight) {
                panelOffset = (params.topMargin + params.height) -
                        (ScreenMetrics.getPreviewHeight() - panelHeight);
                TranslateAnimation translateAnimation = new TranslateAnimation(
                    TranslateAnimation.ABSOLUTE, 0,
                    TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 0,
                    TranslateAnimation.ABSOLUTE, -panelOffset);
                translateAnimation.setFillAfter(true);
                translateAnimation.setDuration(100);
                watermarkView.startAnimation(translateAnimation);
            }
        }
    }

    private void resetWatermarkToCamera() {
        // Clears the stored place name and icon, so location watermarks show plain CAMERA text.
        WatermarkManager.currentPoiName = "";
        watermarkView.setIcon(null);
        watermarkView.setDrawText("CAMERA");
    }

    private void refreshLocationDisplay() {
        // With permission, location starts and the listeners fill in the text later. Without it,
        // the watermark shows CAMERA.
        if (hasLocationPermission) {
            watermarkPanel.startLocation();
        } else {
            resetWatermarkToCamera();
        }
    }

    private void showLocationPermissionDialog() {
        // The dialog is built once and reused. Confirm opens the app's settings page, and both
        // buttons dismiss it.
        if (locationPermissionDialog == null) {
            locationPermissionDialog = new UnsavedExitDialog(getContext());
            locationPermissionDialog.setConfirmListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PermissionHelper.openAppSettings(AppConfig.getInstance().getContext());
                    dialog.dismiss();
                }
            });
            locationPermissionDialog.setCancelListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            locationPermissionDialog.setTitleText(
                    getString(R.string.str_need_location_permission));
            locationPermissionDialog.setContent(
                    getString(R.string.str_go_to_setting_enable_location_permission));
            locationPermissionDialog.setConfirmText(
                    getString(R.string.str_go_to_setting_page));
            locationPermissionDialog.setCancelText(getString(R.string.str_cancel));
        }
        // A dialog already on screen is not shown a second time.
        if (locationPermissionDialog.isShowing()) {
            return;
        }
        locationPermissionDialog.show();
    }

    private void showDateWatermark() {
        watermarkView.setIcon(null);
        // The date is formatted as month and day with the CHINA locale, using a new formatter on
        // each call.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
        Date date = new Date(System.currentTimeMillis());
        watermarkView.setDrawText(simpleDateFormat.format(date));
    }

    public RelativeLayout getRootLayout() {
        return rootLayout;
    }

    public boolean isLocationPermitted() {
        // Cached grant state, refreshed in initView, onStart and onRequestPermissionsResult.
        return hasLocationPermission;
    }

    public void requestLocationPermission() {
        // Requests closer together than 1000 ms are dropped. Request code 37780 is matched in
        // onRequestPermissionsResult.
        if (ClickDebounce.isClickAllowed(1000)) {
            requestPermissions(locationPermissions, 37780);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (37780 == requestCode) {
            // An empty result array, as when the request is interrupted, leaves the cached state
            // unchanged.
            if (grantResults.length == 0) {
                return;
            }
            boolean granted = true;
            // PERMISSION_GRANTED is 0, so the request counts as granted only if every requested
            // permission was granted.
            for (int result : grantResults) {
                granted = granted & (result == 0);
            }
            hasLocationPermission = granted;
            if (hasLocationPermission) {
                watermarkPanel.startLocation();
            } else {
                resetWatermarkToCamera();
                FragmentActivity activity = getActivity();
                // After a denial, a false rationale answer means the system will no longer show
                // the prompt. Only then is the settings dialog offered.
                boolean neverAskAgain = !shouldShowRequestPermissionRationale("android.permission.ACCESS_FINE_LOCATION");
                if (activity != null && neverAskAgain) {
                    if (!locationDialogShown) {
                        showLocationPermissionDialog();
                    }
                    locationDialogShown = false;
                } else {
                    locationDialogShown = true;
                }
            }
        }
    }

    /**
     * True only when a watermark is available, phoneDirection is 1, and the tip has never been
     * shown. findBannerIndex uses it to hold back the banner while the tip is still due.
     */
    private boolean shouldShowWatermarkTips() {
        if (!WatermarkManager.isWatermarkAvailable()) {
            return false;
        }
        if (phoneDirection != 1) {
            return false;
        }
        int showCount =
            PreferenceStore.getInstance().getInt("sys_edit_watermark_tips_show_count", 0);
        return showCount < 1;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key press first closes the watermark tip popup.
        dismissTips();
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN: {
                // Back and volume keys go to the watermark panel first. If the panel consumes the
                // key, the base class never sees it.
                if (watermarkPanel.handleBackPress()) {
                    return true;
                }
                break;
            }
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onWatermarkShown() {
        // The tip is skipped when skipSaveEnter is set, when it was shown before, or when send
        // tips are due.
        if (skipSaveEnter) {
            return;
        }
        int showCount =
            PreferenceStore.getInstance().getInt("sys_edit_watermark_tips_show_count", 0);
        if (showCount >= 1 || shouldShowSendTips()) {
            return;
        }
        Context context = AppConfig.getInstance().getContext();
        DialogTipsTextView view = new DialogTipsTextView(context);
        view.setText(context.getString(R.string.str_click_to_select_more_watermark));
        view.setTextSize(1, 14);
        view.setTextColor(Color.WHITE);
        view.setArrowCenterOffsetX(-DensityUtils.dp2px(30));
        // On tablets the tip view is hidden, but the popup is still shown and still counted.
        if (ScreenUtils.isTablet()) {
            view.setVisibility(View.GONE);
        }
        int padding = DensityUtils.dp2px(11);
        view.setPadding(padding, padding, padding, padding);
        tipsPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, true);
        tipsPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        tipsPopup.setOutsideTouchable(true);
        tipsPopup.setTouchable(false);
        tipsPopup.setFocusable(false);
        tipsPopup.setAnimationStyle(R.style.anim_pop_show);
        // The popup is built but not shown for other directions, and the show count is not raised.
        if (phoneDirection != 1) {
            return;
        }
        // The popup is raised above the view by its height plus 18dp. It is moved left by half the
        // gap between 72dp and the view width. Example: 72dp = 216px, width 150, so offsetX 33.
        int offsetY = watermarkView.getMeasuredHeight() + DensityUtils.dp2px(18);
        int offsetX = (DensityUtils.dp2px(72) - watermarkView.getWidth()) / 2;
        if (isRemoving() || isDetached()) {
            return;
        }
        // Any exception from showing the popup is swallowed. The show count below is still raised,
        // so the tip is not tried again.
        try {
            tipsPopup.showAsDropDown(watermarkView, -offsetX, -offsetY);
        } catch (Exception ignore){
        }

        PreferenceStore.getInstance().setInt("sys_edit_watermark_tips_show_count", showCount + 1);

        Map<String, String> params = new HashMap<>();
        params.put("tips", "watermark");
        DataReportManager.getInstance().report("show_tips", params, new StatsPltf[]{StatsPltf.TOUTIAO});
    }

    private void adjustImageLayout(final ImageView imageView) {
        // The same LayoutParams object is applied to the image, widgetLayout and textLayout, so
        // the overlay layers match the picture.
        final RelativeLayout.LayoutParams layoutParams =
            (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        boolean hasAdjust = false;

        // Ratio 2 is a square of preview width. Ratio 1 is width by width*4/3 (1080 gives 1440).
        // Ratio 0 is width by full screen height. Any other value keeps the current size and sets
        // hasAdjust to false.
        if (cameraRatio == 2) {
            // 1:1
            layoutParams.height = ScreenMetrics.getPreviewWidth();
            layoutParams.width = ScreenMetrics.getPreviewWidth();
            hasAdjust = true;
        } else if (cameraRatio == 1) {
            layoutParams.width = ScreenMetrics.getPreviewWidth();
            layoutParams.height = ScreenMetrics.getPreviewWidth() * 4 / 3;
            hasAdjust = true;
        } else if (cameraRatio == 0) {
            layoutParams.width = ScreenMetrics.getPreviewWidth();
            layoutParams.height = DeviceUtils.getScreenHeight();
            hasAdjust = true;
        }
        // A publish entry fills the parent with no top margin. That replaces the size chosen
        // above.
        if (isPublishEnter) {
            layoutParams.topMargin = 0;
            layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        } else {
            layoutParams.topMargin = ScreenMetrics.getTopMargin();
        }
        imageView.setLayoutParams(layoutParams);
        widgetLayout.setLayoutParams(layoutParams);
        textLayout.adjustLayout(layoutParams, true);

        final boolean adjustable = hasAdjust;
        Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> emitter) {
                Bitmap bitmap;
                // For a publish entry, the EXIF rotation is read and the bitmap is rotated when
                // the rotation is positive. Otherwise the file is decoded as it is.
                if (isPublishEnter) {
                    int degress = BitmapFileSaver.readPictureDegree(picturePath);
                    if (degress > 0) {
                        bitmap = BitmapFileSaver.readRotatedBitmap(degress, picturePath);
                    } else {
                        bitmap = loadBitmapFromPath(picturePath);
                    }
                } else {
                    bitmap = getBitmap(picturePath);
                }
                // A null bitmap emits nothing. No image is set and the camera-resume event is not
                // posted.
                if (bitmap != null) {
                    emitter.onNext(bitmap);
                } else {
                    Logger.i("FragmentDecorate.Picture", "get empty pic bitmap");
                }
            }
        }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnNext(new Consumer<Bitmap>() {
            @Override
            public void accept(Bitmap bitmap) {
                float bitmapRatio = ((float) bitmap.getWidth()) / bitmap.getHeight();
                float viewRatio = ((float) layoutParams.width / (float) layoutParams.height);
                Logger.i("FragmentDecorate.Picture",
                    "adjust ImageView scaleType, bitmapRatio = " + bitmapRatio + ", viewRatio = " + viewRatio + ", hasAdjust: " + adjustable
                );
                // FIT_XY is used when no ratio applied, when one side is a negative LayoutParams
                // constant, or when the ratios differ by under 0.1. Example: a 1080x1440 bitmap in
                // a 1080x1440 view gives 0.75 against 0.75.
                if (!adjustable || viewRatio < 0 || Math.abs(bitmapRatio - viewRatio) < 0.1F) {
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                }
                // A publish entry always ends with FIT_CENTER on white, whatever the check above
                // decided.
                if (isPublishEnter) {
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    imageView.setBackgroundColor(Color.WHITE);
                } else {
                    imageView.setBackgroundColor(Color.BLACK);
                }
                imageView.setImageBitmap(bitmap);
            }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<Bitmap>() {
            @Override
            public void accept(Bitmap bitmap) throws Exception {
                // Only a page opened from the main shot page asks the camera to resume, and only
                // after the image is shown.
                if (fromMainShot) {
                    EventCenter.getInstance().post(new ReqResumeCameraEvent(true));
                }
            }
        });
    }

    @Override
    protected void setToolsVisible(boolean visible) {
        super.setToolsVisible(visible);
        if (opBannerView != null) {
            // The banner is the opposite of the tools: hidden while the tools show, visible while
            // they are hidden.
            opBannerView.setVisibility(visible ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void initContentViews(View contentView) {
        // Selection index 99 shows the add icon instead of a list entry.
        if (WatermarkManager.selectedIndex == 99) {
            watermarkView.setImageResource(R.drawable.editor_ic_add_n);
        } else {
            final WatermarkInfo watermarkInfo = (WatermarkInfo) WatermarkManager.getWatermarkList().get(
                    WatermarkManager.selectedIndex);
            if (watermarkInfo.hasLocalIcon()) {
                watermarkView.setImageResource(watermarkInfo.getIconResId());
            } else {
                // Only the image cache is checked here. With no cached bitmap, the view keeps
                // whatever image it had.
                Bitmap bitmap = ImageCache.INSTANCE.getCachedBitmap(getContext(), watermarkInfo.getIconUrl());
                if (bitmap != null) {
                    watermarkView.setImageBitmap(bitmap);
                }
            }
        }

        CameraPreviewCapture.getInstance().resetPreview();
    }

    @Override
    protected void refreshPreview() {
        super.refreshPreview();
    }

    @Override
    public void onDestroyView() {
        // Removes the listeners registered in initView. If face data was needed but never
        // uploaded, its zip is deleted here.
        super.onDestroyView();
        if (cvlibManager != null) {
            cvlibManager.destroy();
        }
        if (null != watermarkPanel) {
            watermarkPanel.onDestroy();
        }
        EventCenter.getInstance().unregister("WaterMarkTipsEvent",
            waterMarkTipsListener);
        EventCenter.getInstance().unregister("LocationEvent", locationListener);
        EventCenter.getInstance().unregister("LocationSelectedEvent"
            , locationSelectedListener);
        if (needFacialCollect && !facialZipUploaded) {
            // With no uuid there is no zip path, so the method ends without deleting anything.
            if (TextUtils.isEmpty(takePictureUuid)) {
                Logger.w("FragmentDecorate.Picture",
                    "uploadFacialZip: mTakePictureUUID=" + takePictureUuid);
                return;
            }
            File zipFile = new File(PictureSaver.getZipPath(takePictureUuid));
            if (zipFile.exists()) {
                zipFile.delete();
            }
        }
    }

    /**
     * Writes "remove_acne" into the given object and returns that same object. After the beauty
     * option was clicked, it writes the stored setting (default 1) as a string; otherwise it
     * writes "default".
     */
    private JSONObject putRemoveAcne(JSONObject jsonObject) {
        try {
            if (PreferenceStore.getInstance().getInt("sys_beauty_be_clicked", 0) == 1) {
                jsonObject.put("remove_acne", String.valueOf(PreferenceStore.getInstance().getInt("sys_enable_beauty_opt", 1)));
            } else {
                jsonObject.put("remove_acne", "default");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    protected void doSaveOnly() {
        Logger.i("FragmentDecorate.Picture", "start save picture");
        disableButtons();
        JSONObject params = buildShareReport(1);
        putRemoveAcne(params);
        CameraReportManager.Companion.getInstance().report(params);
        putSaveEnterFrom(params);
        DataReportManager.getInstance().report("picture_save_picture", params, StatsPltf.TOUTIAO);
        savePictureAsync(new PictureSaveCallback() {
            @Override
            public void onPictureSaved(String picPath, @PictureSaveType int saveType) {
                // handleSaveResult returns false for an empty path or a missing activity, and the
                // share guide then does not start.
                if (handleSaveResult(picPath)) {
                    Bitmap bitmap = captureEditedBitmap();
                    showShareGuideThenSave(bitmap);
                }
            }
        }, getSavePath(false), 0);
        hasSaveBehavior = true;
        ShootActionEvent event = new ShootActionEvent();
        event.actionType = -1;
        event.shootEnabled = comeFromMultiCamera;
        event.shootTimestamp = enterTime;
        EventCenter.getInstance().post(event);
        Logger.i("FragmentDecorate.Picture", "static_savePicEnd:" + System.nanoTime() / 1000);
        Logger.i("FragmentDecorate.Picture", "save picture params is " + params.toString());
        DebugTimer.getInstance().end("save_pic_time");
    }

    @Override
    protected void onEditClick() {
        JSONObject params = buildShareReport(1);
        DataReportManager.getInstance().report("decorate_send");
        ShootActionEvent event = new ShootActionEvent();
        event.actionType = 0;
        event.shootEnabled = comeFromMultiCamera;
        event.shootTimestamp = enterTime;
        EventCenter.getInstance().post(event);
        if (needFacialCollect) {
            uploadFacialZip();
        }

        disableButtons();
        prepareShareData(params);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.frag_decorate_picture;
    }

    /**
     * Runs on the io scheduler: it reports the face level when one is set, composites, watermarks
     * and saves. Any exception is turned into "", so the callback gets an empty path on failure.
     * saveType is passed through unchanged. The Disposable is not kept, so the chain runs to its
     * end.
     */
    @SuppressLint("CheckResult")
    public void savePictureAsync(final PictureSaveCallback cb, final String dir, @PictureSaveType final int saveType) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // The face-level report is sent only when a face mode name is set, keyed by that
                // name.
                if (!TextUtils.isEmpty(faceModeName)) {
                    Map<String, String> level = new HashMap<>();
                    level.put(faceModeName, faceModeLevel);
                    DataReportManager.getInstance().report("facelevelify_level_chosed_onsave", level);
                }
                try {
                    emitter.onNext(
                        watermarkAndSave(captureEditedBitmap(), dir, false));
                } catch (Exception e) {
                    Logger.e("FragmentDecorate.Picture", "save picture fail:%s", e.getMessage());
                    emitter.onNext("");
                }
            }
        }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                if (cb != null) {
                    cb.onPictureSaved(s, saveType);
                }
            }
        });
    }

    @SuppressLint("CheckResult")
    public void savePictureWithBitmap(final PictureSaveCallback cb,
                                      final String dir, final boolean saveCopy) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                if (!TextUtils.isEmpty(faceModeName)) {
                    Map<String, String> level = new HashMap<>();
                    level.put(faceModeName, faceModeLevel);
                    DataReportManager.getInstance().report("facelevelify_level_chosed_onsave", level);
                }
                try {
                    Bitmap bitmap = captureEditedBitmap();
                    if (saveCopy) {
                        watermarkAndSave(bitmap, dir, false);
                    }
                    emitter.onNext(saveBitmapToFile(bitmap, getSaveDir(false), false));
                } catch (Exception e) {
                    Logger.e("FragmentDecorate.Picture", "savec picture fail:%s", e.getMessage());

                    emitter.onNext("");
                }
            }
        }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                if (cb != null) {
                    cb.onPictureSaved(s, 2);
                }
            }
        });
    }

    @SuppressLint("CheckResult")
    public void savePicture(final PictureSaveCallback cb, final String dir) {
        savePictureWithBitmap(cb, dir, false);
    }

    @SuppressLint("CheckResult")
    public void autoSavePicture() {
        isAutoSaving = true;
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                try {
                    emitter.onNext(
                        watermarkAndSave(getBitmap(picturePath), getSavePath(false), false));
                } catch (Exception e) {
                    Logger.i("FragmentDecorate.Picture", "auto save error:%s", e.getMessage());

                    emitter.onNext("");
                }
            }
        }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                handleSaveResult(s);
            }
        });
    }

    protected String watermarkAndSave(Bitmap bitmap, String dir, boolean isSkipNotify) {
        // The watermark is drawn only when one is enabled, isSkipNotify is false, and
        // sendToSticker is false. Its bitmap is always decoded from the selected entry's local
        // icon resource.
        boolean validWatermark = WatermarkManager.isWatermarkEnabled();
        if (validWatermark && !isSkipNotify && !sendToSticker) {
            final WatermarkInfo watermarkInfo = (WatermarkInfo) WatermarkManager.getWatermarkList().get(WatermarkManager.selectedIndex);
            final Bitmap watermarkBitmap = BitmapFactory.decodeResource(
                FilterContext.getContext().getResources(), watermarkInfo.getIconResId());
            bitmap = BitmapFileSaver.drawWatermark(bitmap, watermarkBitmap, phoneDirection);
        }
        // isSkipNotify also acts as the internal flag, so a skipped save is not media-scanned.
        return saveBitmapToFile(bitmap, dir, isSkipNotify);
    }

    protected String saveWatermarkedBitmap(Bitmap bitmap, String dir) {
        // A null bitmap returns "" before anything is drawn or written.
        if (bitmap == null) {
            return "";
        }
        boolean validWatermark = WatermarkManager.isWatermarkEnabled();
        if (validWatermark && !sendToSticker) {
            final WatermarkInfo watermarkInfo = (WatermarkInfo) WatermarkManager.getWatermarkList().get(WatermarkManager.selectedIndex);
            final Bitmap watermarkBitmap = BitmapFactory.decodeResource(
                FilterContext.getContext().getResources(), watermarkInfo.getIconResId());
            bitmap = BitmapFileSaver.drawWatermark(bitmap, watermarkBitmap, phoneDirection);
        }
        // This save is always internal, so it never triggers a media scan.
        return saveBitmapToFile(bitmap, dir, true);
    }

    protected String saveBitmapToFile(Bitmap bitmap, String dir, boolean isInternal) {
        // A null bitmap returns "" and nothing is written. On success the path is returned; a
        // failed write returns "".
        if (bitmap == null) {
            return "";
        }
        // The file name comes from CacheFileUtils for the current effect id, with ".jpg", inside
        // dir. mkdirs creates dir first if it is missing.
        String saveFileName = dir + "/" + CacheFileUtils.getFileName(mEffectId) + ".jpg";
        ExifUtils.mkdirs(dir);
        Logger.i("FragmentDecorate.Picture", "save picture begin:%s", saveFileName);
        File saveFile = new File(saveFileName);
        boolean isSuccess = BitmapFileSaver.saveToFile(bitmap, saveFile, Bitmap.CompressFormat.JPEG);
        if (isSuccess) {
            // The EXIF orientation is set to phoneOrigDegress on each successful write. Only
            // non-internal files are media-scanned.
            ExifUtils.setOrientation(saveFileName, phoneOrigDegress);
            if (!isInternal) {
                CacheFileUtils.scanMedia(saveFileName);
            }
            // The first successful write while face data is still needed starts the zip upload.
            if (needFacialCollect) {
                uploadFacialZip();
            }
        } else {
            Logger.e("FragmentDecorate.Picture", "save picture fail:%s", saveFileName);
        }
        return !isSuccess ? "" : saveFileName;
    }

    private void uploadFacialZip() {
        // Cleared first, so a missing uuid or zip still counts as the single attempt, and
        // onDestroyView will not delete the zip afterwards.
        needFacialCollect = false;
        if (TextUtils.isEmpty(takePictureUuid)) {
            Logger.w("FragmentDecorate.Picture", "uploadFacialZip: mTakePictureUUID=" + takePictureUuid);
            return;
        }
        File zipFile = new File(PictureSaver.getZipPath(takePictureUuid));
        if (zipFile.exists()) {
            facialZipUploaded = true;
            PictureSaver.uploadZip(zipFile.getAbsolutePath());
        } else {
            Logger.w("FragmentDecorate.Picture", "savePicBitmap: zip file not exist!");
        }
    }

    /**
     * Returns true only when an activity exists and saveRet is non-empty. With no activity it
     * changes no UI and returns false.
     */
    protected boolean handleSaveResult(String saveRet) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return false;
        }

        String prompt = "保存失败";
        boolean success = false;
        if (!TextUtils.isEmpty(saveRet)) {
            // A successful save shows a single space, which leaves the save tip without visible
            // text.
            prompt = " ";
            success = true;
        }
        if (success) {
            onPictureSaveSuccess();
            // If the base class schedules no finish and the page came from the main shot, the page
            // sets result 8888 and finishes after 700 ms, unless the activity is gone by then.
            boolean isScheduled = scheduleFinish();
            if (!isScheduled && fromMainShot) {
                mUiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        setResult(8888);
                        finish();
                    }
                }, 700);
            }
            showSaveTip(prompt,
                getResources().getColor(R.color.black), 2000, true);
            // Stats are recorded only for pages from multi-camera. Once an auto-save has run on
            // this page, every later success is also counted as an auto-save.
            if (comeFromMultiCamera) {
                pictureStats.recordSave();
                if (isAutoSaving) {
                    pictureStats.recordAutoSave();
                }
            }
        } else {
            // Only the failure path enables the buttons again. On success they stay as they were.
            enableButtons();
            showSaveTip(prompt,
                getResources().getColor(R.color.red), 1500, true);
        }
        // The save button shows the outcome in both cases.
        if (saveBtn != null) {
            saveBtn.setSaveState(success, true);
        }
        return success;
    }

    @SuppressLint("CheckResult")
    void prepareShareData(final JSONObject params) {
        if (getActivity() == null) {
            return;
        }
        Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> emitter) {
                // captureEditedBitmap runs once for the null check and again for the emitted
                // value, so the picture is decoded and composited twice.
                if (captureEditedBitmap() != null) {
                    emitter.onNext(captureEditedBitmap());
                } else {
                    emitter.onError(new Throwable());
                }
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<Bitmap>() {
            @Override
            public void accept(Bitmap bitmap) {
                if (getActivity() == null) {
                    return;
                }
                showShareChooser(bitmap, params.toString());
                enableButtons();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                enableButtons();
                Logger.e("FragmentDecorate.Picture", "bitmap is null");
            }
        });
    }

    void showShareChooser(final Bitmap bitmap, final String params) {
        if (getActivity() == null) {
            Logger.e("FragmentDecorate.Picture",
                "go to choose new_friend_header_layout, activity is null");
            return;
        }

        // The bitmap is handed to CameraPreviewCapture before the chooser opens.
        CameraPreviewCapture.getInstance().setBitmap(bitmap);
        if (shareLayout == null) {
            // A ViewStub can be inflated only once, so the inflated layout is kept in shareLayout
            // and reused.
            shareLayout = (ChooseShareLayout) ((ViewStub) rootLayout.findViewById(R.id.rl_choose_share)).inflate();
            shareLayout.setShowStateChangeLsn(shareChooseListener);
        }
        // With no settings, the topic entrance shows and article sharing is off. Article sharing
        // is on when enableAll is 1 or a sticker's effect id matches the share sticker id.
        boolean topicEntranceVisible = true;
        boolean articleEnabled = false;
        ShareSettingsFacade.ShareSettingsEntity settings = ShareSettingsFacade.getInstance().getSettings();
        if (settings != null) {
            topicEntranceVisible = settings.isShow();
            if (topicEntranceVisible) {
                articleEnabled = settings.getEnableAll() == 1;

                if (!articleEnabled) {
                    List<ShareSettingsFacade.ShareSettingsEntity.StickerBean> stickers = settings.getSticker();
                    if (stickers != null) {
                        for (ShareSettingsFacade.ShareSettingsEntity.StickerBean sticker: stickers) {
                            if (sticker != null && sticker.getEffectId() == CommonConfig.getShareStickerId()) {
                                articleEnabled = true;
                                break;
                            }
                        }
                    }
                }
            }
        }
        shareLayout.setShareAppTypes(ShareItemsBuilder.build(false, true,
                articleEnabled ? ShareAppType.NEWS_ARTICLE : null,
                topicEntranceVisible));
        shareLayout.setOnShareItemClickLsn(new SharePlatformLayout.OnShareItemClickListener() {
            @Override
            public void onShareItemClick(final ShareAppType appType) {
                // 选择文章分享的情况下，检查登陆状态
                if (appType == ShareAppType.NEWS_ARTICLE) {
                    ShareManager.resolveStickerTopic();
                    ShareCenter.getInstance().getChannel().clear();

                    if (!ShareActivityUtils.isLoggedIn(getActivity())) {
                        ShareActivityUtils.startLogin(getActivity());
                        shareLayout.onResume();
                        return;
                    }
                }

                // When sharing to this app type is blocked, the chooser is reset and nothing is
                // shared.
                if (ShareLauncher.isShareBlocked(appType, getActivity())) {
                    shareLayout.onResume();
                    return;
                }

                // The picture is composited again at click time, so edits made after the chooser
                // opened are included.
                final Bitmap shareBitmap = captureEditedBitmap();

                ShareDialogHelper.show(getActivity(), appType, new ShareDialogHelper.ShareDialogCallback() {
                    @Override
                    public void onSelected(ShareAppType type) {
                        // handle token share
                        if (type.getShareStrategy() == ShareStrategy.TOKEN) {
                            watermarkAndSave(captureEditedBitmap(), getSavePath(true), false);
                        }
                        sharePicture(type, shareBitmap);
                    }
                    @Override
                    public void onCancel() {
                    }
                });
            }
        });
        shareLayout.show();
    }

    private void sharePicture(ShareAppType appType, Bitmap bitmap) {
        // Nothing is shared once the activity is gone or finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        ShareContent.EffectShareInfo shareEffect = ShareLauncher.buildEffectShareInfo(mEffectId);
        ShareContent.Builder builder = new ShareContent.Builder();
        // The image file is written by ShareThumbnail using the phone direction and orientation.
        // The thumbnail is made per app type from the same bitmap.
        builder.setActivity(getActivity())
               .setAppType(appType)
               .setRecordEnabled(false)
               .setImagePath(ShareThumbnail.saveShareBitmap(getContext(),
                     bitmap, phoneDirection, phoneOrigDegress, false))
               .setEffectInfo(shareEffect)
               .setContainerId(R.id.fl_fragment_content_container)
               .setThumbnail(ShareLauncher.makeThumbnail(appType, bitmap));

        if (appType == ShareAppType.NEWS_ARTICLE) {
            // Article shares use the default topic string unless a sticker with the share sticker
            // id has a non-empty topic. The first such sticker's topic is used.
            String topicStr = "#CuteCam#";
            ShareSettingsFacade.ShareSettingsEntity setting = ShareSettingsFacade.getInstance().getSettings();
            if (setting != null) {
                List<ShareSettingsFacade.ShareSettingsEntity.StickerBean> stickers = setting.getSticker();
                if (null != stickers) {
                    for (ShareSettingsFacade.ShareSettingsEntity.StickerBean sticker : stickers) {
                        if (sticker != null && sticker.getEffectId() == CommonConfig.getShareStickerId()
                                && !isEmpty(sticker.getTopic())) {
                            topicStr = sticker.getTopic();
                            break;
                        }
                    }
                }
            }
            builder.setTopic(topicStr);
        }

        ShareLauncher.shareContent(builder.build());
        // The chooser is reset after every share, as in the blocked and login branches.
        shareLayout.onResume();
    }

    private boolean isEmpty(String string) {
        // Null and empty strings both count as empty.
        return (string == null || string.isEmpty());
    }

    @Override
    protected void onFragmentVisible() {
        Logger.i("FragmentDecorate.Picture", "onFragmentVisible");
        super.onFragmentVisible();
        // A RefreshSurfaceEvent is posted 500 ms after the page becomes visible.
        mUiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventCenter.getInstance().post(new RefreshSurfaceEvent());
            }
        }, 500);
    }

    @Override
    protected void onFragmentInvisible(UiFragment nextVisibleFragment, boolean isPopAction) {
        Logger.i("FragmentDecorate.Picture", "onFragmentInvisible");
        // The tip popup is closed before the base class handles the page becoming hidden.
        dismissTips();
        super.onFragmentInvisible(nextVisibleFragment, isPopAction);
    }

    private void dismissTips() {
        // Exceptions from dismiss are swallowed, so this is safe to call during teardown.
        if (tipsPopup != null && tipsPopup.isShowing()) {
            try {
                tipsPopup.dismiss();
            } catch (Exception ignore) {
            }
        }
    }

    Bitmap captureEditedBitmap() {
        Bitmap editedBitmap = null;
        // The overlay is drawn only when widgetLayout exists and there is text or a pen drawing.
        // Otherwise the bitmap stays blank and transparent, at the same size of preview width by
        // previewWidth.
        if (widgetLayout != null && (textLayout.hasText() || canvasPenHelper
            .hasDrawing()))
        {
            editedBitmap = Bitmap.createBitmap(ScreenMetrics.getPreviewWidth(), previewWidth,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(editedBitmap);
            PaintFlagsDrawFilter skipFPaint = new PaintFlagsDrawFilter(0,
                    Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
            canvas.setDrawFilter(skipFPaint);
            widgetLayout.draw(canvas);
        }
        if (editedBitmap == null) {
            editedBitmap = Bitmap.createBitmap(ScreenMetrics.getPreviewWidth(), previewWidth,
                    Bitmap.Config.ARGB_8888);
        }

        // Canvas needs a mutable bitmap, so the decoded photo is copied as mutable ARGB_8888. If
        // decoding fails, null is returned.
        Bitmap shareBitmap = getBitmap(picturePath);
        if (shareBitmap != null) {
            shareBitmap = shareBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        if (shareBitmap == null) {
            return null;
        }

        // 原图和编辑区域的比例如果有差异,目前的做法是两张图片原样叠加
        float editRatio = (float) editedBitmap.getWidth() / (float) editedBitmap.getHeight();
        float originalRatio = (float) shareBitmap.getWidth() / (float) shareBitmap.getHeight();
        Canvas canvas = new Canvas(shareBitmap);
        PaintFlagsDrawFilter skipFPaint = new PaintFlagsDrawFilter(0,
                Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        canvas.setDrawFilter(skipFPaint);
        // With equal ratios, the overlay is scaled to the full photo. Otherwise it is scaled to
        // the photo's width and drawn from the top. Example: a 1080x1920 photo with a 0.75 overlay
        // gets a 1080x1440 overlay, so the bottom 480px is uncovered.
        if (originalRatio == editRatio) {
            Bitmap editFitBitmap = BitmapFileSaver.scaleBitmap(editedBitmap, true, false,
                    shareBitmap.getWidth(), shareBitmap.getHeight());
            canvas.drawBitmap(editFitBitmap, 0, 0, null);
        } else {
            Logger.i("FragmentDecorate.Picture", "original bitmap is not fit screen");
            int width = shareBitmap.getWidth();
            int height = (int) (width / editRatio);
            Bitmap editFitBitmap = BitmapFileSaver.scaleBitmap(editedBitmap, true, false,
                    width, height);
            canvas.drawBitmap(editFitBitmap, 0, 0, null);
        }
        return shareBitmap;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void loadOperationBanner() {
        // Nothing happens when there is no banner data or on a publish entry. The banner view
        // comes from a ViewStub that is inflated only the first time.
        final OperationItem[] banners = parseOperationBanners();
        if (banners == null || isPublishEnter) {
            return;
        }

        int index = findBannerIndex(banners);
        if (index == -1) {
            return;
        }
        // The trimmed key becomes bannerId, which names the PreferenceStore keys and the dismissal
        // entry for this banner.
        bannerId = banners[index].getBannerKey().trim();
        if (opBannerView == null) {
            //noinspection ConstantConditions
            opBannerView =
                (OperationBannerView) ((ViewStub) rootLayout.findViewById(R.id.vs_op_banner_view)).inflate();
        }
        opBannerView.setBannerCallback(bannerCallback);
        opBannerView.bind(getActivity(), banners[index]);
    }

    private int findBannerIndex(OperationItem[] banners) {
        // No banner is picked while skipSaveEnter is set or while the watermark tip is still due.
        if (skipSaveEnter || shouldShowWatermarkTips()) {
            return -1;
        }
        int stickerIndex = -1;
        int filterIndex = -1;
        int defaultIndex = -1;
        // The loop runs from last to first, so within each category the lowest eligible index
        // wins.
        for (int i = banners.length - 1; i >= 0; i--) {
            boolean isSameDay =
                    ExifUtils.isToday(PreferenceStore.getInstance().getLong("sys_op_banner_show_date" + banners[i].getBannerKey().trim(), 0));
            // Every banner whose stored date is not today gets today's date and a count of 0, even
            // banners that are then left out.
            if (!isSameDay) {
                PreferenceStore.getInstance().setLong("sys_op_banner_show_date" + banners[i].getBannerKey().trim(), System.currentTimeMillis());
                PreferenceStore.getInstance().setInt("sys_op_banner_daily_show_time" + banners[i].getBannerKey().trim(), 0);
            }
            // Eligible means not dismissed, an image URL matching WEB_URL, and a count below
            // dailyCount. A missing daily_count parses as 0, so that banner is never eligible.
            if (!dismissedBannerIds.contains(banners[i].getBannerKey().trim())
                    && Patterns.WEB_URL.matcher(banners[i].getImageUrl()).matches()
                    && PreferenceStore.getInstance().getInt("sys_op_banner_daily_show_time" + banners[i].getBannerKey().trim(), 0) < banners[i].dailyCount) {
                // Bound banners match a sticker when bindType is 0 or a filter when bindType is 1,
                // by source id. A bound banner never becomes the default, even with no match.
                if (banners[i].bindFlag != 0) {
                    for (int j = 0; j < banners[i].bindSourceIds.length; j++) {
                        if (banners[i].bindType == 0 &&
                                banners[i].bindSourceIds[j] == mEffectId) {
                            stickerIndex = i;
                            break;
                        }
                        if (banners[i].bindType == 1 &&
                                banners[i].bindSourceIds[j] == filterId) {
                            filterIndex = i;
                            break;
                        }
                    }
                    continue;
                }
                defaultIndex = i;
            }
        }
        // A sticker match beats a filter match, and a filter match beats an unbound banner. -1
        // means none.
        if (stickerIndex != -1) {
            return stickerIndex;
        }
        if (filterIndex != -1) {
            return filterIndex;
        }
        return defaultIndex;
    }

    private void updateBannerMargin() {
        if (opBannerView == null) {
            return;
        }
        int statusBarHeight = 0;
        // When a navigation bar is shown, 35dp is taken off the bottom margin.
        if (NavBarUtils.isSupported() && NavBarUtils.isNavBarShown(getContext())) {
            statusBarHeight = ScreenMetrics.dp2px(35);
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) opBannerView.getLayoutParams();
        // Ratio 0 or gridId 4 uses the full margin, ratio 2 the square margin, and ratio 1 the
        // wide margin. Other ratios keep the existing margin.
        if (cameraRatio == 0 || 4 == gridId) {
            layoutParams.bottomMargin =
                (int) AppConfig.getInstance().getContext().getResources().getDimension(
                    R.dimen.dec_banner_bottom_margin_full) - statusBarHeight;
        } else if (cameraRatio == 2) {
            layoutParams.bottomMargin =
                (int) AppConfig.getInstance().getContext().getResources().getDimension(
                    R.dimen.dec_banner_bottom_margin_square) - statusBarHeight;
        } else if (cameraRatio == 1) {
            layoutParams.bottomMargin =
                (int) AppConfig.getInstance().getContext().getResources().getDimension(
                    R.dimen.dec_banner_bottom_margin_wide) - statusBarHeight;
        }
        opBannerView.setLayoutParams(layoutParams);
    }

    @Override
    public void setBottomButtonsVisible(boolean isVisible) {
        super.setBottomButtonsVisible(isVisible);
        // The banner is shown or hidden together with the bottom buttons.
        if (opBannerView != null) {
            opBannerView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    private OperationItem[] parseOperationBanners() {
        // Blank or missing JSON, a missing or empty "operations" array, or malformed JSON all
        // return null.
        String json = PreferenceStore.getInstance().getString("sys_op_decorate_pic_json", "");
        if (ExifUtils.isBlank(json)) {
            return null;
        }
        try {
            JSONObject root = new JSONObject(json);
            JSONArray operations = root.optJSONArray("operations");
            int length = operations == null ? 0 : operations.length();
            if (length == 0) {
                return null;
            }

            OperationItem[] banners = new OperationItem[length];
            for (int i = 0; i < length; i++) {
                JSONObject banner = operations.optJSONObject(i);
                // Each entry's URLs, binding, daily count, action, share text, weight and project
                // name are copied into an OperationItem. Missing ints default to 0.
                String icon = banner.optString("icon_url");
                String link = banner.optString("deeplink_url");
                OperationItem item = new OperationItem(icon, link);
                item.bindFlag = banner.optInt("bind_flag", 0);
                item.bindType = banner.optInt("bind_type", 0);
                item.dailyCount = banner.optInt("daily_count");
                item.actionType = banner.optInt("action_type", 0);
                item.shareText = banner.optString("share_info");
                item.weight = banner.optInt("weight");
                item.setProjectName(banner.optString("project_name"));
                item.setBindSourceIds(banner.optJSONArray("bindSourceIDs"));
                banners[i] = item;
            }
            return banners;
        } catch (JSONException e) {
            Logger.e("FragmentDecorate.Picture", "setBannerData error : " + e.getMessage());
        }
        return null;
    }

    @Override
    protected void onPageLeave() {
        super.onPageLeave();
        // After storage permission is granted, the unwatermarked picture is saved to
        // getSaveDir(false). Then the edit and post pages are notified, and a watermarked copy is
        // written in the background.
        requestStoragePermission("picture", new PermissionCallback() {

            @Override
            public void onGranted() {
                savePicture(new PictureSaveCallback() {
                    @Override
                    public void onPictureSaved(String picPath, @PictureSaveType int saveType) {
                        notifyEditPage(picPath);
                        notifyPostPage(picPath);
                        saveBitmapInBackground();
                    }
                }, getSaveDir(false));
            }
        });
    }

    private void saveBitmapInBackground() {
        // Cleared first and filled in on a pool thread, so readers see null until the background
        // save finishes, and "" if it fails.
        savedBitmapPath = null;
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                savedBitmapPath = saveWatermarkedBitmap(captureEditedBitmap(), getFileDirectory());
            }
        }, "saveBitmap");
    }

    private String savedBitmapPath;

    @Override
    protected void onSaveAction() {
        // The send-tips flag is added as 1 or 0 and the merged params are stored as publish
        // params. The enter-post report is skipped on a publish entry.
        JSONObject params = buildShareReport(1);
        JSONObject enterParams = CameraReportManager.getInstance()
                                    .appendMediaParams(params, "pic", String.valueOf(sendTipsPending ? 1 : 0));
        CameraReportManager.getInstance().setPublishParams(enterParams.toString());
        if (!isPublishEnter) {
            CameraReportManager.getInstance().reportEnterPost("pic", params);
            DataReportManager.getInstance().report("enter_moment_post_page", params, StatsPltf.TOUTIAO);
        }
    }

    private void notifyPostPage(String picPath) {
        // Without a callback nothing happens, not even finish. An empty path reports failure.
        if (editorCallback == null) {
            return;
        }
        if (!TextUtils.isEmpty(picPath)) {
            DecorateConfig.mode = phoneDirection;
            FaceuPublisherData decorateData = buildDecorateItem(picPath, 0);
            editorCallback.onPublish(decorateData);
        } else {
            editorCallback.onPublishFailed();
        }
        // On a publish entry the page finishes after notifying.
        if (isPublishEnter) {
            finish();
        }
    }

    private void notifyEditPage(String picPath) {
        // Same flow as notifyPostPage, but a good path goes to onDecorateSaved instead of
        // onPublish.
        if (editorCallback == null) {
            return;
        }
        if (!TextUtils.isEmpty(picPath)) {
            DecorateConfig.mode = phoneDirection;
            FaceuPublisherData decorateData = buildDecorateItem(picPath, 0);
            editorCallback.onDecorateSaved(decorateData);
        } else {
            editorCallback.onPublishFailed();
        }
        if (isPublishEnter) {
            finish();
        }
    }


    public void loadWatermarkImage(String url) {
        ImageCache.INSTANCE.loadBitmap(getContext(), url, new ImageCache.ImageLoadCallback() {
            @Override
            public void onSuccess(@NotNull String key, @NotNull Bitmap bitmap) {
                // A recycled bitmap is ignored. Otherwise an immutable ARGB_8888 copy is set, and
                // a failed load leaves the current icon.
                if (!bitmap.isRecycled()) {
                    watermarkView.setImageBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, false));
                }
            }

            @Override
            public void onFailed() {
            }
        });
    }

    @Override
    public EditData getEditData() {
        JSONObject params = buildShareReport(1);
        putRemoveAcne(params);
        DataReportManager.getInstance().report("click_edit_picture", params, StatsPltf.TOUTIAO);
        String saveDir = getFileDirectory();
        String picPath = watermarkAndSave(getBitmap(picturePath), saveDir, true);
        return new EditData(0, picPath, false,
                "", 0, "", "camera");

    }

    protected Bitmap loadBitmapFromPath(String path) {
        // An empty path or a decoding exception gives the shared placeholder bitmap.
        if (TextUtils.isEmpty(path)) {
            return CameraPreviewCapture.getInstance().getPlaceholderBitmap();
        } else {
            try {
                Bitmap bitmap = BitmapFileSaver.decodeFileSafely(path);
                return bitmap;
            } catch (Exception e) {
                e.printStackTrace();
                return CameraPreviewCapture.getInstance().getPlaceholderBitmap();
            }
        }
    }

    protected Bitmap getBitmap(String path) {
        // BitmapFactory.decodeFile returns null for an unreadable file instead of throwing. So the
        // placeholder appears only for an empty path or an exception, and a bad file yields null.
        if (TextUtils.isEmpty(path)) {
            return CameraPreviewCapture.getInstance().getPlaceholderBitmap();
        } else {
            try {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                return bitmap;
            } catch (Exception e) {
                e.printStackTrace();
                return CameraPreviewCapture.getInstance().getPlaceholderBitmap();
            }
        }
    }

    @Override
    protected void onSaveAndSendGranted() {
        if (getActivity() == null) {
            return;
        }
        // A picture already saved on this page is passed on again with a toast instead of being
        // saved twice.
        if (!TextUtils.isEmpty(savedPicPath) && editorCallback != null) {
            DecorateConfig.mode = phoneDirection;
            FaceuPublisherData picItem = buildDecorateItem(savedPicPath, 0);
            editorCallback.onDecorateSaved(picItem);
            Toast savedToast = ToastUtils.makeText(getContext(), R.string.str_save_pic_success, Toast.LENGTH_SHORT);
            savedToast.setGravity(Gravity.CENTER, 0, 0);
            savedToast.show();
            Logger.i("FragmentDecorate.Picture", "has saved picture");
        } else {
            Logger.i("FragmentDecorate.Picture", "start save picture");
            hasSaveBehavior = true;
            disableButtons();
            // saveCopy is true, so a watermarked copy goes to getSavePath(false) while the
            // unwatermarked picture is returned. The path is kept in savedPicPath only on success.
            savePictureWithBitmap(new PictureSaveCallback() {
                @Override
                public void onPictureSaved(String picPath, @PictureSaveType int saveType) {
                    if (getActivity() == null) {
                        return;
                    }
                    enableButtons();
                    if (editorCallback == null) {
                        return;
                    }
                    if (!TextUtils.isEmpty(picPath)) {
                        savedPicPath = picPath;
                        DecorateConfig.mode = phoneDirection;
                        FaceuPublisherData decorateData = buildDecorateItem(picPath, 0);
                        editorCallback.onDecorateSaved(decorateData);
                        Toast savedToast = ToastUtils.makeText(getContext(), R.string.str_save_pic_success, Toast.LENGTH_SHORT);
                        savedToast.setGravity(Gravity.CENTER, 0, 0);
                        savedToast.show();
                    } else {
                        savedPicPath = null;
                        editorCallback.onPublishFailed();
                        Toast errorToast = ToastUtils.makeText(getContext(), R.string.str_save_failed, Toast.LENGTH_SHORT);
                        errorToast.setGravity(Gravity.CENTER, 0, 0);
                        errorToast.show();
                    }
                }
            }, getSavePath(false), true);
            // The event, timing log and reports run right away, not when the save finishes.
            ShootActionEvent event = new ShootActionEvent();
            event.actionType = -1;
            event.shootEnabled = comeFromMultiCamera;
            event.shootTimestamp = enterTime;
            EventCenter.getInstance().post(event);
            Logger.i("FragmentDecorate.Picture", "static_savePicEnd:" + System.nanoTime() / 1000);
            DebugTimer.getInstance().end("save_pic_time");
            JSONObject params = buildShareReport(1);
            DataReportManager.getInstance().report("click_publish_and_save", params);
        }
    }

    FaceuPublisherData buildDecorateItem(String picPath, int type) {
        // The type is passed through, and the item carries the current decorate edit text.
        return new FaceuPublisherData(picPath, type, "", null, "", 0, 0, getDecorateEditText());
    }

    private void showShareGuideThenSave(final Bitmap bitmap){
        // Login success or an already-shown guide closes the dialog on the UI thread and saves to
        // the gallery. When the guide has not been shown yet, it is shown and nothing is saved.
        onSaveAndSendClickListenerDispatch(new ShareGuideCallback() {
            @Override
            public void onLoginResult(boolean isLoggedIn) {
                if(isLoggedIn){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (shareGuideDialog != null && shareGuideDialog.isShowing()) {
                                shareGuideDialog.dismiss();
                                shareGuideDialog = null;
                            }
                        }
                    });
                    saveToGalleryAndShow(bitmap);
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
                        }
                    });
                    saveToGalleryAndShow(bitmap);
                } else {
                    ShareGuideReporter.Companion.showGuide(AppConfig.getInstance().getContext());
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * The file is written and media-scanned even without an editor callback; closeEditor runs
     * only with one.
     */
    private void saveToGalleryAndShow(Bitmap bitmap) {
        // The gallery file is unwatermarked and media-scanned. An empty path is still passed to
        // the callback if the write fails.
        String picPath = saveBitmapToFile(bitmap, getSaveDir(false), false);
        FaceuPublisherData decorateData = new FaceuPublisherData(picPath, 0, null, null, "", 0, 0, getDecorateEditText());
        if (editorCallback != null) {
            editorCallback.onGallerySaved(decorateData);
            closeEditor();
        }
    }

    /**
     * A static class holding only a weak reference, so the delayed post cannot keep a destroyed
     * fragment alive. If the fragment is gone, the task does nothing.
     */
    private static class ImageLoadTask implements Runnable {
        private WeakReference<FragmentDecoratePicture> pictureRef;

        ImageLoadTask(FragmentDecoratePicture view) {
            pictureRef = new WeakReference<>(view);
        }

        @Override
        public void run() {
            FragmentDecoratePicture picture = pictureRef.get();
            if (picture != null) {
                picture.adjustImageLayout(picture.pictureView);
            }
        }
    }

    @Override
    public void refreshOnStart() {

    }

    @Override
    protected void updateBottomButtons() {

    }

    @Override
    protected int getShareSceneType() {
        return 1;
    }

    @Override
    protected String getName() {
        return "FragmentDecorate.Picture";
    }

    /**
     * Gets the saved path on the main thread, with "" for failure. Types seen here are 0 from
     * doSaveOnly, 2 from savePictureWithBitmap, and 3 from banner saves.
     */
    interface PictureSaveCallback {

        void onPictureSaved(String picPath, @PictureSaveType int saveType);
    }

    /**
     * Declares no elements and no allowed values, so it only labels the int parameters.
     */
    @interface PictureSaveType {}
}
