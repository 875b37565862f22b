package com.lemon.faceu.ktmain;

import android.app.Application;

/**
 * Start of the Kotlin modules: they read the application and its name from here.
 */
public final class KtMain {
    private static Application application;
    private static String appName;

    private KtMain() {
    }

    public static void init(Application app, String name) {
        application = app;
        appName = name;
    }
}
