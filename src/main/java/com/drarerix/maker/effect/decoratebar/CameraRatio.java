package com.drarerix.maker.effect.decoratebar;

/**
 * The preview ratios the sticker bars place themselves against.
 */
public enum CameraRatio {
    ONE_TO_ONE,
    THREE_TO_FOUR
}
