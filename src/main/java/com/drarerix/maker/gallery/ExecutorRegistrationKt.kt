@file:JvmName("ExecutorRegistrationKt")

package com.drarerix.maker.gallery

/**
 * Top-level shortcut that forwards to FileDeleter.instance.register unchanged.
 */
fun register(executor: FileDeleter.Executor) {
    FileDeleter.instance.register(executor)
}
