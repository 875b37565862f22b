/*
 * Passes the application's attach, create and terminate hooks on to the ApplicationDelegate
 * implementations that ServiceLoader finds once, when this service is constructed. Every hook
 * walks the same list in the same order, and no delegates can be added afterwards.
 */
package com.android.maya_faceu_android.launch;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

import my.maya.android.sdk.service_annotation.ServiceImpl;

/**
 * The launch service: hands each application hook on to every registered ApplicationDelegate, in
 * the order the service registry lists them.
 */
@ServiceImpl(LaunchService.class)
public class LaunchServiceImpl implements LaunchService {

    private final List<ApplicationDelegate> delegates = new ArrayList<>();

    public LaunchServiceImpl() {
        // The lookup goes through this class's own loader, so only delegates visible to it are
        // found; with none found, each hook does nothing.
        for (ApplicationDelegate delegate : ServiceLoader.load(ApplicationDelegate.class, LaunchServiceImpl.class.getClassLoader())) {
            delegates.add(delegate);
        }
    }

    @Override
    public void onAttach(Application app) {
        for (ApplicationDelegate delegate : delegates) {
            delegate.attachBaseContext(app);
        }
    }

    @Override
    public void onCreate(Application app) {
        for (ApplicationDelegate delegate : delegates) {
            delegate.onCreate(app);
        }
    }

    @Override
    public void onTerminate() {
        for (ApplicationDelegate delegate : delegates) {
            delegate.onTerminate();
        }
    }
}
