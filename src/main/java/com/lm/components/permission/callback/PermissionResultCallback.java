package com.lm.components.permission.callback;

/**
 * Receives the outcome of a permission request.
 */
public interface PermissionResultCallback {

    void onResult(PermissionResult result);
}
