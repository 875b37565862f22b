package com.lemon.faceu.version

/**
 * Which edition of the app runs. This build is the full edition, never the lite one.
 */
class AppVersion {
    companion object {
        fun isLiteVersion(): Boolean = false
    }
}
