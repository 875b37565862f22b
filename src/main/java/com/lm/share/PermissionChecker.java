package com.lm.share;

/**
 * Asks the app whether a runtime permission is granted.
 */
public interface PermissionChecker {
    boolean hasPermission(String permission);
}
