package com.drarerix.maker.business.guide;

import android.app.Activity;

import com.lm.components.permission.PermissionHelper;
import com.lm.components.permission.PermissionRequestBuilder;
import com.lm.components.permission.callback.PermissionResult;
import com.lm.components.permission.callback.PermissionResultCallback;

/**
 * The permission guides the camera offers once it has the camera permission: the one-time
 * notification prompt, and the storage request the saved pictures need.
 */
public class PermissionGuideHelper {
    private final Activity activity;

    public PermissionGuideHelper(Activity activity) {
        this.activity = activity;
    }

    /** Shows the notification prompt when NotifyPermissionGuide's conditions hold. */
    public void checkNotifyGuide() {
        NotifyPermissionGuide.INSTANCE.showIfNeeded(activity, "", "camera");
    }

    /** Asks for storage when it is missing, so shots can be saved. */
    public void checkStorageGuide() {
        if (activity == null || PermissionHelper.hasPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            return;
        }
        PermissionHelper.request(PermissionRequestBuilder.single("camera",
                "android.permission.WRITE_EXTERNAL_STORAGE").setActivity(activity), new PermissionResultCallback() {
            @Override
            public void onResult(PermissionResult result) {
                // The camera reads the permission again when it saves; nothing to keep here.
            }
        });
    }
}
