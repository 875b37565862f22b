/*
 * Result of a download: the download info plus the local directory the package was unpacked into.
 */
package com.drarerix.maker.effect.panel.core.downloader

data class EffectZipInfo(
    val effectDownloadInfo: EffectDownloadInfo,
    val unzipFilePath: String
)
