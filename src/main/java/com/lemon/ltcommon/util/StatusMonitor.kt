package com.lemon.ltcommon.util

import io.reactivex.Observable

/**
 * The app's foreground status as a stream.
 */
class StatusMonitor private constructor() {

    /** Emits true while the app is in the foreground and false in the background. */
    fun observeStatus(): Observable<Boolean> {
        ActivityHolder.ensureRegistered()
        return ActivityHolder.foreground
    }

    companion object {
        @JvmField
        val instance = StatusMonitor()
    }
}
