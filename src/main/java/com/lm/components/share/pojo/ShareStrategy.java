package com.lm.components.share.pojo;

/**
 * How a share reaches its platform.
 */
public enum ShareStrategy {
    /** Through the platform's SDK (here its stand-in). */
    SDK,
    /** Through an Android ACTION_SEND intent to the platform's app. */
    SYSTEM,
    /** The file is saved to the gallery and the platform's app is opened for the user to post it. */
    TOKEN
}
