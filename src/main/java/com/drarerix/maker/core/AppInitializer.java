package com.drarerix.maker.core;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lemon.faceu.contants.Constants;
import com.lemon.faceu.datareport.manager.DataReportManager;
import com.lemon.faceu.debug.DebugSettings;
import com.lemon.faceu.debug.DebugTimer;
import com.lemon.faceu.sdk.utils.Logger;
import com.lm.components.report.applog.AppLogInfoService;
import com.lm.components.thread.ThreadPool;
import com.lm.components.utils.ExifUtils;
import com.drarerix.maker.common.account.AppConfig;
import com.drarerix.maker.common.utlis.ChannelUtils;
import com.drarerix.maker.upgrade.UpgradeConfig;
import com.drarerix.maker.upgrade.UpgradeManager;

import java.util.Map;

/**
 * 用于App的各种工具类初始化
 */
public class AppInitializer {

    @NonNull
    private Application appContext;

    private AppInitializer(@NonNull Application context) {
        appContext = context;
    }

    /**
     * Initializes application-wide services asynchronously.
     *
     * @param application The application context.
     */
    public static void startInitialize(Application application) {
        ThreadPool.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        new AppInitializer(application).runInitSteps();
                    }
                },
                "startInitialize"
        );
    }

    /**
     * Executes all initialization steps in sequence.
     */
    private void runInitSteps() {
        initCompatibility();
        initPreferenceDefaults();
        initDebugTools();
    }

    /**
     * Initializes device compatibility configuration.
     */
    private void initCompatibility() {
        com.lemon.faceu.compatibility.CompatibilityManager.getInstance().loadConfig();
    }

    /**
     * Prepares the storage directories defined in Constants.
     */
    private void initPreferenceDefaults() {
        ExifUtils.createDirectory(Constants.ROOT_DIR, true);
        ExifUtils.mkdirs(Constants.IMAGE_DIR);
        ExifUtils.mkdirs(Constants.VIDEO_DIR);
        ExifUtils.mkdirs(Constants.CACHE_DIR);
        ExifUtils.mkdirs(Constants.AUDIO_DIR);
        ExifUtils.mkdirs(Constants.TEMP_DIR);
        ExifUtils.mkdirs(Constants.THUMBNAIL_DIR);
        ExifUtils.mkdirs(Constants.EFFECT_DIR);
        ExifUtils.mkdirs(Constants.MODEL_DIR);
        ExifUtils.mkdirs(Constants.FILTER_DIR);
        ExifUtils.mkdirs(Constants.FONT_DIR);
        ExifUtils.mkdirs(Constants.LOG_DIR);
        ExifUtils.mkdirs(Constants.DOWNLOAD_DIR);
        ExifUtils.mkdirs(Constants.MUSIC_DIR);
        ExifUtils.mkdirs(Constants.STICKER_DIR);
        ExifUtils.mkdirs(Constants.CRASH_DIR);
        ExifUtils.mkdirs(Constants.CONFIG_DIR);
    }

    /**
     * Initializes debug utilities.
     */
    private void initDebugTools() {
        DebugSettings debugSettings = DebugSettings.from(appContext);
        DebugTimer.getInstance().init(debugSettings);
    }

    /**
     * Checks whether the current process is one of the app's processes; nothing further is done.
     *
     * @param context The application context.
     */
    public static void checkAppProcess(Context context) {
        if (!isAppProcess(context)) {
            return;
        }
    }

    /**
     * Determines if the current process is the main, push or push service process.
     *
     * @param context The application context.
     * @return True if the current process is one of the app's processes.
     */
    private static boolean isAppProcess(Context context) {
        return ExifUtils.isCurrentProcess(context, "com.garreza.camera.youcam.makeup.photo.editor.plus")
                || ExifUtils.isCurrentProcess(context, "com.garreza.camera.youcam.makeup.photo.editor.plus:push")
                || ExifUtils.isCurrentProcess(context, "com.garreza.camera.youcam.makeup.photo.editor.plus:pushservice");
    }

    /**
     * Initializes the upgrade SDK configuration.
     *
     * @param application The application context.
     */
    public static void initUpgradeSdk(Application application) {
        // Configure upgrade SDK with server device ID and install ID
        UpgradeConfig upgradeConfig = new UpgradeConfig() {
            @Override
            public String getServerDeviceId() {
                return AppLogInfoService.getInstance().getServerDeviceId();
            }

            @Override
            public String getInstallId() {
                return AppLogInfoService.getInstance().getInstallId();
            }
        };

        // Set task poster for background execution
        upgradeConfig.taskPoster = new UpgradeConfig.TaskPoster() {
            @Override
            public void post(Runnable runnable) {
                ThreadPool.execute(runnable, "iUpgradeTaskPoster");
            }
        };

        // Set logger implementation for upgrade SDK
        upgradeConfig.logger = new UpgradeConfig.UpgradeLogger() {
            @Override
            public void reportEvent(String tag, Map<String, String> map) {
                DataReportManager.getInstance().report(tag, map);
            }

            @Override
            public void i(String tag, String msg, @Nullable Throwable t) {
                Logger.i(tag, msg);
            }

            @Override
            public void e(String tag, String msg, @Nullable Throwable t) {
                // The Throwable overload is used only when one is present.
                if (t == null) {
                    Logger.e(tag, msg);
                } else {
                    Logger.e(tag, msg, t);
                }
            }

            @Override
            public void onException(String tag, @NonNull Throwable t) {
            }

            @Override
            public void reportEventName(String tag) {
                DataReportManager.getInstance().report(tag);
            }
        };

        // Configure app info for upgrade SDK
        upgradeConfig.versionCode = AppConfig.getInstance().getCurrentVersionCode();
        // This matches the value returned by AppInfoProvider.getVersion.
        upgradeConfig.versionName = "5.1.4";
        upgradeConfig.application = application;
        upgradeConfig.aid = Constants.AID;
        upgradeConfig.appName = Constants.APP_NAME;
        upgradeConfig.channel = ChannelUtils.getChannel(application);

        // Initialize upgrade SDK
        UpgradeManager.getInstance().init(upgradeConfig);
    }


    public static void onCreateHook(Context context) {
    }
}
