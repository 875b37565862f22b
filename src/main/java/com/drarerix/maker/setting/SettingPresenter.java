/*
 * Presenter for a settings screen. The constructor binds it to its view, and each contract method
 * handles one entry: it reports an analytics event, writes preferences, launches an activity or
 * web page, or runs background work. Cache size is gathered asynchronously from the app settings
 * service, two cache layers and a cache folder. Clearing runs on the thread pool and wraps its
 * work in onToggle calls on the view. The gallery entry installs a multi-select handler that
 * confirms deletions and shares up to nine items.
 */
package com.drarerix.maker.setting;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.android.maya_faceu_android.service_app_settings.CacheSizeCallback;
import com.lemon.faceu.contants.Constants;
import com.lemon.faceu.contants.UrlHostManagerV2;
import com.lemon.faceu.datareport.manager.DataReportManager;
import com.lemon.faceu.datareport.manager.StatsPltf;
import com.lemon.faceu.sdk.utils.Logger;
import com.lemon.faceu.uimodule.view.UnsavedExitDialog;
import com.lemon.faceu.web.WebJsLauncher;
import com.lemon.pieffect.EffectEngineWrapper;
import com.lm.components.imagecache.ImageCache;
import com.lm.components.permission.PermissionHelper;
import com.lm.components.thread.ThreadPool;
import com.lm.components.thread.event.EventCenter;
import com.drarerix.maker.common.utlis.ChannelUtils;
import com.lm.components.utils.FileUtils;
import com.lm.components.utils.ScreenUtils;
import com.drarerix.maker.common.account.AppConfig;
import com.drarerix.maker.common.cache.CacheManager;
import com.drarerix.maker.common.cache.ClearableCache;
import com.drarerix.maker.common.database.PreferenceStore;
import com.drarerix.maker.common.events.ClearCacheEvent;
import com.drarerix.maker.gallery.GalleryRequest;
import com.drarerix.maker.gallery.MediaItem;
import com.drarerix.maker.gallery.MultiSelectHandler;
import com.drarerix.maker.setting.general.OpenSourceActivity;
import com.drarerix.maker.setting.general.SettingContract;
import com.drarerix.maker.setting.general.preference.SwitchPreference;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingPresenter implements SettingContract.SettingPresenter {

    /**
     * Set once in the constructor. The openRegion runnable also calls it from a thread-pool
     * thread, so its onToggle must accept a call off the main thread.
     */
    private SettingContract.SettingListener view;

    SettingPresenter(SettingContract.SettingListener view) {
        this.view = view;
        // Binding here means the view holds this presenter before any other method can be called.
        this.view.bindPresenter(this);
    }

    @Override
    public void setScaleListener(final SettingContract.FloatCallback callback) {
        // Starts from the size that the settings service reports. It then adds the primary and
        // secondary cache sizes, each counted only when that cache is a ClearableCache and 0
        // otherwise, and finally the size of the cache folder on disk.
        SettingServices.appSettings.computeCacheSize(new CacheSizeCallback() {
            @Override
            public void onSizeResult(long fileSize) {
                long size =
                        (CacheManager.getPrimaryCache() instanceof ClearableCache)
                                ? ((ClearableCache) CacheManager.getPrimaryCache()).getSize() : 0;
                fileSize += size;
                size =
                        (CacheManager.getSecondaryCache() instanceof ClearableCache) ? ((ClearableCache) CacheManager.getSecondaryCache())
                                .getSize() : 0;
                fileSize += size;
                size = FileUtils.getFolderSize(new File(Constants.CACHE_DIR));
                fileSize += size;
                // size in MB, rounded to one decimal place
                double cache = Math.round(fileSize / 1024f / 1024f * 10);
                // cache now holds ten times the MB value as a whole number. For example, 5,505,024
                // bytes is 5.25 MB; times 10 gives 52.5, rounding gives 53, and dividing by 10
                // gives 5.3.
                cache = cache / 10.0;
                callback.onValueChanged((float) cache);
            }
        });

    }

    @Override
    public void openRegion(Context context) {
        // Clears caches. On the calling thread it reports the click, refreshes the view and zeroes
        // two numbered preference entries, all before the clearing work is queued.
        DataReportManager.getInstance().report("click_clean_cache", StatsPltf.TOUTIAO, StatsPltf.UM);
        view.refresh();
        PreferenceStore.getInstance().setInt(20204, 0);
        PreferenceStore.getInstance().setLong(20214, 0L);

        // Runs on the thread pool under the name passed as the second argument. onToggle(true) and
        // onToggle(false) wrap the synchronous clearing steps so the view can show progress.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                view.onToggle(true);

                if (CacheManager.getPrimaryCache() instanceof ClearableCache) {
                    ((ClearableCache) CacheManager.getPrimaryCache()).tryClearCache();
                }

                if (CacheManager.getSecondaryCache() instanceof ClearableCache) {
                    ((ClearableCache) CacheManager.getSecondaryCache()).tryClearCache();
                }
                FileUtils.deleteDirectory(Constants.CACHE_DIR);
                ImageCache.INSTANCE.clearCache();
                // Posted only after the disk and image caches are cleared, so listeners that
                // reload see empty caches.
                EventCenter.getInstance().post(new ClearCacheEvent());
                view.onToggle(false);
                // Started after onToggle(false) with an empty callback, so the view is neither
                // kept waiting for it nor told when it finishes.
                SettingServices.appSettings.clearCache(new CacheSizeCallback() {
                    @Override
                    public void onSizeResult(long fileSize) {

                    }
                });
            }
        }, "try clear cache");
    }

    @Override
    public void openAbout(Activity activity) {
        DataReportManager.getInstance().report("click_feedback", StatsPltf.TOUTIAO, StatsPltf.UM);
        // Both events are reported for one tap. The page URL is read from preference entry 21011.
        DataReportManager.getInstance().report("enter_feedback_page", StatsPltf.TOUTIAO, StatsPltf.UM);

        String url = PreferenceStore.getInstance().getString(21011);
        new WebJsLauncher().openWebPage(activity, url);
    }

    @Override
    public void openLanguage(Context context) {
        // Implicit intent limited to this app's package. Without FLAG_ACTIVITY_NEW_TASK, the
        // context must be an Activity for startActivity to succeed.
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setAction("com.lemon.faceu.new.setting.enter.camerasettingactivity");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        context.startActivity(intent);
    }

    @Override
    public void bindSwitch(SwitchPreference preference) {
        String clickTag;
        // Writes the preference's current checked state back unchanged and mirrors it as 1 or 0 in
        // sys_enable_beauty_opt.
        if (preference.isChecked()) {
            preference.setChecked(true);
            PreferenceStore.getInstance().setInt("sys_enable_beauty_opt", 1);
            clickTag = "on";
        } else {
            preference.setChecked(false);
            PreferenceStore.getInstance().setInt("sys_enable_beauty_opt", 0);
            clickTag = "off";
        }

        int beClick = PreferenceStore.getInstance().getInt("sys_beauty_be_clicked", 0);
        // Records only the first toggle: once the flag is 1, later calls leave it alone.
        if (beClick == 0) {
            beClick = 1;
            PreferenceStore.getInstance().setInt("sys_beauty_be_clicked", beClick);
        }

        JSONObject object = new JSONObject();

        try {
            // The reported payload is {"click":"on"} or {"click":"off"}, matching the state stored
            // above.
            object.put("click", clickTag);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        DataReportManager.getInstance().report("click_remove_acne_setting", object, StatsPltf.TOUTIAO);
    }

    @Override
    public void setSwitchOne(boolean isChecked) {
        JSONObject object = new JSONObject();

        try {
            object.put("status", AppConfig.getInstance().isDenoisingSwitcher() ? "on" : "off");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reports the new state, then stores it as AppConfig's denoising switch.
        DataReportManager.getInstance().reportSwitch("click_setting_camera_fill_light", isChecked);
        AppConfig.getInstance().setDenoisingSwitcher(isChecked);
    }

    /**
     * 镜像模式
     *
     * @param isChecked 是否开启
     */
    @Override
    public void setSwitchTwo(boolean isChecked) {
        Map<String, String> map = new HashMap<>();
        map.put("click", isChecked ? "on" : "off");

        DataReportManager.getInstance()
                .report("click_mirror_mode_setting", map, new StatsPltf[]{StatsPltf.TOUTIAO});
        int state = isChecked ? 1 : 0;
        // Checked stores 1 and unchecked stores 0. flush writes the store at once; the other
        // setters here do not flush.
        PreferenceStore.getInstance().setInt("sys_disable_camera_mirror", state);
        PreferenceStore.getInstance().flush();
    }

    @Override
    public void setSwitchThree(boolean isChecked) {
        // Inverted: checking the switch turns male makeup off in the effect engine while storing 1
        // in sys_is_gender_beauty_enable.
        EffectEngineWrapper.setMaleMakeupEnabled(!isChecked);
        int state = isChecked ? 1 : 0;
        PreferenceStore.getInstance().setInt("sys_is_gender_beauty_enable", state);
        Logger.i("SettingPresenter", "is open genderBeauty:%b", isChecked);
        DataReportManager.getInstance().reportSwitch("click_gender_identity_switch", isChecked);
    }

    @Override
    public void openFeedback(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.drarerix.maker.activity.NewWaterMarkActivity");
        // NEW_TASK lets this start from a non-Activity context, and the package limits the action
        // to this app.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(context.getPackageName());
        context.startActivity(intent);
    }

    @Override
    public void openPrivacy(Context context) {
        Intent intent = new Intent();
        // Opens the gallery-path configuration screen the same way: a package-scoped implicit
        // action with the default category and a new task.
        intent.setAction("com.drarerix.maker.activity.open.ConfigGalleryPathActivity");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(context.getPackageName());
        context.startActivity(intent);
    }


    @Override
    public void openTerms(Context context) {
        // Returns without opening the gallery when the "other" permission group is blocked.
        if (PermissionHelper.isBlocked("other")) {
            return;
        }

        DataReportManager.getInstance().report("click_gallery");

        new GalleryRequest.Builder()
                .setHandler(new MultiSelectHandler() {
                    @Override
                    public void onAction(@NotNull Activity activity, int action, @NotNull List<MediaItem> list,
                            @NotNull final Function1<? super Boolean, Unit> callback) {
                        // Action 0 asks before deleting. Confirm calls callback with false and
                        // then dismisses; cancel only dismisses and never calls callback.
                        if (action == 0) {
                            final UnsavedExitDialog dialog = new UnsavedExitDialog(activity);
                            dialog.setConfirmListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    callback.invoke(false);
                                    dialog.dismiss();
                                }
                            });

                            dialog.setCancelListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    dialog.dismiss();
                                }
                            });

                            // For one item, type 0 selects the picture message and type 1 the
                            // video message; a single item of any other type leaves the content
                            // unset. For several items, the count fills the format, e.g. 3 for
                            // three items.
                            if (list.size() == 1) {
                                MediaItem mediaItem = list.get(0);
                                if (mediaItem.getType() == 0) {
                                    dialog.setContent(activity.getString(R.string.gallery_delete_one_pic));
                                } else if (mediaItem.getType() == 1) {
                                    dialog.setContent(activity.getString(R.string.gallery_delete_one_video));
                                }
                            } else {
                                dialog.setContent(String.format(activity.getString(R.string.str_confirm_delete_pic_video), list.size()));
                            }

                            dialog.setCancelText(activity.getString(R.string.str_cancel));
                            dialog.setConfirmText(activity.getString(R.string.str_delete));
                            dialog.show();

                        } else if (action == 1) {
                            // Action 1 shares. With more than nine items, an OK-only notice
                            // appears instead, and confirming it calls callback with false. Any
                            // other action value is ignored.
                            if (list.size() > 9) {
                                final UnsavedExitDialog dialog = new UnsavedExitDialog(activity);
                                dialog.setConfirmListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        callback.invoke(false);
                                        dialog.dismiss();
                                    }
                                });
                                dialog.setCancelVisibility(View.GONE);
                                dialog.setContent(activity.getString(R.string.share_tip_too_many_media));
                                dialog.setConfirmText(activity.getString(R.string.str_ok));
                                dialog.show();
                                return;
                            }
                            // One to nine items go straight to sharing, and callback is not called
                            // on this path.
                            SettingPresenter.shareMedia(activity, list);
                        }

                    }

                    @Override
                    public void onCancel() {

                    }

                })
                .setMode(1).setScreenWidth(ScreenUtils.getScreenWidth(context))
                .build().open(context);
    }

    /**
     * Builds one share intent from the paths of the selected items. The intent type depends on how
     * many items are pictures (type 0) versus any other type, which is counted as video.
     */
    private static void shareMedia(Context context, List<MediaItem> selectData) {
        int imageCount = 0;
        int videoCount = 0;
        ArrayList<String> stringList = new ArrayList<>();
        for (MediaItem mediaItem : selectData) {
            // Items without a path are dropped and not counted.
            if (mediaItem.getPath() == null) {
                continue;
            }

            stringList.add(mediaItem.getPath());
            if (mediaItem.getType() == 0) {
                imageCount++;
            } else {
                videoCount++;
            }
        }

        Intent intent = null;
        // For example, two pictures and one video give a mixed intent, and only videos give a
        // video intent. If every path was null, no intent is built and nothing starts.
        if (imageCount > 0 && videoCount > 0) {
            intent = ShareIntentHelper.createMixedShareIntent(context.getResources().getString(R.string.app_send), stringList);
        } else if (videoCount > 0) {
            intent = ShareIntentHelper.createVideoShareIntent(context.getResources().getString(R.string.app_send), stringList);
        } else if (imageCount > 0) {
            intent = ShareIntentHelper.createImageShareIntent(context.getResources().getString(R.string.app_send), stringList);
        }

        if (intent != null) {
            context.startActivity(intent);
        }
    }

    @Override
    public void openShare(Context context) {
        DataReportManager.getInstance().report("click_open_source_license", StatsPltf.TOUTIAO, StatsPltf.UM);

        // Explicit intent to the open-source licence screen, so no package or flags are set.
        context.startActivity(new Intent(context, OpenSourceActivity.class));
    }

    @Override
    public void openHelp(Context context) {
        Intent intent = new Intent();
        // Opens the camera preview screen through a package-scoped implicit action with NEW_TASK.
        intent.setAction("com.drarerix.maker.core.camera.CameraPreviewActivity");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(context.getPackageName());
        context.startActivity(intent);
    }

    @Override
    public void openRefund(Activity activity) {
        DataReportManager.getInstance().report("click_service_and_privacy_policy", StatsPltf.TOUTIAO,
                StatsPltf.UM);
        String url = getServiceUrl(activity.getApplicationContext());

        // Appends the current time in milliseconds as a v query parameter, so the opened URL
        // differs on every call.
        url = url + "?v=" + System.currentTimeMillis();
        new WebJsLauncher().openWebPage(activity, url);
    }

    @Override
    public void openLicense(Activity activity) {
        DataReportManager.getInstance().report("click_service_and_privacy_policy", StatsPltf.TOUTIAO,
                StatsPltf.UM);

        // Reports the same event name as openRefund; only the URL differs.
        String url = getPrivacyUrl(activity.getApplicationContext());
        url = url + "?v=" + System.currentTimeMillis();
        new WebJsLauncher().openWebPage(activity, url);
    }

    private String getServiceUrl(Context context) {
        // The alternate-channel check comes first and overrides the locale. Otherwise zh gets the
        // Chinese URL and every other language gets the default.
        if (ChannelUtils.isAlternateChannel()) {
            return UrlHostManagerV2.ALTERNATE_SERVICE_URL;
        }
        return isChineseLocale(context) ? UrlHostManagerV2.ZH_SERVICE_URL : UrlHostManagerV2.DEFAULT_SERVICE_URL;
    }

    /**
     * 隐私政策Url
     */
    private String getPrivacyUrl(Context context) {
        boolean isChinese = isChineseLocale(context);
        // Returns the same URL for every locale.
        return UrlHostManagerV2.PRIVACY_URL;
    }

    /**
     * 返回应用程序在系统配置中设置的语言,返回值为zh,en etc
     */
    private String getLocaleLanguage(Context context) {
        // Reads the primary locale from the resources' configuration. getLanguage returns only the
        // language code, e.g. zh for any Chinese region.
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        return language;
    }

    /**
     * Check Chinese by language.
     */
    private boolean isChineseLocale(Context context) {
        String language = getLocaleLanguage(context);
        // The match ignores case, so any region or script variant of Chinese counts.
        if ("zh".equalsIgnoreCase(language)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * refreshPage, onDestroy and start have empty bodies, so calling them has no effect.
     */
    @Override
    public void refreshPage() {
    }


    @Override
    public void onDestroy() {

    }

    @Override
    public void start() {
        // do nothing
    }
}
