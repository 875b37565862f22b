package com.drarerix.maker.gallery

/**
 * Top-level shortcut that forwards to FileDeleter.register unchanged.
 */
fun register(executor: FileDeleter.Executor) {
    FileDeleter.register(executor)
}
