/*
 * Contract for one settings query parameter: a key-value pair, or null to leave it out.
 */
package com.drarerix.maker.business.remotesettings

interface ParamProvider<T> {

    fun provide(): Pair<String, T>?
}
