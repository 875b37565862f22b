/*
 * Application subclass that applies the saved language before the base context is attached, then
 * splits start-up by process. The process that isMainProcess accepts runs the full chain in
 * initLibraries on the main thread and passes slower parts to pool threads. Any other process
 * starts a thread that sleeps ten seconds and then only sets up logging. LaunchTimeRecorder
 * receives timestamps at attach and around onCreate. The static instance is what getContext and
 * the monitor hooks return, so it is null until onCreate sets it.
 */
package com.drarerix.maker.core;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.annotation.NonNull;

import com.lemon.faceu.datareport.manager.DataReportManager;
import com.lemon.faceu.datareport.manager.StatsPltf;
import com.lemon.faceu.debug.DebugTimer;
import com.lemon.faceu.performance.LaunchTimeRecorder;
import com.lemon.faceu.performance.MonitorContext;
import com.lemon.faceu.performance.PerformanceMonitor;
import com.lemon.faceu.plugin.camera.config.CameraConfig;
import com.lemon.faceu.sdk.utils.Logger;
import com.lm.components.log.LogManager;
import com.lm.components.thread.ThreadPool;
import com.lm.components.utils.ExifUtils;
import com.lm.components.utils.PreferenceUtils;
import com.drarerix.maker.common.receiver.NetworkReceiver;

import java.util.HashMap;

public class SweetMakerApplication extends Application {
    /**
     * Set in onCreate and never cleared; null before then.
     */
    static SweetMakerApplication instance;

    @Override
    protected void attachBaseContext(Context base) {
        // The saved locale shapes the base context from the start: on API 24 and above a new
        // configuration context is attached, and below that the raw context.
        super.attachBaseContext(LocaleManager.wrapContextWithLocale(base));
        LaunchTimeRecorder.attachBaseContextTime = System.currentTimeMillis();
    }

    @Override
    public void onCreate() {
        LaunchTimeRecorder.onCreateStartTime = System.currentTimeMillis();
        DebugTimer.getInstance().begin("application_oncreate_time");
        super.onCreate();
        // instance is set before any initialiser runs, because getContext() and the MonitorContext
        // read it.
        instance = this;
        initPreCreate();
        if (!isMainProcess()) {
            // non-main processes wait before their minimal initialization, on a thread of their
            // own, so the process's main thread goes on to its services at once
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // An interrupt ends the wait early, and logging is still set up.
                        Thread.sleep(10000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    initSubprocessLogging();
                }
            }, "subprocess-init").start();
            // Other processes leave here, so the rest of onCreate, including the locale update,
            // runs only in the main process.
            return;
        }
        AppInitializer.checkAppProcess(this);
        initLibraries();
        AppInitializer.onCreateHook(this);
        // The end time is taken before the locale is applied, so setAppLocale is not counted in
        // the launch span.
        LaunchTimeRecorder.onCreateEndTime = System.currentTimeMillis();

        // An empty saved tag resolves to the system default locale.
        LocaleManager.setAppLocale(this, LocaleManager.getSavedLanguage(this));
    }

    /**
     * Initialize all third-party libraries and core systems
     */
    private void initLibraries() {
        // Logging is set up first so that failures in the steps below, such as native library
        // loading, can be logged.
        LogManager.getInstance().init();
        loadNativeLibraries();
        com.lemon.faceu.ktmain.KtMain.init(this, "faceu_oversea");
        // This fully qualified class is a separate initializer from the same-named one in this
        // package called on the next line.
        new com.drarerix.maker.core.init.AppInitializer(this).onApplicationCreate();
        // Runs the compatibility, directory and debug setup on a pool thread; nothing here waits
        // for it.
        AppInitializer.startInitialize(instance);
        PreferenceUtils.preload("pref_bugly_dev_device_config");
        PreferenceUtils.preload("pref_debug_tinker_config");
        // The timer started at the top of onCreate ends here, before receivers, crash handling and
        // monitoring are set up, so those steps are outside the measured span.
        DebugTimer.getInstance().end("application_oncreate_time");
        registerSystemReceivers();
        com.lemon.ltcommon.crash.CrashManager.getInstance().init(this);
        PerformanceMonitor.init(new MonitorContext() {
            @NonNull
            @Override
            public Context getContext() {
                return instance;
            }

            @Override
            public void runTask(@NonNull Runnable task, @NonNull String name) {
                ThreadPool.execute(task, name);
            }

            @Override
            public void reportEvent(@NonNull String event, HashMap<String, Object> map) {
                DataReportManager.getInstance().report(event, map, new StatsPltf[0]);
            }
        });
        enableCameraPlugin();
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Upgrade setup runs on a pool thread; onCreate does not wait for it.
                AppInitializer.initUpgradeSdk(SweetMakerApplication.this);
            }
        }, "initUpgrade");
    }

    /**
     * Loads the ffmpeg and fumedia native libraries.
     */
    private void loadNativeLibraries() {
        // Both loads share one try, so a failure loading ffmpeg skips fumedia.
        try {
            System.loadLibrary("ffmpeg");
            System.loadLibrary("fumedia");
        } catch (Exception e) {
            Logger.e("FuApplication", "load ffmpeg so error", e);
        }
    }


    /**
     * Minimal initialization for processes other than the main one
     */
    private void initSubprocessLogging() {
        LogManager.getInstance().init();
        AppInitializer.checkAppProcess(this);
    }

    /**
     * Register system broadcast receivers
     */
    private void registerSystemReceivers() {
        IntentFilter downloadFilter = new IntentFilter();
        downloadFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Registered on the application context; NetworkReceiver is given only download-complete
        // broadcasts.
        this.getApplicationContext().registerReceiver(new NetworkReceiver(), downloadFilter);

        IntentFilter networkChangeFilter = new IntentFilter();
        networkChangeFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkChangeFilter.addAction(Intent.ACTION_SCREEN_ON);
        // Screen-on broadcasts also arrive, but NetworkChangeReceiver acts only on connectivity
        // changes.
        this.getApplicationContext().registerReceiver(new NetworkChangeReceiver(), networkChangeFilter);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android calls onTerminate only in emulated processes, so this cleanup does not run on a
        // normal shutdown.
        DataReportManager.getInstance().onDestroy();
    }

    /**
     * Get the global context
     */
    public static Context getContext() {
        return instance;
    }

    /**
     * Determines whether the current process is the main process.
     *
     * @return whether the current process is the main process
     */
    private boolean isMainProcess() {
        return ExifUtils.isCurrentProcess(this, "com.garreza.camera.youcam.makeup.photo.editor.plus");
    }

    private void enableCameraPlugin() {
        CameraConfig.setEnabled(true);
    }

    private void initPreCreate() {
    }
}
