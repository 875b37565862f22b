package com.lemon.faceu.performance;

/**
 * The moments of the launch (application and camera screen), in milliseconds since the epoch.
 */
public final class LaunchTimeRecorder {
    public static long attachBaseContextTime;
    public static long onCreateStartTime;
    public static long onCreateEndTime;
    public static long multiCreateStart;
    public static long multiCreateEnd;
    public static long multiInitViewStart;
    public static long multiInitViewEnd;
    public static long multiResumeTime;

    private LaunchTimeRecorder() {
    }
}
