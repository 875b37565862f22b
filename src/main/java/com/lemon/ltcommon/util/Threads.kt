package com.lemon.ltcommon.util

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors

private val mainHandler = Handler(Looper.getMainLooper())
private val taskExecutor = Executors.newCachedThreadPool()

/** Runs the block on the main thread: at once when already there, else posted. */
fun postToUiThread(block: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
}

/** Same as postToUiThread. */
fun postToMainThread(block: () -> Unit) = postToUiThread(block)

/** Posts the block to the main thread's queue. */
fun post(block: () -> Unit) {
    mainHandler.post(block)
}

/** Same as post. */
fun postTask(block: () -> Unit) = post(block)

/** Runs the block on the main thread after the delay in milliseconds. */
fun postDelayed(delayMs: Long, block: () -> Unit) {
    mainHandler.postDelayed(block, delayMs)
}

/** Same as postDelayed. */
fun runDelayed(delayMs: Long, block: () -> Unit) = postDelayed(delayMs, block)

/** Runs the block on a background thread. */
fun runTask(block: () -> Unit) {
    taskExecutor.execute(block)
}
