package com.android.maya_faceu_android.record.record;

/**
 * The camera a recording session starts with.
 */
public enum FrontOrBackCamera {
    BACK_CAMERA
}
