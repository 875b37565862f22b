package com.lemon.faceu.plugin.camera.report;

import com.lemon.faceu.datareport.manager.DataReportManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Frame reports of the camera (what effect, filter and beauty a shot or a restart ran with),
 * written through DataReportManager. Reports are counted per camera session; stop (the camera
 * paused) writes the session's summary and starts a new session.
 */
public final class CameraDataReporter {
    private static final CameraDataReporter INSTANCE = new CameraDataReporter();

    private int reportCount;
    private long sessionStart = System.currentTimeMillis();

    private CameraDataReporter() {
    }

    public static CameraDataReporter getInstance() {
        return INSTANCE;
    }

    /** Writes one frame report; called from pool threads. */
    public synchronized void report(JSONObject frameReport) {
        reportCount++;
        DataReportManager.getInstance().report("camera_frame_report",
                frameReport == null ? new JSONObject() : frameReport);
    }

    /** Ends the session: writes how many reports it had and how long it ran. */
    public synchronized void stop() {
        JSONObject summary = new JSONObject();
        try {
            summary.put("report_count", reportCount);
            summary.put("duration", System.currentTimeMillis() - sessionStart);
        } catch (JSONException e) {
            // Only numbers are put: cannot fail.
        }
        DataReportManager.getInstance().report("camera_frame_session", summary);
        reportCount = 0;
        sessionStart = System.currentTimeMillis();
    }
}
