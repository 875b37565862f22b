package com.drarerix.maker.common.config;

import com.drarerix.maker.common.display.ScreenMetrics;
import com.lm.camerabase.utils.CameraInfoUtils;

/**
 * Process-wide state shared by the camera and the editors: the current effect, the page and
 * media type, the camera ratio and the height of the bottom panel.
 */
public class CommonConfig {

    /** The effect id that means "no effect". */
    private static final long NO_EFFECT = -413L;

    private static long currentEffectId = NO_EFFECT;
    private static long savedEffectId = NO_EFFECT;
    private static long effectTime;
    private static int savedIndex;
    private static int editType;
    private static int cameraRatio;
    private static int cameraBottomHeight;
    private static boolean inCamera;
    private static boolean fromCamera;
    private static boolean inVideo;
    private static boolean active;
    private static boolean effectMode;
    private static boolean deformationValid;

    // The effect on screen now, in the camera or an editor.

    public static void setCurrentEffectId(long effectId) {
        currentEffectId = effectId;
    }

    public static void setAppliedEffectId(long effectId) {
        currentEffectId = effectId;
    }

    public static long getCurrentEffectId() {
        return currentEffectId;
    }

    public static long getEffectId() {
        return currentEffectId;
    }

    public static long getCameraEffectId() {
        return currentEffectId;
    }

    public static long getEditEffectId() {
        return currentEffectId;
    }

    public static long getSelectedEffectId() {
        return currentEffectId;
    }

    public static long getStickerId() {
        return currentEffectId;
    }

    public static long getStickerEffectId() {
        return currentEffectId;
    }

    public static long getShareStickerId() {
        return currentEffectId;
    }

    /** The effect a share comes from. */
    public static long getSourceId() {
        return currentEffectId;
    }

    public static boolean isUsingSticker() {
        return currentEffectId != NO_EFFECT;
    }

    /** The id that clears the effect. */
    public static long getResetEffectId() {
        return NO_EFFECT;
    }

    // The camera's last effect, reselected when the camera opens again.

    public static void saveEffectId(long effectId) {
        savedEffectId = effectId;
    }

    public static long getSavedEffectId() {
        return savedEffectId;
    }

    public static long getLastEffectId() {
        return savedEffectId;
    }

    public static long getInitialEffectId() {
        return savedEffectId;
    }

    public static void saveIndex(int index) {
        savedIndex = index;
    }

    public static int getSavedIndex() {
        return savedIndex;
    }

    // Duration of the applied effect.

    public static void setEffectTime(long time) {
        effectTime = time;
    }

    public static long getCameraDuration() {
        return effectTime;
    }

    public static long getEditDuration() {
        return effectTime;
    }

    public static long getStickerDuration() {
        return effectTime;
    }

    /** Stickers start at the beginning of the clip. */
    public static long getStickerStart() {
        return 0L;
    }

    // Page: camera or editor, and what the editor shows (1001 picture, 1002 video).

    public static void setCameraPage(boolean camera) {
        inCamera = camera;
    }

    public static void setInCamera(boolean camera) {
        inCamera = camera;
    }

    public static void setCameraMode(int mode) {
        inCamera = mode != 0;
    }

    public static boolean isCameraPage() {
        return inCamera;
    }

    public static boolean isCameraMode() {
        return inCamera;
    }

    public static void setFromCamera(boolean camera) {
        fromCamera = camera;
    }

    public static boolean isFromCamera() {
        return fromCamera;
    }

    public static void setInVideo(boolean video) {
        inVideo = video;
    }

    public static boolean isRecording() {
        return inVideo;
    }

    public static void setPageId(int type) {
        editType = type;
    }

    public static void setShootType(int type) {
        editType = type;
    }

    public static int getEditType() {
        return editType;
    }

    public static int getMediaType() {
        return editType;
    }

    public static int getEditContentType() {
        return editType;
    }

    public static void setActive(boolean isActive) {
        active = isActive;
    }

    public static void setEffectMode(boolean enabled) {
        effectMode = enabled;
    }

    // Camera ratio (0 full screen, 1 is 3:4, 2 square) and the bottom panel.

    public static void setCameraRatio(int ratio) {
        cameraRatio = ratio;
    }

    public static boolean isFullScreen() {
        return cameraRatio == 0;
    }

    public static boolean isFullScreenRatio() {
        return cameraRatio == 0;
    }

    /** Outside full screen the panels sit on the light background below the preview. */
    public static boolean isLightBackground() {
        return cameraRatio != 0;
    }

    public static boolean isBeautyEnabled() {
        return cameraRatio != 0;
    }

    public static void setCameraBottomHeight(int height) {
        cameraBottomHeight = height;
    }

    public static int getBottomMaskHeight() {
        return cameraBottomHeight;
    }

    public static int getCameraPanelHeight() {
        return cameraBottomHeight;
    }

    public static int getEditPanelHeight() {
        return cameraBottomHeight;
    }

    /** Screen y where the bottom panel starts. */
    public static int getCameraBarTop() {
        return ScreenMetrics.getScreenHeight() - cameraBottomHeight;
    }

    public static int getEditBarTop() {
        return ScreenMetrics.getScreenHeight() - cameraBottomHeight;
    }

    // Camera and beauty settings.

    /** Whether the open camera faces the front. */
    public static boolean isFrontCamera() {
        return CameraInfoUtils.isFrontCamera();
    }

    /** This build has no AI filter. */
    public static boolean isAiFilterEnabled() {
        return false;
    }

    public static int getFaceStyleType() {
        return 0;
    }

    public static void setDeformationValid(boolean valid) {
        deformationValid = valid;
    }

    /** The page mode the deformation was set in: true in the camera. */
    public static boolean getDeformationVersion() {
        return inCamera;
    }

    /** The face values in use are the camera's, kept on disk; the editors keep theirs in memory. */
    public static boolean isPersistent() {
        return inCamera;
    }

    public static boolean isPersistentMode() {
        return inCamera;
    }

    /** The app runs its editors in the main process. */
    public static boolean isMainInstance() {
        return true;
    }
}
