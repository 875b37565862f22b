package com.lemon.ltcommon.util

import io.reactivex.Observable

/**
 * The device's network state as an observable.
 */
object NetworkStateObserver {

    /** Whether a network is connected now. */
    @JvmStatic
    fun observeConnected(): Observable<Boolean> = Observable.fromCallable { NetworkUtils.isConnected() }
}
