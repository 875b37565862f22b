/*
 * Persists selected states received from the relay as integer preferences, 1 for selected and 0
 * for not, under the same keys the preference reader reads. Only touch mode, time lapse and HD
 * capture are written, each followed by a flush, while light and auto-save calls change nothing.
 */
package com.drarerix.maker.core.camera.setting;

import com.drarerix.maker.common.database.PreferenceStore;

/*
 * 描述：
 * 相机视图 ---> 手机本地存储
 */

class CameraSettingPrefWriter implements CameraSettingBridge.SelectedStateWriter {

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public void setTouchModeSelected(boolean isSelected) {
        PreferenceStore.getInstance().setInt(20092, isSelected ? 1 : 0);
        PreferenceStore.getInstance().flush();
    }

    @Override
    public void setLightSelected(boolean isSelected) {
    }

    @Override
    public void setTimeLapseSelected(boolean isSelected) {
        PreferenceStore.getInstance().setInt(20093, isSelected ? 1 : 0);
        PreferenceStore.getInstance().flush();
    }

    @Override
    public void setAutoSaveSelected(boolean isSelected) {
    }

    @Override
    public void setHDCaptureSelected(boolean isSelected) {
        PreferenceStore.getInstance().setInt(20171, isSelected ? 1 : 0);
        PreferenceStore.getInstance().flush();
    }

}
