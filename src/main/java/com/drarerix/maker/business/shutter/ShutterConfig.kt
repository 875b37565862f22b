/*
 * Holds one shutter ad configuration and checks whether its fields are usable.
 */
package com.drarerix.maker.business.shutter

data class ShutterConfig @JvmOverloads constructor(
    val version: Int,
    val status: Int,
    val beginTime: Long,
    val endTime: Long,
    val resourceUrl: String,
    val downloadStatus: Int
) {
    /**
     * True if any required field is zero, the time window is empty or reversed, or the URL is
     * empty.
     */
    fun isInvalid(): Boolean {
        return version == 0 || status == 0 || beginTime == 0L || endTime == 0L || endTime <= beginTime ||  resourceUrl == ""
    }
}
