/*
 * Holds one recommended effect group loaded in the background and hands out filtered snapshots of
 * it. init wires up the loader and registers for the main-activity-created event, and that event
 * posts one update to the thread pool. The loader's callbacks store the result and bump version
 * under this object's lock, then drop the loader. getRecommendData copies that state under the
 * lock, and isVersionStale checks a caller's version against it.
 */
package com.drarerix.maker.effect.executor

import com.lemon.faceu.sdk.utils.Logger
import com.lm.components.thread.ThreadPool
import com.lm.components.thread.event.Event
import com.lm.components.thread.event.EventCenter
import com.lm.components.thread.event.EventListener
import com.drarerix.maker.common.effectstg.BaseEffectStorage
import com.drarerix.maker.common.effectstg.EffectGroupInfo
import com.drarerix.maker.effect.panel.core.isRecommendGroup

object EffectRecommendCore : EffectRecommendLoader.RecommendListener {

    private object UpdateTask : Runnable {

        override fun run() {
            // Reads core when it runs, so once a callback has cleared the loader this does
            // nothing.
            core?.update()
        }
    }

    private val eventListener = object : EventListener {
        override fun onEvent(event: Event) {
            tryUpdate()
        }
    }

    private var core: EffectRecommendLoader? = null
    private var recommendGroupInfo: EffectGroupInfo? = null
    private var version: Int = 0
    private var showIndex: Int = -1
    /**
     * Set once and never cleared here, so later events queue no further update.
     */
    private var updating: Boolean = false

    // The recommend data is requested only once
    private fun tryUpdate() {
        if (updating) {
            return
        }

        updating = true
        ThreadPool.execute(UpdateTask, "tryUpdate")
    }

    private fun clearCore() {
        core?.setListener(null)
        core = null
    }

    /**
     * Returns null when storage resolves none of the group's ids; otherwise returns a copy whose
     * items are the ids of the effects actually found.
     */
    private fun filterGroupInfo(info: EffectGroupInfo, stg: BaseEffectStorage): EffectGroupInfo? {
        val infos = stg.getEffectsByIds(info.items)

        if (infos.isNullOrEmpty()) {
            return null
        }

        val new = EffectGroupInfo(info)
        val actualIds = infos.map { it.effectId }
        new.effectInfos = infos
        new.items = actualIds
        return new
    }

    /**
     * Before any load this returns showIndex -1, version 0 and no group; the storage lookup runs
     * outside the lock.
     */
    fun getRecommendData(storageV2: BaseEffectStorage): RecommendData {
        val version: Int
        val show: Int
        val groupInfo: EffectGroupInfo?
        var item: EffectGroupInfo? = null
        synchronized(this) {
            version = this.version
            show = this.showIndex
            groupInfo = recommendGroupInfo
        }
        item = groupInfo?.let {
            filterGroupInfo(it, storageV2)
        }
        item?.let {
            it.isRecommendGroup = true
        }
        return RecommendData(show, version, item)
    }

    fun isVersionStale(version: Int): Boolean = synchronized(this) { this.version != version }

    override fun onRecommendLoaded(groupInfo: EffectGroupInfo?, showIndex: Int) {
        synchronized(this) {
            this.recommendGroupInfo = groupInfo
            this.showIndex = showIndex
            // Bumped even when groupInfo is null, so every successful load makes older snapshots
            // stale.
            this.version++
        }
        Logger.e(TAG, "请求贴纸推荐信息成功")
        clearCore()
    }

    override fun onRecommendError(errCode: Int) {
        Logger.e(TAG, "请求贴纸推荐信息失败")
        clearCore()
    }

    fun init() {
        core = EffectRecommendLoader()
        core?.setListener(this)
        EventCenter.getInstance().register("MainActivityCreatedEvent", eventListener)
    }

    private const val TAG = "EffectRecommendSubCore"
}
