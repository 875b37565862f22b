package com.drarerix.maker.upgrade;

/**
 * Holds the configuration of the upgrade client, set once at start-up.
 */
public final class UpgradeManager {

    private static final UpgradeManager INSTANCE = new UpgradeManager();

    private volatile UpgradeConfig config;

    public static UpgradeManager getInstance() {
        return INSTANCE;
    }

    public void init(UpgradeConfig config) {
        this.config = config;
    }

    UpgradeConfig getConfig() {
        return config;
    }
}
