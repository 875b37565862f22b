package com.lm.components.permission.callback;

import java.util.ArrayList;
import java.util.List;

/**
 * Outcome of one permission request: which permissions are granted, which denied, and which of
 * the denied ones the system will no longer ask for.
 */
public class PermissionResult {

    public final List<String> grantedPermissions = new ArrayList<>();
    public final List<String> deniedPermissions = new ArrayList<>();
    /**
     * Denied with "don't ask again"; a subset of deniedPermissions.
     */
    public final List<String> deniedForeverPermissions = new ArrayList<>();
}
