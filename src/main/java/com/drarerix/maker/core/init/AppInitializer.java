/*
 * Runs application startup. In the main process it initialises a fixed sequence of app modules and
 * SDKs; any other process does nothing. Config and database come first, and most modules are
 * initialised synchronously on the calling thread. Device info, remote settings, late modules and
 * cache cleanup are handed to ThreadPool tasks, the last one delayed 5 seconds. The constructor
 * stores the new object in a static field and keeps the context that every init step uses.
 */
package com.drarerix.maker.core.init;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Trace;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.lemon.faceu.compatibility.CompatibilityManager;
import com.lemon.faceu.contants.Constants;
import com.lemon.faceu.contants.UrlHostManagerV2;
import com.lemon.faceu.datareport.manager.DataReportManager;
import com.lemon.faceu.openglfilter.movie.MediaConfig;
import com.lemon.faceu.sdk.media.MediaSdk;
import com.lemon.faceu.sdk.utils.Logger;
import com.lm.components.report.applog.AppLogInfoService;
import com.lm.components.thread.ThreadPool;
import com.lm.components.thread.event.EventCenter;
import com.lm.components.thread.event.EventListener;
import com.lm.components.thread.event.Event;
import com.lm.components.thread.thread.TaskType;
import com.lm.components.utils.DebugUtils;
import com.lm.components.utils.DeviceUtils;
import com.lm.components.utils.ExifUtils;
import com.lm.components.utils.FileUtils;
import com.drarerix.maker.business.core.BusinessManager;
import com.drarerix.maker.business.operation.OperationManager;
import com.drarerix.maker.common.account.AppConfig;
import com.drarerix.maker.common.database.DatabaseManager;
import com.drarerix.maker.common.database.PreferenceStore;
import com.drarerix.maker.core.ablib.AbLibManager;
import com.drarerix.maker.core.ablib.AbLibRefresher;
import com.drarerix.maker.core.init.modules.CompatibilityModule;
import com.drarerix.maker.core.init.modules.DownloadModule;
import com.drarerix.maker.core.init.modules.EffectEngineModule;
import com.drarerix.maker.core.init.modules.GalleryModule;
import com.drarerix.maker.core.init.modules.KeepAliveModule;
import com.drarerix.maker.core.init.modules.NetModule;
import com.drarerix.maker.core.init.modules.OpenGlFilterModule;
import com.drarerix.maker.core.init.modules.PermissionModule;
import com.drarerix.maker.core.init.modules.ShareManager;
import com.drarerix.maker.core.init.modules.UpgradeModule;
import com.drarerix.maker.core.init.modules.CameraBaseModule;
import com.drarerix.maker.core.report.ReportModule;
import com.drarerix.maker.effect.executor.EffectRecommendCore;
import com.drarerix.maker.effect.executor.EffectSubCore;
import com.drarerix.maker.followingshot.holder.ShotSingleton;
import com.drarerix.maker.setting.general.command.CommandRegistry;

import java.io.File;

public class AppInitializer {

    private static AppInitializer instance;
    private Context mContext;

    public AppInitializer(Context context) {
        instance = this;
        mContext = context;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void onApplicationCreate() {
        long appCreateStartTime = System.currentTimeMillis();

        // Trace sections exist only from API 18, so both the begin and end calls are guarded by
        // the same check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Trace.beginSection("Fu#onApplicationCreate");
        }

        // The process is identified by comparing the current process with a fixed process name;
        // only the matching process gets module setup.
        if (isMainProcess()) {
            initModules();
        } else {
            onOtherProcessCreate();
        }

        // This timing covers only the synchronous work, not the tasks handed to ThreadPool.
        long costTime = System.currentTimeMillis() - appCreateStartTime;
        Logger.d("LaunchInitManger", "onApplicationCreate cost time = " + costTime);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Trace.endSection();
        }
    }

    // config Log
    private void initLogger() {
        // The log directory is placed under the app's internal files dir and created before
        // Logger.init, which receives it.
        Constants.LOG_DIR = mContext.getFilesDir().getPath() + File.separator + "logs";
        ExifUtils.mkdirs(Constants.LOG_DIR);
        boolean isLogToLogcat = isLogToLogcat();
        Logger.init(mContext, isLogToLogcat, Constants.LOG_DIR, "Fu", ".logcat");
        Logger.setLogcatEnabled(isLogToLogcat);
    }

    boolean isLogToLogcat() {
        boolean logToLogcat = false;
        String logToLogcatStr = DebugUtils.getDebugValue(mContext, "pref_log_to_logcat");
        if (!TextUtils.isEmpty(logToLogcatStr)) {
            // Only the exact string "true" enables logcat output; a missing, empty or any other
            // value leaves it off.
            logToLogcat = logToLogcatStr.equals("true");
        }
        return logToLogcat;
    }

    private void initModules() {

        // App config and the database are set up before any module, since later steps such as
        // initRemoteSettings read AppConfig.
        initCommonModules();

        new CompatibilityModule().init(mContext);

        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                CompatibilityManager.getInstance().loadDeviceInfo();
                DeviceUtils.getName();
            }
        }, "initDeviceInfo");

        initLogger();

        new EffectEngineModule().init(mContext);

        new UpgradeModule().init(mContext);

        new ReportModule().init(mContext);

        new DownloadModule().init(mContext);

        new NetModule().init(mContext);

        UrlHostManagerV2.init(mContext);

        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                initRemoteSettings();
            }
        }, "initRemoteSettings");

        // This runs after initLogger, so the level change and the message apply to the already
        // configured logger.
        if (DebugUtils.hasAssist(mContext)) {
            Logger.setLogLevel(0);
            Logger.i("LaunchInitManger", "have assist, log verbose message");
        }

        CommandRegistry.init();

        new OpenGlFilterModule().init(mContext);
        MediaSdk.initialize(mContext);
        new GalleryModule().init(mContext);
        initDataReport();

        new KeepAliveModule().init(mContext);
        new CameraBaseModule().init(mContext);

        new PermissionModule().init(mContext);

        EffectSubCore.Companion.getInstance().init();

        EffectRecommendCore.INSTANCE.init();

        BusinessManager.getInstance().init();
        OperationManager.getInstance().init();

        // Listens for the "ClearCacheEvent" event name and clears the ShotSingleton cache whenever
        // it arrives.
        EventCenter.getInstance().register("ClearCacheEvent", new EventListener() {
            @Override
            public void onEvent(Event event) {
                ShotSingleton.getInstance().clearCache();
            }
        });

        // Bitrates are applied near the end of startup, after the media-related modules have been
        // initialised.
        applyMediaBitrate();

        initDelayedModules(mContext);
        cleanVolatileCache();
    }

    private void onOtherProcessCreate() {

    }

    private boolean isMainProcess() {
        return ExifUtils.isCurrentProcess(mContext, "com.garreza.camera.youcam.makeup.photo.editor.plus");
    }

    private void initCommonModules() {
        AppConfig.initialize(mContext);
        DatabaseManager.getInstance().init();
    }

    private void initDataReport() {
        DataReportManager.init(mContext);
    }

    @WorkerThread
    private void initRemoteSettings() {
        // New or upgraded installs force the next AB refresh, which is set before the refresher
        // starts.
        if (AppConfig.getInstance().isNewUser() || AppConfig.getInstance().isUpgraded()) {
            AbLibManager.getInstance().setForceUpdate(true);
        }

        AbLibRefresher.getInstance().start();
    }

    private void applyMediaBitrate() {
        // Each preference defaults to MediaConfig's current value, so a missing key leaves that
        // bitrate unchanged. Example: if only the high key is stored, only the high bitrate
        // changes.
        int lowBitrate = PreferenceStore.getInstance().getInt(
                "sys_media_low_bitrate", MediaConfig.INSTANCE.getLowBitrate());
        int highBitrate = PreferenceStore.getInstance().getInt(
                "sys_media_high_bitrate", MediaConfig.INSTANCE.getHighBitrate());
        MediaConfig.INSTANCE.setLowBitrate(lowBitrate);
        MediaConfig.INSTANCE.setHighBitrate(highBitrate);
        Logger.i("MediaConfig", "高码率为：" + highBitrate + ", 低码率：" + lowBitrate);
    }


    // modules that should be initialized later.
    private static void initDelayedModules(final Context context) {
        // The whole block runs on one pool task, so share setup, the device-id log and display
        // init happen in that order, off the startup thread.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                ShareManager shareManager = new ShareManager();
                shareManager.init(context);

                String deviceId = AppLogInfoService.getInstance().getServerDeviceId();
                // The device id is logged only when non-empty.
                if (!TextUtils.isEmpty(deviceId)) {
                    Logger.d("LaunchInitManger", "device_id " + deviceId);
                }
                DisplayInitializer.INSTANCE.init();
            }
        }, "fu-later-init");
    }

    private void cleanVolatileCache() {
        // Cleanup runs only when a cache dir exists and no trash dir is present, so the move never
        // targets an existing trash dir.
        if (FileUtils.exists(Constants.volatileCacheDir) && !FileUtils.exists(Constants.volatileCacheTrashDir)) {
            ThreadPool.executeDelayed(new Runnable() {
                @Override
                public void run() {
                    // Moving the cache to the trash dir and then deleting it separates the old
                    // contents from the live path. Recreating the cache dir afterwards leaves an
                    // empty, usable cache.
                    FileUtils.moveFile(Constants.volatileCacheDir, Constants.volatileCacheTrashDir);
                    FileUtils.safeDeleteFileOrDir(Constants.volatileCacheTrashDir);
                    ExifUtils.mkdirs(Constants.volatileCacheDir);
                }
            }, "removeVolatileCache", TaskType.IO, 5000L);
        }
    }
}
