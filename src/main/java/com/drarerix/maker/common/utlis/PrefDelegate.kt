package com.drarerix.maker.common.utlis

import android.content.Context
import android.content.SharedPreferences
import com.drarerix.maker.common.account.AppConfig
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

internal class PrefDelegate<in T, V>(name: String, private val key: String, private val defaultValue: V, private val sync: Boolean) : ReadWriteProperty<T, V> {

    /**
     * Opened lazily on first read or write, so AppConfig must have its context by then, not when the
     * delegate is built.
     */
    private val storage: SharedPreferences by lazy { AppConfig.getInstance().context.getSharedPreferences(name, Context.MODE_PRIVATE) }

    override fun getValue(thisRef: T, property: KProperty<*>): V = storage.getPref(key, defaultValue)

    override fun setValue(thisRef: T, property: KProperty<*>, value: V) {
        storage.putPref(key, value, sync)
    }
}
