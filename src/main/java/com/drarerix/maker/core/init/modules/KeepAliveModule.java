/*
 * Registers app-wide lifecycle tracking and reacts to the app moving between foreground and
 * background. Foreground clears the keep-alive background flag, tags AppConfig and may cancel
 * notifications; background does the reverse, flushes preferences, posts a GoBackgroundEvent and
 * starts a background check on the pool. Activity resume and pause are forwarded to
 * DataReportManager.
 */
package com.drarerix.maker.core.init.modules;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.lemon.faceu.check.BackgroundChecker;
import com.lemon.faceu.datareport.manager.DataReportManager;
import com.lemon.faceu.keepalive.KeepAliveManager;
import com.lm.components.thread.ThreadPool;
import com.lm.components.thread.event.EventCenter;
import com.drarerix.maker.common.account.ActivityLifeCycleManager;
import com.drarerix.maker.common.account.AppConfig;
import com.drarerix.maker.common.database.PreferenceStore;
import com.drarerix.maker.common.events.GoBackgroundEvent;

/**
 * 保活相关参数配置
 *
 */
public class KeepAliveModule extends BaseModule {

    @Override
    protected void doInit(final Context context) {
        // The application context is cast to Application, so the context's application context
        // must be an Application or the cast throws.
        ActivityLifeCycleManager.getInstance().registerCallbacks((Application) context.getApplicationContext());
        ActivityLifeCycleManager.getInstance().addListener(new ActivityLifeCycleManager.ActivityLifecycleListener() {
            @Override
            public void onAppForeground() {
                // On foreground, the background flag is cleared and the tag is set. This app's
                // notifications are cancelled only when PreferenceStore has an instance.
                KeepAliveManager.setInBackground(false);
                AppConfig.getInstance().setTagged(true);
                if (PreferenceStore.getInstance() != null) {
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancelAll();
                }
            }

            @Override
            public void onAppBackground() {
                KeepAliveManager.setInBackground(true);
                AppConfig.getInstance().setTagged(false);
                // Pending preference data is flushed on every background transition, skipped when
                // getInstance returns null.
                if (PreferenceStore.getInstance() != null) {
                    PreferenceStore.getInstance().flush();
                }
                EventCenter.getInstance().post(new GoBackgroundEvent());
                // 进入后台检测
                ThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The check runs on a pool task named background_check, so onAppBackground
                        // returns without waiting for it.
                        new BackgroundChecker().start();
                    }
                }, "background_check");
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Resume and pause pass the activity itself to DataReportManager.
                DataReportManager.getInstance().onResume(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                DataReportManager.getInstance().onPause(activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Only the default behaviour runs here; creation events get no extra handling.
                super.onActivityCreated(activity, savedInstanceState);
            }
        });
    }
}
