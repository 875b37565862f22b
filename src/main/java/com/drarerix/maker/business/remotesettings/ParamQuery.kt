/*
 * Turns one provider into a key=value fragment, or an empty string when provide() returns null.
 */
package com.drarerix.maker.business.remotesettings

import android.net.Uri

fun <T> ParamProvider<T>.toQueryString(): String {
    this.provide()?.let {
        val key = it.first
        val value = it.second.toString()
        // Only the value is percent-encoded, so Pixel 7 becomes Pixel%207.
        val encodedValue = Uri.encode(value)
        return "$key=$encodedValue"
    }
    return ""
}
