package com.drarerix.maker.core.camera

/**
 * 进入相机的3种模式
 */
enum class CameraAction(val value: Int) {
    /**
     * Callers should use value, not ordinal: NORMAL is declared first but carries 3.
     */
    NORMAL(3), //正常进入
    VIDEO(1), //进入要拍摄视频
    PICTURE(2) //进入要拍摄照片
}
