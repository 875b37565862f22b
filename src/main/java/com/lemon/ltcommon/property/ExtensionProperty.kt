package com.lemon.ltcommon.property

import java.util.WeakHashMap
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A delegate for an extension property with a backing value per receiver object (held weakly), read
 * as initial(receiver) until it is set.
 */
fun <R, T> extensionProperty(initial: (R) -> T): ReadWriteProperty<R, T> = object : ReadWriteProperty<R, T> {
    private val values = WeakHashMap<R, T>()

    override fun getValue(thisRef: R, property: KProperty<*>): T = synchronized(values) {
        if (values.containsKey(thisRef)) values[thisRef] as T else initial(thisRef)
    }

    override fun setValue(thisRef: R, property: KProperty<*>, value: T) {
        synchronized(values) { values[thisRef] = value }
    }
}
