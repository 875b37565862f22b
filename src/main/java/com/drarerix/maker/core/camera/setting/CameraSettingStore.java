/*
 * Keeps the in-memory copy of all settings in one SettingState, acting both as the reader behind
 * the controller's getters and as a writer for setting writes and relayed selected states. Every
 * setter overwrites one field and every getter returns it without checks, so until something is
 * written the values are the SettingState defaults, such as auto-save selected and light
 * unselected. It always reports available, so the controller never skips it, and applySettings
 * reads from it to refill a freshly attached layout.
 */
package com.drarerix.maker.core.camera.setting;

import android.widget.RelativeLayout;

/*
 * 描述：相机设置的存储器
 */

class CameraSettingStore implements CameraSettingBridge.SettingAccessor {

    /**
     * Created once with its defaults; the controller holds a single store, so this is the only
     * state its getters see.
     */
    private final CameraSettingBridge.SettingState settingState = new CameraSettingBridge.SettingState();

    @Override
    public void setSettingEnable(boolean enable) {
        settingState.settingEnabled = enable;
    }

    @Override
    public boolean getSettingEnable() {
        return settingState.settingEnabled;
    }

    @Override
    public void setTouchModeEnable(boolean enabled) {
        settingState.touchModeEnabled = enabled;
    }

    @Override
    public boolean getTouchModeEnable() {
        return settingState.touchModeEnabled;
    }

    @Override
    public void setTouchModeSelected(boolean isSelected) {
        settingState.touchModeSelected = isSelected;
    }

    @Override
    public boolean getTouchModeSelected() {
        return settingState.touchModeSelected;
    }

    @Override
    public void setLightEnable(boolean enabled) {
        settingState.lightEnabled = enabled;
    }

    @Override
    public boolean getLightEnable() {
        return settingState.lightEnabled;
    }

    @Override
    public void setLightSelected(boolean isSelected) {
        settingState.lightSelected = isSelected;
    }

    @Override
    public boolean getLightSelected() {
        return settingState.lightSelected;
    }

    @Override
    public void setLightSoft(boolean lightSoft) {
        settingState.lightSoft = lightSoft;
    }

    @Override
    public boolean getLightSoft() {
        return settingState.lightSoft;
    }


    @Override
    public void setTimeLapseEnable(boolean enabled) {
        settingState.timeLapseEnabled = enabled;
    }

    @Override
    public void setGridLineEnable(boolean enable) {
        settingState.gridLineEnabled = enable;
    }

    @Override
    public boolean getTimeLapseEnable() {
        return settingState.timeLapseEnabled;
    }

    @Override
    public boolean getGridLineEnable() {
        return settingState.gridLineEnabled;
    }

    @Override
    public void setTimeLapseSelected(boolean isSelected) {
        settingState.timeLapseSelected = isSelected;
    }

    @Override
    public void setAutoSaveSelected(boolean isSelected) {
        // Auto-save starts selected and becomes false only when false is written here, for example
        // by the preference reader when its stored value is not 1.
        settingState.autoSaveSelected = isSelected;
    }

    @Override
    public void setHDCaptureSelected(boolean isSelected) {
        settingState.hdCaptureSelected = isSelected;
    }

    @Override
    public boolean getTimeLapseSelected() {
        return settingState.timeLapseSelected;
    }

    @Override
    public boolean getAutoSaveSelected() {
        return settingState.autoSaveSelected;
    }

    @Override
    public boolean getHDCaptureSelected() {
        return settingState.hdCaptureSelected;
    }



    @Override
    public void setPositionLayoutParams(RelativeLayout.LayoutParams layoutParams) {
        // Keeps the reference itself, so changes made later to the same params object also show up
        // in getPositionLayoutParams.
        settingState.layoutParams = layoutParams;
    }

    @Override
    public RelativeLayout.LayoutParams getPositionLayoutParams() {
        return settingState.layoutParams;
    }



    @Override
    public boolean isAvailable() {
        return true;
    }


}
