/*
 * Ties the main page's create, resume and destroy callbacks to app-wide services. onPageCreate
 * starts a timer and a report, schedules a keep-alive start three seconds later, posts a created
 * event, restarts result checks, adds idle tasks on API 23 and above, and registers a listener
 * that requests global config again and resets stored values when an AuthStatusEvent arrives.
 * onPageResume requests global config when the session has not started or more than an hour has
 * passed since the last request; that time is static and so shared by all instances. Each
 * onPageCreate needs a matching onPageDestroy to unregister the listener. notifyFirstFrameDrawn
 * forwards the first frame once per process.
 */
package com.drarerix.maker.core;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.text.TextUtils;

import com.android.maya_faceu_android.record.FirstFrameCallback;
import com.lemon.faceu.debug.DebugTimer;
import com.lemon.faceu.datareport.manager.DataReportManager;
import com.lemon.faceu.keepalive.KeepAliveManager;
import com.lemon.faceu.openglfilter.gpuimage.config.FilterConfig;
import com.lemon.faceu.sdk.utils.Logger;
import com.lm.components.report.applog.AppLogInfoService;
import com.lm.components.thread.event.Event;
import com.lm.components.utils.ContextUtils;
import com.lm.components.thread.event.EventCenter;
import com.lm.components.thread.event.EventListener;
import com.drarerix.maker.common.account.AppConfig;
import com.drarerix.maker.common.database.PreferenceStore;
import com.drarerix.maker.common.events.MainActivityCreatedEvent;
import com.drarerix.maker.common.coverage.CoverageUploader;
import com.drarerix.maker.followingshot.checks.RxResultChecks;
import com.drarerix.maker.upgrade.AppUpgradeUtils;

import my.maya.android.sdk.service_seek.ServiceLocator;

public class MainPageLifecycle {

    /**
     * Wall-clock time of the last config request; it starts at 0, so the first resume in a process
     * always exceeds the one-hour window.
     */
    private static long lastActiveTime;
    /**
     * Set at create from isSameVersion, so after a version change the next resume always requests
     * config.
     */
    private boolean sessionStarted;

    private Runnable keepAliveTask = new Runnable() {
        @Override
        public void run() {
            startKeepAlive();
        }
    };
    /**
     * Static latch: once a callback has been posted, later calls return early for the life of the
     * process.
     */
    private static boolean firstFrameDispatched = false;

    private EventListener authStatusListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            GlobalConfigScene globalConfigSetting = new GlobalConfigScene();
            // The four flags together make mask 0x307, which asks for every config kind.
            globalConfigSetting.requestGlobalConfig(
                    GlobalConfigScene.FLAG_REQUEST_CHECKCONFIG
                            | GlobalConfigScene.FLAG_REQUEST_APPCFG
                            | GlobalConfigScene.FLAG_REQUEST_UPGRADE
                            | GlobalConfigScene.FLAG_REQUEST_SHOOTINGREC);

            // 更新 effect 与 filter 结构信息
            com.lemon.faceu.datareport.params.ReportParams.refresh();
            Logger.i("FuLifeCycleCompatible", "update effect struct");
            PreferenceStore.getInstance().setLong(20204, 0);
            PreferenceStore.getInstance().setInt(20214, 0);
            Logger.i("FuLifeCycleCompatible", "update filter struct");
            PreferenceStore.getInstance().setLong(1013, 0);
            PreferenceStore.getInstance().setInt(1014, 0);

            Logger.i("FuLifeCycleCompatible", "login event listener");
            AppConfig.getInstance().setRegionFlag(true);
        }
    };

    public void onPageCreate() {
        long onCreateStart = SystemClock.uptimeMillis();
        sessionStarted = AppConfig.getInstance().isSameVersion();
        DebugTimer.getInstance().begin("mainActivity_launch_time");
        DataReportManager.getInstance().report("main_activity_onCreate");
        // Runs startKeepAlive 3000 ms later on the main thread; it is never removed, so it still
        // fires if the page is destroyed first.
        new Handler(Looper.getMainLooper()).postDelayed(keepAliveTask, 1000 * 3);

        MainActivityCreatedEvent mainActivityCreatedEvent = new MainActivityCreatedEvent();
        EventCenter.getInstance().post(mainActivityCreatedEvent);

        RxResultChecks.resetChecks();
        RxResultChecks.startChecks();

        // Looper.getQueue, used to add idle handlers, needs API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            registerIdleHandlers();
        }

        com.lemon.faceu.main.init.MainPageInitializer.init();
        // onPageDestroy unregisters this same listener instance.
        EventCenter.getInstance().register("AuthStatusEvent", authStatusListener);
        Logger.i("FuLifeCycleCompatible", "onPageCreate stop, duration = " + (
                SystemClock.uptimeMillis() - onCreateStart));
    }

    public void onPageResume() {
        // clear upgrade tag
        if (AppConfig.getInstance().isClearUpgradeTag()) {
            AppUpgradeUtils.clearUpgradeRecord();
        }

        //same session, not check config
        long curTime = System.currentTimeMillis();
        // 1h timeout and different version
        if ((curTime - lastActiveTime > 3600 * 1000)
                || !sessionStarted) {
            boolean isNewUser = AppConfig.getInstance().isNewUser();
            // 老用户冷启动
            if (!sessionStarted && !isNewUser) {
                AppConfig.getInstance().setOldState("2");
            }
            sessionStarted = true;
            GlobalConfigScene globalConfigSetting = new GlobalConfigScene();
            globalConfigSetting.requestGlobalConfig(
                    GlobalConfigScene.FLAG_REQUEST_CHECKCONFIG
                            | GlobalConfigScene.FLAG_REQUEST_APPCFG
                            | GlobalConfigScene.FLAG_REQUEST_UPGRADE
                            | GlobalConfigScene.FLAG_REQUEST_SHOOTINGREC);
            // Taken right after enqueueing, not on success, so a failed request still holds off
            // the next one for an hour.
            lastActiveTime = System.currentTimeMillis();
        }

        // Runs on every resume, whether or not config was requested.
        FilterConfig.pageResumed = true;
        KeepAliveManager.start(AppConfig.getInstance().getContext());
    }

    public void onPageDestroy() {
        // Destroy uploads coverage and unregisters the listener, but does not cancel the delayed
        // keep-alive task.
        CoverageUploader.uploadCoverage(ContextUtils.getContext());
        EventCenter.getInstance().unregister("AuthStatusEvent", authStatusListener);
    }


    private void startKeepAlive() {
        KeepAliveManager.start(AppConfig.getInstance().getContext());
    }

    /**
     * Add load-free tasks, where applications can execute tasks that are not urgent
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void registerIdleHandlers() {
        Looper.getMainLooper().getQueue().addIdleHandler(new MessageQueue.IdleHandler() { //无消息  等待任务
            @Override
            public boolean queueIdle() {
                // Returning false removes the idle handler after its first run, so the flush
                // happens once per registration.
                PreferenceStore.getInstance().flush();
                return false;
            }
        });

        // idle handler to get serverDeviceId
        Looper.getMainLooper().getQueue().addIdleHandler(new MessageQueue.IdleHandler() { //无消息  等待任务
            @Override
            public boolean queueIdle() {
                // Both branches return false, so this handler is also removed after one run.
                boolean recorded = TextUtils.isEmpty(AppLogInfoService.getInstance().getServerDeviceId()) ? false : true;
                if (recorded) {
                    return false;
                } else {
                    return false;
                }
            }
        });
    }


    public void notifyFirstFrameDrawn() {
        if (firstFrameDispatched)
            return;
        // With no FirstFrameCallback service found, the latch stays false and a later call tries
        // again.
        final FirstFrameCallback callback = ServiceLocator.getService(FirstFrameCallback.class);
        if (callback != null) {
            // The callback runs later on the main thread, and the latch is set at once, so a later
            // call does not post a second time.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onFirstFrameDraw();
                }
            });
            firstFrameDispatched = true;
            Logger.i("FuLifeCycleCompatible", "callback onFirstFrameDraw");
        }
    }
}
