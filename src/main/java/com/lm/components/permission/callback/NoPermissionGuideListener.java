package com.lm.components.permission.callback;

import com.lm.components.permission.PermissionRequestBuilder;

import java.util.ArrayList;

/**
 * Shows the request's own guide when permissions are denied for good.
 */
public interface NoPermissionGuideListener {

    void onShowGuide(ArrayList<String> permissions, PermissionRequestBuilder builder);
}
