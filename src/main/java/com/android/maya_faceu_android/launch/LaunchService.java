package com.android.maya_faceu_android.launch;

import android.app.Application;

/**
 * Receives the application's attach, create and terminate hooks.
 */
public interface LaunchService {

    void onAttach(Application app);

    void onCreate(Application app);

    void onTerminate();
}
