/*
 * Result of one finished download: saved path, reported time and file size.
 */
package com.drarerix.maker.effect.panel.core.downloader

data class EffectDownloadInfo(
    val savePath: String,
    val downloadTime: Long,
    val fileSize: Long
)
