/*
 * Pushes every setting write straight onto the layout shared through CameraSettingLayoutHolder and
 * adds no logic of its own. Its availability comes from the holder and is true only between attach
 * and disable, and every method dereferences the static layout reference, so a call made while
 * nothing is attached throws a NullPointerException. The controller avoids this by skipping
 * unavailable listeners and by calling applySettings only right after attaching.
 */
package com.drarerix.maker.core.camera.setting;

import android.widget.RelativeLayout;

class CameraSettingLayoutForwarder extends CameraSettingLayoutHolder implements CameraSettingBridge.SettingWriter {

    @Override
    public void setSettingEnable(boolean enable) {
        settingLayout.setSettingEnable(enable);
    }

    @Override
    public void setTouchModeSelected(boolean isSelected) {
        settingLayout.setTouchModeSelected(isSelected);
    }

    @Override
    public void setLightSelected(boolean isSelected) {
        settingLayout.setLightSelected(isSelected);
    }

    @Override
    public void setLightEnable(boolean enable) {
        settingLayout.setLightEnable(enable);
    }

    @Override
    public void setLightSoft(boolean lightSoft) {
        settingLayout.setLightSoft(lightSoft);
    }

    @Override
    public void setTouchModeEnable(boolean enable) {
        settingLayout.setTouchModeEnable(enable);
    }

    @Override
    public void setTimeLapseEnable(boolean enable) {
        settingLayout.setTimeLapseEnable(enable);
    }

    @Override
    public void setGridLineEnable(boolean enable) {
        settingLayout.setGridLineEnable(enable);
    }

    @Override
    public void setTimeLapseSelected(boolean isSelected) {
        settingLayout.setTimeLapseSelected(isSelected);
    }

    @Override
    public void setAutoSaveSelected(boolean isSelected) {
        settingLayout.setAutoSaveSelected(isSelected);
    }

    @Override
    public void setHDCaptureSelected(boolean isSelected) {
        settingLayout.setHDCaptureSelected(isSelected);
    }

    @Override
    public void setPositionLayoutParams(RelativeLayout.LayoutParams layoutParams) {
        settingLayout.setPositionLayoutParams(layoutParams);
    }

}
