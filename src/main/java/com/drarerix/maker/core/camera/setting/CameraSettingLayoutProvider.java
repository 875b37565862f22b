/*
 * Adds only StateProvider to the holder, so it reports available exactly while a layout is
 * attached.
 */
package com.drarerix.maker.core.camera.setting;

class CameraSettingLayoutProvider extends CameraSettingLayoutHolder implements CameraSettingBridge.StateProvider {

}
