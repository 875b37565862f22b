package com.android.maya_faceu_android.launch;

import android.app.Application;

/**
 * A module's share of the application's life: it is handed the hooks that the application gets.
 */
public interface ApplicationDelegate {

    void attachBaseContext(Application app);

    void onCreate(Application app);

    void onTerminate();
}
