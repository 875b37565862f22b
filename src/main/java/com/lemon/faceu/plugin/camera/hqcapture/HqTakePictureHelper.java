/*
 * Decides, from repeated timing reports, when to turn on a high-quality capture mode, and stores
 * that mode and related flags in the shared PreferenceStore. checkHqCaptureTrigger counts
 * consecutive calls whose time exceeds a limit. Once the count reaches its threshold, it persists
 * the X-type flag and writes a picture size into the camera parameters. The counter and bitmap
 * size are static, so all callers share them.
 */
package com.lemon.faceu.plugin.camera.hqcapture;

import com.lemon.faceu.sdk.utils.Logger;
import com.lm.fucamera.config.CameraParameters;
import com.drarerix.maker.common.database.PreferenceStore;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

public class HqTakePictureHelper {

    private static int sBitmapW, sBitmapH;
    /**
     * Count of consecutive over-limit calls; a short time or a trigger resets it to zero.
     */
    private static int sHqCaptureCount = 0;
    private static long sHqCaptureInvalidTime = 2000;   // 超过该时长才计数
    private static int sHqCaptureValidTime = 1;         // 触发所需的连续次数
    private static String TAG = "HqCaptureHelper";

    public static void setBitmapSize(int w, int h) {
        sBitmapW = w;
        sBitmapH = h;
        Logger.i(TAG, "sBitmapW: " + sBitmapW + "  sBitmapH: " + sBitmapH);
    }

    /**
     * Does nothing when neetLock is false or the X-type flag is already 1, so the counter only
     * advances while the mode is off.
     */
    public static void checkHqCaptureTrigger(boolean neetLock, long arrayTime, CameraParameters parameters) {
        if (!neetLock || isHqWithXTypeEnabled()) {
            return;
        }
        // With the threshold of 1, a single arrayTime of 2500 makes the count 1 and fires at once,
        // while a time of 2000 or less resets the count.
        if (arrayTime > sHqCaptureInvalidTime) {
            ++sHqCaptureCount;
        } else {
            sHqCaptureCount = 0;
        }

        // 连续超时次数达到阈值后开启高品质拍照并调整图片尺寸
        if (sHqCaptureCount >= sHqCaptureValidTime) {
            sHqCaptureCount = 0;
            setHqWithXType(1);
            applyPictureSize(parameters);
        }
    }

    @Target(ElementType.PARAMETER)
    @interface CaptureMode {
    }

    /**
     * A missing key reads as 0, so the mode is off by default; only a stored 1 counts as enabled.
     */
    public static boolean isHqWithXTypeEnabled() {
        return PreferenceStore.getInstance().getInt("user_high_quality_with_x_type", 0) == 1;
    }

    /**
     * Flushing right after the write persists the value immediately; any value other than 1 reads
     * back as disabled.
     */
    public static void setHqWithXType(int hq) {
        PreferenceStore.getInstance().setInt("user_high_quality_with_x_type", hq);
        PreferenceStore.getInstance().flush();
    }

    public static boolean isHqWithVideoTypeEnabled() {
        return PreferenceStore.getInstance().getInt("user_high_quality_with_video_type", 0) == 1;
    }

    public static void setHqWithVideoType(int hq) {
        PreferenceStore.getInstance().setInt("user_high_quality_with_video_type", hq);
        PreferenceStore.getInstance().flush();
    }

    public static boolean isHqWith3xTypeEnabled() {
        return PreferenceStore.getInstance().getInt("user_high_quality_with_3x_type", 0) == 1;
    }


    /**
     * Null parameters are skipped, although the flag has already been saved by then.
     */
    private static void applyPictureSize(CameraParameters parameters) {
        if (parameters != null) {
            parameters.setInt("fu_camera_picture_size", 2560);
        }
    }

    /**
     * 是否启用高品质拍照配置
     */
    public static boolean isHqCaptureConfigEnabled() {
        // Unlike the other flags, this one defaults to 1, so it is enabled unless a different
        // value is stored.
        return PreferenceStore.getInstance().getInt("sys_enable_hq_capture_config", 1) == 1;
    }
}
