package com.lemon.ltcommon.extension

import com.lemon.faceu.sdk.utils.Logger
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * RxJava helpers of the effect downloaders: building observables from a block, and the retry rules.
 */

/** An observable whose subscription runs block with the emitter as receiver. */
fun <T> createObservable(block: ObservableEmitter<T>.() -> Unit): Observable<T> =
    Observable.create { emitter -> emitter.block() }

/** One item, the result of block, computed on subscription. */
fun <T> fromCallable(block: () -> T): Observable<T> = Observable.fromCallable(block)

/** The items of this list, one by one. */
fun <T> List<T>.observable(): Observable<T> = Observable.fromIterable(this)

/**
 * For retryWhen: with retry on, resubscribes one second after each error until timeoutMs have passed
 * since the first subscription; otherwise, and after that, the error goes on.
 */
fun retryWithTimeout(errors: Observable<Throwable>, retry: Boolean, timeoutMs: Long): Observable<Long> {
    val start = System.currentTimeMillis()
    return errors.flatMap { e ->
        if (retry && System.currentTimeMillis() - start < timeoutMs) {
            Observable.timer(1, TimeUnit.SECONDS)
        } else {
            Observable.error<Long>(e)
        }
    }
}

/**
 * For retryWhen of a silent download: one more try after an error when any network may be used,
 * none when the download waits for Wi-Fi; the error then goes on.
 */
fun handleErrors(errors: Observable<Throwable>, wifiOnly: Boolean): Observable<Long> {
    var tries = 0
    return errors.flatMap { e ->
        if (!wifiOnly && tries++ < 1) Observable.timer(1, TimeUnit.SECONDS) else Observable.error<Long>(e)
    }
}

/** Subscribes, logging an error instead of throwing it. */
fun <T> Observable<T>.subscribeSilently(): Disposable =
    subscribe({}, { e -> Logger.w("Rx", "silent subscription failed: ${e.message}") })
