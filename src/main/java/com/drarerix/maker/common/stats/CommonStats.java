package com.drarerix.maker.common.stats;

import com.lemon.faceu.datareport.manager.DataReportManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Shot counters shared by the camera screens: each shot is reported with the version of the
 * camera that took it and the running count of this process.
 */
public final class CommonStats {
    private static int pictureShots;
    private static int videoShots;

    private CommonStats() {
    }

    public static synchronized void recordPictureShot(String version) {
        pictureShots++;
        report("pic", version, pictureShots);
    }

    public static synchronized void recordVideoShot(String version) {
        videoShots++;
        report("video", version, videoShots);
    }

    private static void report(String type, String version, int count) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("version", version);
        params.put("count", String.valueOf(count));
        DataReportManager.getInstance().report("camera_shot_count", params);
    }
}
