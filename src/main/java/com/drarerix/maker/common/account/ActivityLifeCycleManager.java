/*
 * Turns the platform's per-activity lifecycle callbacks into app-wide foreground and background
 * events, and passes every callback on to registered listeners. registerCallbacks installs one
 * callback object on the Application. That object counts started minus stopped activities and
 * forwards each event to the listener list. Listeners subclass ActivityLifecycleListener. Because
 * the list is copy-on-write, listeners may be added or removed, even from inside a callback, while
 * a dispatch loop is running.
 */
package com.drarerix.maker.common.account;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.lemon.faceu.sdk.utils.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActivityLifeCycleManager {
    private String TAG = "ActivityLifeCycleManager";
    /**
     * Number of started but not yet stopped activities, where 0 means none is visible; it is
     * changed only inside the lifecycle callbacks below.
     */
    private int foregroundCount = 0;
    private List<ActivityLifecycleListener> mListeners = new CopyOnWriteArrayList<>();

    private ActivityLifeCycleManager(){
    }

    /**
     * The holder class loads on the first getInstance call, so the single instance is created
     * lazily without explicit locking.
     */
    private static class SingletonHolder{
        private static ActivityLifeCycleManager INSTANCE = new ActivityLifeCycleManager();
    }

    public static ActivityLifeCycleManager getInstance(){
        return SingletonHolder.INSTANCE;
    }

    /**
     * Each call registers another callback object, and every event, including the counter update,
     * is then applied once per registration.
     */
    public void registerCallbacks(Application application){
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                for (ActivityLifecycleListener listener : mListeners){
                    listener.onActivityCreated(activity, savedInstanceState);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // The first start after a count of 0 fires onAppForeground before
                // onActivityStarted. Example: count 0, A starts, count becomes 1 and foreground
                // fires; then B starts, count becomes 2 and only onActivityStarted is sent.
                foregroundCount = foregroundCount + 1;
                if (foregroundCount == 1){
                    Logger.d(TAG, "go foreground");
                    for (ActivityLifecycleListener listener : mListeners){
                        listener.onAppForeground();
                    }
                }

                for (ActivityLifecycleListener listener : mListeners){
                    listener.onActivityStarted(activity);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                for (ActivityLifecycleListener listener : mListeners){
                    listener.onActivityResumed(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                for (ActivityLifecycleListener listener : mListeners){
                    listener.onActivityPaused(activity);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Dropping to 0 or below fires onAppBackground before onActivityStopped. Switching
                // from A to B normally starts B before A stops, so the count goes 1, 2, 1 and no
                // background event fires.
                foregroundCount = foregroundCount - 1;
                if (foregroundCount <= 0){
                    Logger.d(TAG, "go background");
                    for (ActivityLifecycleListener listener : mListeners){
                        listener.onAppBackground();
                    }
                }

                for (ActivityLifecycleListener listener : mListeners){
                    listener.onActivityStopped(activity);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                for (ActivityLifecycleListener listener : mListeners){
                    listener.onActivitySaveInstanceState(activity, outState);
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                for (ActivityLifecycleListener listener : mListeners){
                    listener.onActivityDestroyed(activity);
                }
            }
        });
    }

    public void addListener(ActivityLifecycleListener listener){
        mListeners.add(listener);
    }

    public void removeListener(ActivityLifecycleListener listener){
        mListeners.remove(listener);
    }

    /**
     * Gives every callback an empty body so subclasses override only what they need;
     * onAppForeground and onAppBackground are extra events that only this manager calls.
     */
    public abstract static class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

        public void onAppForeground(){

        }

        public void onAppBackground(){

        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }
}
