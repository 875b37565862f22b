package com.lemon.faceu.plugin.camera.middleware;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The statuses of the effects applied on the current page, and whether they work on faces or
 * bodies (an enabled status whose detect flags name "face" or "body").
 */
public class EffectStatusCenter {
    private static volatile List<EffectStatus> statusList = Collections.emptyList();

    public static void setStatusList(List<EffectStatus> list) {
        statusList = list == null ? Collections.<EffectStatus>emptyList() : new ArrayList<>(list);
    }

    public static List<EffectStatus> getStatusList() {
        return statusList;
    }

    public static void clear() {
        statusList = Collections.emptyList();
    }

    public static boolean isFaceDetected() {
        return needsDetection("face");
    }

    public static boolean isBodyDetected() {
        return needsDetection("body");
    }

    private static boolean needsDetection(String flag) {
        for (EffectStatus status : statusList) {
            String flags = status.getDetectFlags();
            if (!status.isDisable() && flags != null && flags.contains(flag)) {
                return true;
            }
        }
        return false;
    }
}
