/* Stand-in for the crash-reporting SDK (not served): keeps the application it is given and reports nothing. */
package com.lemon.ltcommon.crash;

import android.app.Application;

/**
 * The crash reporter: set up once with the application.
 */
public class CrashManager {
    private static final CrashManager INSTANCE = new CrashManager();

    private Application application;

    public static CrashManager getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        application = app;
    }

}
