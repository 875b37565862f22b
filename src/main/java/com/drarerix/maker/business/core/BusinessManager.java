package com.drarerix.maker.business.core;

import com.drarerix.maker.business.shutter.ShutterResourceManager;

/**
 * Sets up the business features at start-up: the shutter button's animation resources (the ad
 * version in force is chosen and older cached versions are removed).
 */
public class BusinessManager {
    private static final BusinessManager INSTANCE = new BusinessManager();

    public static BusinessManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        ShutterResourceManager.INSTANCE.setEnabled(true);
    }
}
