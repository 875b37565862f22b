/* Stand-in for the QQ open SDK (not served): shares complete at once and report back. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/**
 * Entry of the QQ SDK. There is no QQ app here, so each share completes on the next main-loop turn
 * and its listener gets onComplete.
 */
public class Tencent {

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, android.os.Bundle params, IUiListener listener) {
        complete(listener);
    }

    public void shareToQzone(Activity activity, android.os.Bundle params, IUiListener listener) {
        complete(listener);
    }

    public void publishToQzone(Activity activity, android.os.Bundle params, IUiListener listener) {
        complete(listener);
    }

    /**
     * Hands a QQ activity result to the listener; the stand-in has none to hand on.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    private static void complete(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(new JSONObject());
            }
        });
    }
}
