package com.drarerix.maker.common.utlis

import android.annotation.SuppressLint
import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty

/**
 * Get the preference stored under [key]. If no preference is found for that key,
 * default value [default] will be returned.
 */
fun <V> SharedPreferences.getPref(key: String, default: V): V = with(this) {
    // The runtime type of default picks the getter, so default must be a non-null Long, String,
    // Int, Boolean or Float; anything else, null included, throws.
    val res: Any? = when (default) {
        is Long -> getLong(key, default)
        is String -> getString(key, default)
        is Int -> getInt(key, default)
        is Boolean -> getBoolean(key, default)
        is Float -> getFloat(key, default)
        else -> throw IllegalArgumentException("return type must be in the list:[Long|Int|String|Float|Double|Boolean]")
    }
    @Suppress("UNCHECKED_CAST")
    return res as V
}

/**
 * put value of the preference under [key] in storage. Use [sync] to control
 * whether this job should be done the asynchronous or synchronous way.
 */
@SuppressLint("ApplySharedPref")
fun <V> SharedPreferences.putPref(key: String, value: V, sync: Boolean) {
    with(edit()) {
        // As in getPref, value's runtime type picks the putter; an unsupported or null value
        // throws before anything is written.
        when (value) {
            is Long -> putLong(key, value)
            is String -> putString(key, value)
            is Int -> putInt(key, value)
            is Boolean -> putBoolean(key, value)
            is Float -> putFloat(key, value)
            else -> throw IllegalArgumentException("return type must be in the list:[Long|Int|String|Float|Double|Boolean]")
        }
        // commit() blocks until the write finishes; apply() returns at once.
        if (sync) commit() else apply()
    }
}

fun <V> createPrefDelegate(name: String, key: String, default: V, sync: Boolean = false): ReadWriteProperty<Any, V> {
    return PrefDelegate(name, key, default, sync)
}
