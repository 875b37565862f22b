// Stand-in for the Tencent X5 web view SDK: there is no X5 core, the system web view is used.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Starts the web view core; here it reports at once that the system web view is in use. */
public class QbSdk {

    /** Told when the core is ready; {@code onViewInitFinished(false)} means the system web view. */
    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static void initX5Environment(Context context, final PreInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCoreInitFinished();
                callback.onViewInitFinished(false);
            }
        });
    }
}
