package com.lm.components.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import com.lm.components.permission.callback.PermissionResult;
import com.lm.components.permission.callback.PermissionResultCallback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Runtime permissions: checks, requests through the asking activity, the scenes (enterFrom) with
 * a request in flight, the guide after a denial for good, and the app's settings page.
 */
public class PermissionHelper {

    public static final PermissionHelper INSTANCE = new PermissionHelper();

    private static Context sContext;
    private static PermissionCallback sCallback;
    private static final Set<String> sRequesting = new HashSet<>();

    /**
     * Sets the application context and the app's hooks.
     */
    public static void init(Context context, PermissionCallback callback) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sCallback = callback;
    }

    // ----- checks

    public static int checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    public static int checkSelfPermission(Context context, String permission) {
        return checkPermission(context, permission);
    }

    public static boolean hasPermission(Context context, String permission) {
        return checkPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Checks with the context given to init.
     */
    public static boolean hasPermission(String permission) {
        return hasPermission(sContext, permission);
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    // ----- requests

    /**
     * Asks for the request's permissions that are not granted yet, then calls back (when the
     * callback is not null) with all of them sorted into granted and denied. When all are granted
     * already, the callback runs at once without asking; with no activity to ask from, the missing
     * ones count as denied.
     */
    public static void request(final PermissionRequestBuilder builder, final PermissionResultCallback callback) {
        final PermissionResult result = new PermissionResult();
        final List<String> missing = new ArrayList<>();
        Activity activity = builder.getActivity();
        Context context = activity != null ? activity : sContext;
        for (String permission : builder.getPermissions()) {
            if (hasPermission(context, permission)) {
                result.grantedPermissions.add(permission);
            } else {
                missing.add(permission);
            }
        }
        if (missing.isEmpty() || activity == null) {
            result.deniedPermissions.addAll(missing);
            deliver(callback, result);
            return;
        }

        final String enterFrom = builder.getEnterFrom();
        sRequesting.add(enterFrom);
        for (String permission : missing) {
            if (sCallback != null) {
                sCallback.onPermissionShow(permission, enterFrom);
            }
        }
        final Activity asking = activity;
        PermissionRequestFragment.request(activity, missing.toArray(new String[0]),
                new PermissionRequestFragment.Listener() {
                    @Override
                    public void onAnswer(String[] permissions, int[] grantResults) {
                        for (String permission : missing) {
                            boolean granted = isGranted(permission, permissions, grantResults);
                            boolean forever = !granted && !asking.shouldShowRequestPermissionRationale(permission);
                            if (granted) {
                                result.grantedPermissions.add(permission);
                            } else {
                                result.deniedPermissions.add(permission);
                                if (forever) {
                                    result.deniedForeverPermissions.add(permission);
                                }
                            }
                            if (sCallback != null) {
                                sCallback.onPermissionResult(permission, enterFrom, granted, forever);
                            }
                        }
                        sRequesting.remove(enterFrom);
                        showGuideIfNeeded(builder, result);
                        deliver(callback, result);
                    }
                });
    }

    public static void requestPermission(PermissionRequestBuilder builder, PermissionResultCallback callback) {
        request(builder, callback);
    }

    /**
     * Sends the user to the app's settings page, where permissions denied for good can be
     * granted; with {@code newTask} the page opens in a new task.
     */
    public static void requestPermissions(Context context, boolean newTask) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (newTask || !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openAppSettings(Context context) {
        requestPermissions(context, false);
    }

    // ----- requests in flight, by scene

    /**
     * Whether a request from the scene is waiting for the user's answer.
     */
    public static boolean isRequesting(String enterFrom) {
        return sRequesting.contains(enterFrom);
    }

    public static boolean isRequestPending(String enterFrom) {
        return isRequesting(enterFrom);
    }

    public static boolean needRequest(String enterFrom) {
        return isRequesting(enterFrom);
    }

    public static boolean shouldRequest(String enterFrom) {
        return isRequesting(enterFrom);
    }

    public static boolean requestIfDenied(String enterFrom) {
        return isRequesting(enterFrom);
    }

    public static boolean isDenied(String enterFrom) {
        return isRequesting(enterFrom);
    }

    public static boolean isBlocked(String enterFrom) {
        return isRequesting(enterFrom);
    }

    public static boolean isPermissionMissing(String enterFrom) {
        return isRequesting(enterFrom);
    }

    // ----- names for reports

    /**
     * Short report name of a permission: camera, mic, storage, location, phone_state, or the
     * permission itself for any other.
     */
    public static String getPermissionName(String permission) {
        switch (permission) {
            case Manifest.permission.CAMERA:
                return "camera";
            case Manifest.permission.RECORD_AUDIO:
                return "mic";
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                return "storage";
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                return "location";
            case Manifest.permission.READ_PHONE_STATE:
                return "phone_state";
            default:
                return permission;
        }
    }

    /**
     * After a denial for good (of the main permission, when one is set) the request's own guide
     * shows, or else the app's default guide when the request wants tips.
     */
    private static void showGuideIfNeeded(PermissionRequestBuilder builder, PermissionResult result) {
        ArrayList<String> forever = new ArrayList<>(result.deniedForeverPermissions);
        if (forever.isEmpty()) {
            return;
        }
        String main = builder.getMainPermission();
        if (main != null && !forever.contains(main)) {
            return;
        }
        if (builder.getGuideListener() != null) {
            builder.getGuideListener().onShowGuide(forever, builder);
        } else if (builder.getGuideCallback() != null) {
            builder.getGuideCallback().onShowNoPermissionGuide(forever, builder);
        } else if (builder.isShowTips() && sCallback != null) {
            sCallback.showPermissionGuide(forever, builder);
        }
    }

    private static boolean isGranted(String permission, String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (permission.equals(permissions[i])) {
                return grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
        }
        return false;
    }

    private static void deliver(PermissionResultCallback callback, PermissionResult result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
