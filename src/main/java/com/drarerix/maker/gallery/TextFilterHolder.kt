/*
 * Global holder for a string predicate and a text value that only this object can change.
 */
package com.drarerix.maker.gallery

object TextFilterHolder {
    var callback: ((String) -> Boolean)? = null
    var text: String = ""
        private set
}
