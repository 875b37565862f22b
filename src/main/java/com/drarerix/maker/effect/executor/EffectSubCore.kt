/*
 * Asks an injected EffectUpdateExecutor to refresh effect data on a background thread whenever the
 * foreground observer reports a value above 1. setExecutor must be called first, or foreground
 * changes do nothing. init starts observing and, after an app upgrade, resets several stored
 * update values. One shared instance is reached through getInstance.
 */
package com.drarerix.maker.effect.executor

import com.lemon.faceu.sdk.utils.Logger
import com.lemon.ltcommon.util.AppForegroundObserver
import com.lm.components.thread.ThreadPool
import com.drarerix.maker.common.account.AppConfig
import com.drarerix.maker.common.database.PreferenceStore

class EffectSubCore : AppForegroundObserver() {
    override fun release() {}

    override fun onForegroundChanged(foreground: Int) {
        Logger.i(TAG, "从后台切换到了前台，尝试拉新贴纸信息")

        if (foreground > 1 && executor != null) {
            ThreadPool.execute(Runnable {
                // Checked again inside the task because the executor field can change between
                // scheduling and running.
                if (executor?.localStruct != null) {
                    executor?.tryUpdate(updateIntervalMs)
                }
            }, "update-effect")
        }
    }

    @Volatile
    private var executor: EffectUpdateExecutor? = null
    /**
     * 300 * 1000 gives a 300000 ms interval, which is passed to tryUpdate.
     */
    private val updateIntervalMs = 300 * 1000L

    //region ----- lifeCycle
    fun setExecutor(executor: EffectUpdateExecutor) {
        this.executor = executor
    }

    fun init() {
        start()
        val fuCore = AppConfig.getInstance()
        if (fuCore.isUpgraded) {
            // Reset the stored effect update state after an upgrade
            val prefStore = PreferenceStore.getInstance()
            prefStore.setLong(20204, 0L)
            prefStore.setLong(1013, 0L)
            prefStore.setInt(20214, 0)
            prefStore.setInt(1014, 0)
            prefStore.setInt(1011, 1)
            prefStore.setInt(1012, 1)
            prefStore.flush()
        }
    }
    //endregion

    companion object {
        private const val TAG = "EffectSubCore"
        private val singleInstance: EffectSubCore by lazy {
            EffectSubCore()
        }

        fun getInstance(): EffectSubCore {
            return singleInstance
        }
    }

}
