/*
 * Carries the optional callback id that a task returns with its JS result. The setter returns the
 * same instance so calls can be chained, and isKeepAlive is always false.
 */
package com.drarerix.maker.business.web.webjs.bridge

class BridgeCallbackContext {

    private var callbackId: String? = null
    val isKeepAlive: Boolean
        get() = false

    fun setCallbackId(callbackId: String): BridgeCallbackContext {
        this.callbackId = callbackId
        return this
    }

    fun getCallbackId(): String? {
        return callbackId
    }

    fun hasCallbackId(): Boolean {
        return callbackId != null
    }
}
