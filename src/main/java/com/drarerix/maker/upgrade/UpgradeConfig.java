package com.drarerix.maker.upgrade;

import android.app.Application;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Map;

/**
 * What the app tells the upgrade client: its identity, the device ids, where to run tasks and
 * where to log.
 */
public abstract class UpgradeConfig {

    /** Runs the client's background tasks. */
    public interface TaskPoster {
        void post(Runnable runnable);
    }

    /** Receives the client's logs and report events. */
    public interface UpgradeLogger {
        void reportEvent(String tag, Map<String, String> map);

        void i(String tag, String msg, @Nullable Throwable t);

        void e(String tag, String msg, @Nullable Throwable t);

        void onException(String tag, @NonNull Throwable t);

        void reportEventName(String tag);
    }

    public TaskPoster taskPoster;
    public UpgradeLogger logger;
    public int versionCode;
    public String versionName;
    public Application application;
    public int aid;
    public String appName;
    public String channel;

    public abstract String getServerDeviceId();

    public abstract String getInstallId();
}
