package com.drarerix.maker.upgrade;

/**
 * Logs of the upgrade client, handed to the logger of its configuration (dropped before init).
 */
final class UpgradeLogger {

    private UpgradeLogger() {
    }

    static void i(String tag, String msg, Throwable t) {
        UpgradeConfig config = UpgradeManager.getInstance().getConfig();
        if (config != null && config.logger != null) {
            config.logger.i(tag, msg, t);
        }
    }

    static void e(String tag, String msg, Throwable t) {
        UpgradeConfig config = UpgradeManager.getInstance().getConfig();
        if (config != null && config.logger != null) {
            config.logger.e(tag, msg, t);
        }
    }
}
