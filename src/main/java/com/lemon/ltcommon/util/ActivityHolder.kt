package com.lemon.ltcommon.util

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.lm.components.utils.ContextUtils
import io.reactivex.subjects.BehaviorSubject
import java.lang.ref.WeakReference

/**
 * Follows the app's activities: the one on top, and whether the app is in the foreground. It
 * starts following once the application context is known (ContextUtils.init).
 */
object ActivityHolder {

    private var current = WeakReference<Activity?>(null)
    private var started = 0
    private var registered = false

    /** Number of times the app has come to the foreground, 1 for the first start. */
    var foregroundCount = 0
        private set

    /** True while the app is in the foreground. */
    val foreground: BehaviorSubject<Boolean> = BehaviorSubject.create()

    @JvmStatic
    fun currentActivityRef(): WeakReference<Activity?> {
        ensureRegistered()
        return current
    }

    @Synchronized
    fun ensureRegistered() {
        val app = ContextUtils.getContext() as? Application ?: return
        if (registered) {
            return
        }
        registered = true
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                current = WeakReference(activity)
            }

            override fun onActivityStarted(activity: Activity) {
                started++
                if (started == 1) {
                    foregroundCount++
                    foreground.onNext(true)
                }
            }

            override fun onActivityResumed(activity: Activity) {
                current = WeakReference(activity)
            }

            override fun onActivityPaused(activity: Activity) {}

            override fun onActivityStopped(activity: Activity) {
                if (started == 0) {
                    return
                }
                started--
                if (started == 0) {
                    foreground.onNext(false)
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            override fun onActivityDestroyed(activity: Activity) {
                if (current.get() === activity) {
                    current = WeakReference(null)
                }
            }
        })
    }
}
