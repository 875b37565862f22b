/*
 * Builds an Observable that pairs an effect struct with the subclass's storage. It emits the local
 * struct first if one exists, then a struct from an update run by the executor. The updater from
 * the subclass is installed as the EffectSubCore executor and given a listener that detaches
 * itself after its first callback. A shared flag decides whether an update error still reaches the
 * subscriber, and the doFinally action detaches the listener and clears the flag when the stream
 * ends or is disposed.
 */
package com.drarerix.maker.effect.panel.data

import com.lemon.ltcommon.extension.createObservable
import com.drarerix.maker.common.effectstg.BaseEffectStorage
import com.drarerix.maker.common.effectstg.EffectConfig
import com.drarerix.maker.effect.executor.EffectSubCore
import com.drarerix.maker.effect.executor.EffectUpdateExecutor
import io.reactivex.Observable
import io.reactivex.functions.Action
import kotlin.jvm.internal.Ref

/**
 * 特效属性提供者
 */
sealed class EffectStructProvider {

    /**
     * Supplies the executor that reads the local struct and runs updates; it is requested once per
     * createEffectStructObservable call.
     */
    protected abstract fun createEffectUpdater(): EffectUpdateExecutor

    abstract val effectConfig: BaseEffectStorage

    fun createEffectStructObservable(): Observable<Pair<EffectConfig, BaseEffectStorage>> {
        val updater = createEffectUpdater()
        EffectSubCore.getInstance().setExecutor(updater)
        // 仅在尚未发出本地数据时才上报更新错误
        val useSubThreadSync = Ref.BooleanRef().apply { element = true }
        return createObservable<Pair<EffectConfig, BaseEffectStorage>> {
            updater.listener = object : EffectUpdateExecutor.EffectUpdateListener {
                override fun onStructUpdated(effectStruct: EffectConfig) {
                    this@createObservable.onNext(Pair(effectStruct, effectConfig))
                    // Detaching after the first result keeps later updater callbacks from reaching
                    // this emitter.
                    updater.listener = null
                }
                override fun onUpdateError(errCode: Int) {
                    // The flag is still true only when no local struct was emitted, so the error
                    // is the subscriber's only outcome; once local data went out, the error is
                    // dropped.
                    if (useSubThreadSync.element) {
                        this@createObservable.onError(IllegalStateException("failed to update effect struct with error code:$errCode"))
                    }
                    updater.listener = null
                }
            }
            // Set again inside the block so each run of the block starts ready to report errors,
            // even after the completion action cleared it.
            useSubThreadSync.element = true
            val effectStruct = updater.getLocalStruct()
            if (effectStruct != null) {
                this@createObservable.onNext(Pair(effectStruct, effectConfig))
                // From here on an update failure is silent because the subscriber already holds
                // usable data.
                useSubThreadSync.element = false
            }
            // Started only after the listener and the local emission, so an update result cannot
            // arrive before the listener exists.
            updater.tryUpdateHourly()
        }.doFinally(CompletionAction(updater, useSubThreadSync))
    }

    /**
     * Runs on completion, error or disposal; clearing the flag also stops a late error callback
     * from being forwarded.
     */
    private class CompletionAction(private val updater: EffectUpdateExecutor, private val useSubThreadSync: Ref.BooleanRef) : Action {

        override fun run() {
            updater.listener = null
            useSubThreadSync.element = false
        }
    }
}
