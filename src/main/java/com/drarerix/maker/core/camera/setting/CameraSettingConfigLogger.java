/*
 * Writes every setting change it receives to the Android log under one tag and does nothing else,
 * giving a trace of what the controller broadcasts to its setting listeners. It always reports
 * itself available, so the controller never skips it, and because it keeps no state, settings can
 * only be read back from the store. Most calls log at info level, but the touch-mode selection
 * logs at debug level and appears only when the log filter lets debug lines through.
 */
package com.drarerix.maker.core.camera.setting;

import android.util.Log;
import android.widget.RelativeLayout;

class CameraSettingConfigLogger implements CameraSettingBridge.SettingWriter {

    @Override
    public void setSettingEnable(boolean enable) {
        // Each message quotes the method name and puts the value in brackets, so successive calls
        // can be matched up in the log.
        Log.i("LogConfigSetter", "setSettingEnable() called with: enable = [" + enable + "]");
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public void setTouchModeSelected(boolean isSelected) {
        Log.d("LogConfigSetter", "setTouchModeSelected() called with: isSelected = [" + isSelected + "]");
    }

    @Override
    public void setLightSelected(boolean isSelected) {
        Log.i("LogConfigSetter", "setLightSelected() called with: isSelected = [" + isSelected + "]");
    }

    @Override
    public void setLightEnable(boolean enable) {
        Log.i("LogConfigSetter", "setLightEnable() called with: enable = [" + enable + "]");
    }

    @Override
    public void setLightSoft(boolean lightSoft) {
        Log.i("LogConfigSetter", "setLightSoft() called with: lightSoft = [" + lightSoft + "]");
    }

    @Override
    public void setTouchModeEnable(boolean enable) {
        Log.i("LogConfigSetter", "setTouchModeEnable() called with: touchMode = [" + enable + "]");
    }


    @Override
    public void setTimeLapseEnable(boolean enable) {
        Log.i("LogConfigSetter", "setTimeLapseEnable() called with: enable = [" + enable + "]");
    }

    @Override
    public void setGridLineEnable(boolean enable) {
        Log.i("LogConfigSetter", "setGridLineEnable() called with: enable = [" + enable + "]");
    }

    @Override
    public void setTimeLapseSelected(boolean isSelected) {
        Log.i("LogConfigSetter", "setTimeLapseSelected() called with: isSelected = [" + isSelected + "]");
    }

    @Override
    public void setAutoSaveSelected(boolean isSelected) {
        Log.i("LogConfigSetter", "setAutoSaveSelected() called with: isSelected = [" + isSelected + "]");
    }

    @Override
    public void setHDCaptureSelected(boolean isSelected) {
        Log.i("LogConfigSetter", "setHDCaptureSelected() called with: isSelected = [" + isSelected + "]");
    }



    @Override
    public void setPositionLayoutParams(RelativeLayout.LayoutParams layoutParams) {
        // String concatenation uses the layout params' toString, and a null value prints as "null"
        // instead of failing.
        Log.i("LogConfigSetter", "setPositionLayoutParams() called with: layoutParams = [" + layoutParams + "]");
    }



}
