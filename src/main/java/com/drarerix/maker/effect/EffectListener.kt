/*
 * Callbacks for effect selection (with API version), download and removal by ID.
 */
package com.drarerix.maker.effect

interface EffectListener {
    fun onEffectSelected(effectApiVersion: Int)
    fun onEffectDownloaded(intEffectID: Int)
    fun onEffectRemoved(intEffectID: Int)
}
