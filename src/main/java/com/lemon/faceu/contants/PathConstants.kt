/*
 * Hands out app directory paths taken from Constants. The volatile cache getters return values
 * copied once, when the object is first initialised. The other getters pass their path through
 * ensured on every call, which creates the directory and any parents and then returns the path.
 */
package com.lemon.faceu.contants

import java.io.File

/**
 * 定义应用目录
 */
object PathConstants {
    /**
     * Read once at object initialisation, so later changes to Constants.volatileCacheDir are not
     * seen by these getters.
     */
    private var volatileCacheA: String = Constants.volatileCacheDir

    private var volatileCacheB: String = Constants.volatileCacheDir
    private var volatileCacheC: String = Constants.volatileCacheDir
    private var volatileCacheD: String = Constants.volatileCacheDir

    fun getVolatileCacheA(): String {
        return volatileCacheA
    }

    fun getVolatileCacheB(): String {
        return volatileCacheB
    }

    fun getVolatileCacheC(): String {
        return volatileCacheC
    }

    /** Saved pictures. */
    fun getPictureDir(): String = ensured(Constants.IMAGE_DIR)

    /** Saved videos. */
    fun getVideoDir(): String = ensured(Constants.VIDEO_DIR)

    /** Videos prepared for publishing. */
    fun getPublishVideoDir(): String = ensured(Constants.VIDEO_DIR + "/publish")

    /** Video cover frames. */
    fun getCoverDir(): String = ensured(Constants.CACHE_DIR + "/cover")

    fun getTempDir(): String = ensured(Constants.TEMP_DIR)

    fun getCacheDirPath(): String = ensured(Constants.CACHE_DIR)

    /** Pictures and GIFs saved from the editors. */
    fun getDecorateDir(): String = ensured(Constants.FILE_DIRECTORY)

    /**
     * The result of mkdirs is ignored. The path comes back unchanged whether the directory was
     * just created, already existed or could not be made.
     */
    private fun ensured(path: String): String {
        File(path).mkdirs()
        return path
    }
}
