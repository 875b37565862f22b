/*
 * Reads selected states directly from the shared layout and lets a writer be registered on it as
 * its setting listener. Every call dereferences the holder's static layout, so it works only while
 * a layout is attached; the controller registers its relay right after attaching.
 */
package com.drarerix.maker.core.camera.setting;

class CameraSettingLayoutReader extends CameraSettingLayoutHolder implements CameraSettingBridge.SelectedStateReader {

    public void addOutputListener(CameraSettingBridge.SelectedStateWriter listener) {
        settingLayout.setSettingListener(listener);
    }

    @Override
    public boolean getTouchModeSelected() {
        return settingLayout.getTouchModeSelected();
    }

    @Override
    public boolean getLightSelected() {
        return settingLayout.getLightSelected();
    }

    @Override
    public boolean getTimeLapseSelected() {
        return settingLayout.getTimeLapseSelected();
    }


    @Override
    public boolean getAutoSaveSelected() {
        return settingLayout.getAutoSaveSelected();
    }

    @Override
    public boolean getHDCaptureSelected() {
        return settingLayout.getHDCaptureSelected();
    }


}
