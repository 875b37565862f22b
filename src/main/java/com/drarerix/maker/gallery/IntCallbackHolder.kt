/*
 * Global, nullable slot for one Int callback; a new assignment replaces the previous one.
 */
package com.drarerix.maker.gallery

object IntCallbackHolder {
    var callback: ((Int) -> Unit)? = null
}
