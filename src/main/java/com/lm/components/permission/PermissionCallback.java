package com.lm.components.permission;

import java.util.ArrayList;

/**
 * The app's hooks into every permission request, set once with PermissionHelper.init: the
 * default guide and the reports of each system popup and answer.
 */
public abstract class PermissionCallback {

    /**
     * Shows the guide to the settings for permissions denied for good, when the request has no
     * guide of its own and wants tips.
     */
    protected abstract void showPermissionGuide(ArrayList<String> permissionNames, PermissionRequestBuilder builder);

    /**
     * The system popup is shown for the permission.
     */
    protected abstract void onPermissionShow(String permissionType, String enterFrom);

    /**
     * The user answered for the permission: granted, or denied and possibly for good.
     */
    protected abstract void onPermissionResult(String permissionType, String enterFrom, boolean granted,
                                               boolean deniedForever);
}
