package com.drarerix.maker.decorate.report;

/**
 * The report values of the video (or GIF) being recorded and decorated, beside the shared ones of
 * DecorateReportData; ReportHelper.buildReportJson(2) sends them.
 */
public class DecorateFaceReport extends DecorateReportData {
    private static DecorateFaceReport instance = new DecorateFaceReport();

    /** "on" while the screen is brightened for a front-camera shot, else "off". */
    public String mScreenBrightenStatus = "off";
    /** Aspect ratio of the video, "1:1" in square mode. */
    public String ratio = "";
    /** "1" when recorded in GIF (square) mode, else "0". */
    public String isGif = "";
    /** Length of the recording in seconds. */
    public long duration;
    public boolean longVideo;
    /** "on" or "off". */
    public String denoising = "";
    /** Name of the background music chosen, "empty" when none. */
    public String bgm = "";
    /** "1" when the original sound is kept, "0" when muted. */
    public String isOriginalSound = "";
    public String musicId = "";
    public String musicRank = "";

    public static synchronized DecorateFaceReport getInstance() {
        return instance;
    }

    /** The next getInstance() returns a fresh report with default values. */
    public static synchronized void resetInstances() {
        instance = new DecorateFaceReport();
    }
}
