/*
 * Watches app foreground changes and triggers A/B config requests through AbLibManager.
 */
package com.drarerix.maker.core.ablib;

import com.lemon.ltcommon.util.AppStateMonitor;
import com.drarerix.maker.common.account.AppConfig;

public class AbLibRefresher extends AppStateMonitor {

    private static volatile AbLibRefresher instance;

    private AbLibRefresher() {}

    public static AbLibRefresher getInstance() {
        if (null == instance) {
            synchronized (AbLibRefresher.class) {
                if (null == instance) {
                    instance = new AbLibRefresher();
                }
            }
        }
        return instance;
    }

    @Override
    protected void onForeground(int count) {
        // A count above one makes a non-forced request subject to the hourly check. At one or
        // less, only upgraded users get a forced request; other users get none.
        if (count > 1) {
            AbLibManager.getInstance()
                    .requestConfig(false);
        } else {
            if (AppConfig.getInstance().isUpgradedFromOld()) {
                AbLibManager.getInstance().requestConfig(true);
            }
        }
    }

    @Override
    protected void onBackground() {
    }
}
