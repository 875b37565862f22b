/*
 * Collects one permission request for PermissionHelper.request: the scene key (enterFrom) under
 * which the request is tracked while in flight, an ordered list of distinct permissions, the
 * asking activity, and the guide choices. Static factories create instances, and chained setters
 * that return this configure them. PermissionHelper reads them through the package-private
 * getters.
 */
package com.lm.components.permission;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.lm.components.permission.callback.NoPermissionGuideListener;
import com.lm.components.permission.callback.PermissionGuideCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * One permission request: the scene it comes from (enterFrom), the permissions, the activity or
 * fragment that asks, and how a denial for good is guided.
 */
public class PermissionRequestBuilder {

    private final String enterFrom;
    /**
     * Keeps insertion order without duplicates, and PermissionHelper checks and asks in this
     * order.
     */
    private final List<String> permissions = new ArrayList<>();
    private Activity activity;
    private String mainPermission;
    private boolean showTips = true;
    private NoPermissionGuideListener guideListener;
    private PermissionGuideCallback guideCallback;

    /**
     * Each varargs entry goes through addPermission, so duplicates are dropped: create("s",
     * CAMERA, CAMERA) holds one CAMERA.
     */
    private PermissionRequestBuilder(String enterFrom, String... permissions) {
        this.enterFrom = enterFrom;
        for (String permission : permissions) {
            addPermission(permission);
        }
    }

    public static PermissionRequestBuilder create(String enterFrom, String... permissions) {
        return new PermissionRequestBuilder(enterFrom, permissions);
    }

    public static PermissionRequestBuilder single(String enterFrom, String permission) {
        return new PermissionRequestBuilder(enterFrom, permission);
    }

    public static PermissionRequestBuilder multiple(String enterFrom, String[] permissions) {
        return new PermissionRequestBuilder(enterFrom, permissions);
    }

    /**
     * Adds a permission unless it is already in the request.
     */
    public PermissionRequestBuilder addPermission(String permission) {
        if (!permissions.contains(permission)) {
            permissions.add(permission);
        }
        return this;
    }

    public PermissionRequestBuilder setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public PermissionRequestBuilder with(Activity activity) {
        return setActivity(activity);
    }

    public PermissionRequestBuilder build(Activity activity) {
        return setActivity(activity);
    }

    /**
     * Asks from the fragment's activity.
     */
    public PermissionRequestBuilder setFragment(Fragment fragment) {
        // getActivity() is null for a fragment that is not attached; then PermissionHelper.request
        // asks nothing and reports every missing permission as denied.
        return setActivity(fragment.getActivity());
    }

    public PermissionRequestBuilder build(Fragment fragment) {
        return setFragment(fragment);
    }

    /**
     * Only a denial for good of this permission brings up the guide.
     */
    public PermissionRequestBuilder setMainPermission(String permission) {
        // With null, the default, any permission denied for good brings up the guide; otherwise a
        // denial for good of other permissions alone shows none.
        this.mainPermission = permission;
        return this;
    }

    /**
     * Whether the app's default guide may show after a denial for good (true unless set).
     */
    public PermissionRequestBuilder setShowTips(boolean showTips) {
        // Only read when neither a guide listener nor a guide callback is set, and only effective
        // if PermissionHelper.init supplied a callback.
        this.showTips = showTips;
        return this;
    }

    public PermissionRequestBuilder setGuideListener(NoPermissionGuideListener listener) {
        // Takes precedence over the guide callback and the default guide when both are set.
        this.guideListener = listener;
        return this;
    }

    public PermissionRequestBuilder setGuideCallback(PermissionGuideCallback callback) {
        this.guideCallback = callback;
        return this;
    }

    public String getEnterFrom() {
        return enterFrom;
    }

    /**
     * Returns the live list rather than a copy, so later addPermission calls show through.
     */
    List<String> getPermissions() {
        return permissions;
    }

    Activity getActivity() {
        return activity;
    }

    String getMainPermission() {
        return mainPermission;
    }

    boolean isShowTips() {
        return showTips;
    }

    NoPermissionGuideListener getGuideListener() {
        return guideListener;
    }

    PermissionGuideCallback getGuideCallback() {
        return guideCallback;
    }
}
