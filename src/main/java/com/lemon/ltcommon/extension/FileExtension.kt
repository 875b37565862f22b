package com.lemon.ltcommon.extension

import java.io.File

/** Creates this directory path with its parents when missing. */
fun String.ensureDirExists() {
    File(this).mkdirs()
}

/** Deletes the file at this path; false when nothing was deleted. */
fun String.deleteFile(): Boolean = File(this).delete()
