/*
 * Hands an availability listener to the shared layout, and like the other holder subclasses it
 * needs a layout to be attached first.
 */
package com.drarerix.maker.core.camera.setting;

/*
 * 描述：监听可用性的注册器
 */

class CameraSettingListenerRegistrar extends CameraSettingLayoutHolder implements CameraSettingBridge.ListenerRegistrar {

    public void addAvailableListener(CameraSettingBridge.AvailableListener listener) {
        settingLayout.setStateListener(listener);
    }
}
