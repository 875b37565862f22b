package com.drarerix.maker.core.camera.setting;

/**
 * The camera's listeners on the settings panel: the switches it reacts to and whether the panel
 * may be used.
 */
public class SettingCallbacks {

    /** Told when the flash, touch capture or timer switch changes. */
    public interface SwitchListener extends CameraSettingBridge.SelectedStateWriter {
        @Override
        default void setAutoSaveSelected(boolean isSelected) {
        }

        @Override
        default void setHDCaptureSelected(boolean isSelected) {
        }

        @Override
        default boolean isAvailable() {
            return true;
        }
    }

    /** Says whether the settings panel may be used. */
    public interface AvailabilityChecker extends CameraSettingBridge.AvailableListener {
    }
}
