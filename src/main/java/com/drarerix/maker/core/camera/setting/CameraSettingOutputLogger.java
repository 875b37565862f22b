/*
 * Logs each selected state it receives under one tag and stores nothing, always reporting itself
 * available so the controller's relay never skips it. Touch mode, light and time lapse log at info
 * level, while auto-save and HD capture log at debug level and can be hidden by the log filter.
 */
package com.drarerix.maker.core.camera.setting;

import android.util.Log;

class CameraSettingOutputLogger implements CameraSettingBridge.SelectedStateWriter {

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public void setTouchModeSelected(boolean isSelected) {
        Log.i("LogOutputSetter", "setTouchModeSelected() called with: isSelected = [" + isSelected + "]");
    }

    @Override
    public void setLightSelected(boolean isSelected) {
        Log.i("LogOutputSetter", "setLightSelected() called with: isSelected = [" + isSelected + "]");

    }

    @Override
    public void setTimeLapseSelected(boolean isSelected) {
        Log.i("LogOutputSetter", "setTimeLapseSelected() called with: isSelected = [" + isSelected + "]");
    }

    @Override
    public void setAutoSaveSelected(boolean isSelected) {
       Log.d("LogOutputSetter", "setAutoSaveSelected() called with: isSelected = [" + isSelected + "]");
    }

    @Override
    public void setHDCaptureSelected(boolean isSelected) {
        Log.d("LogOutputSetter", "setHDCaptureSelected() called with: isSelected = [" + isSelected + "]");
    }


}
