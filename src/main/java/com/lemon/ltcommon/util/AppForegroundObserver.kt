package com.lemon.ltcommon.util

import io.reactivex.disposables.Disposable

/**
 * Calls back each time the app comes to the foreground, with how many times it has, once
 * started.
 */
abstract class AppForegroundObserver {

    private var disposable: Disposable? = null

    fun start() {
        if (disposable != null) {
            return
        }
        ActivityHolder.ensureRegistered()
        disposable = ActivityHolder.foreground.filter { it }.subscribe {
            onForegroundChanged(ActivityHolder.foregroundCount)
        }
    }

    abstract fun onForegroundChanged(foreground: Int)

    abstract fun release()
}
