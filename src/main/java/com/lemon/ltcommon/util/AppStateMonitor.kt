package com.lemon.ltcommon.util

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/**
 * Calls back when the app comes to the foreground (with how many times it has) or goes to the
 * background, once started.
 */
abstract class AppStateMonitor {

    private var disposable: Disposable? = null

    fun start() {
        if (disposable != null) {
            return
        }
        ActivityHolder.ensureRegistered()
        disposable = ActivityHolder.foreground.subscribe { inForeground ->
            if (inForeground) onForeground(ActivityHolder.foregroundCount) else onBackground()
        }
    }

    protected abstract fun onForeground(count: Int)

    protected abstract fun onBackground()

    companion object {
        /** Emits true when the app goes to the background and false when it comes back. */
        @JvmStatic
        fun observe(): Observable<Boolean> {
            ActivityHolder.ensureRegistered()
            return ActivityHolder.foreground.map { !it }
        }
    }
}
