/*
 * Keeps one layout reference and an attached flag in static fields, so every subclass instance
 * sees the same view. attach sets both fields, disable clears both, and isAvailable reports the
 * flag.
 */
package com.drarerix.maker.core.camera.setting;

/*
 * 描述：相机设置的固定视图入口
 */

class CameraSettingLayoutHolder implements CameraSettingBridge.Availability {

    static CameraSettingLayout settingLayout;
    private static boolean attached;

    static boolean isAttached() {
        return attached;
    }

    static void attach(CameraSettingLayout settingLayout) {
        attached = true;
        CameraSettingLayoutHolder.settingLayout = settingLayout;
    }

    //布局不可用
    static void disable() {
        attached = false;
        settingLayout = null;
    }

    @Override
    public boolean isAvailable() {
        return attached; //是否可用
    }
}
