/*
 * Chains a listener onto the default uncaught-exception handler, so the listener runs before the
 * handler that was installed earlier.
 */
package com.drarerix.maker.common.crash

object CrashHandler {

    fun setCrashListener(block: (t: Thread, e: Throwable) -> Unit) {
        // Locking keeps two concurrent setCrashListener calls from capturing the same previous
        // handler and losing one listener.
        synchronized(Thread::class.java) {
            val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
            Thread.setDefaultUncaughtExceptionHandler(object : Thread.UncaughtExceptionHandler {
                override fun uncaughtException(t: Thread, e: Throwable) {
                    block(t, e)
                    previousHandler.uncaughtException(t, e)
                }
            })
        }
    }
}
