/*
 * Holds a media path and type, plus optional cover, bitmap, original path, position range, text
 * and activity references.
 */
package com.drarerix.maker.decorate.publisher

import android.app.Activity
import android.graphics.Bitmap

data class FaceuPublisherData @JvmOverloads constructor(
        val path: String,
        val type: Int,
        val coverPath: String? = "",
        val bitmap: Bitmap? = null,
        val originPath: String? = "",
        val beginPos: Int? = 0,
        val endPos: Int? = 0,
        val editText: String? = "",
        val parentActivity: Activity? = null,
        var galleryActivity: Activity? = null
)
