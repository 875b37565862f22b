package com.drarerix.maker.effect.panel.data

import com.drarerix.maker.common.database.BaseStorage
import com.drarerix.maker.common.effectstg.BaseEffectStorage
import com.drarerix.maker.common.effectstg.EffectConfig
import com.drarerix.maker.common.effectstg.EffectGroupInfo
import com.drarerix.maker.common.effectstg.EffectInfo
import com.drarerix.maker.effect.panel.core.isRecommendGroup
import com.lemon.ltcommon.util.postToUiThread
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The sticker catalogue the panel shows: the synced struct (its groups and url prefix) and the
 * store of its effects. While attached it passes the store's changes to its update listeners on
 * the main thread, with the panel's change flags.
 */
class EffectInfoManager(private val struct: EffectConfig, val effectStorage: BaseEffectStorage) {

    private val listeners = CopyOnWriteArrayList<EffectUpdateListener>()

    private val storageCallback = BaseStorage.Callback { _, id, mask ->
        val flags = panelFlags(mask)
        postToUiThread {
            val info = getEffectInfo(id) ?: return@postToUiThread
            listeners.forEach { it.onEffectUpdated(id, info, flags) }
        }
    }

    /** The url prefix the effects' zip paths are relative to. */
    val prefix: String
        get() = struct.urlPrefix ?: ""

    /** Collected (favourite) effects, latest first. */
    val collectedEffects: List<EffectInfo>
        get() = allEffects.filter { it.collectionTime > 0L }.sortedByDescending { it.collectionTime }

    /** The effects of every group, each once, in group order. */
    val allEffects: List<EffectInfo>
        get() = effectsOf(struct.firsts)

    /** The effects of the recommendation groups. */
    val recommendedEffects: List<EffectInfo>
        get() = effectsOf(struct.firsts.filter { it.isRecommendGroup })

    /** The effects still marked new. */
    val newEffects: List<EffectInfo>
        get() = allEffects.filter { it.isNew == 1 }

    /** Starts passing on the store's changes. */
    fun attach() {
        effectStorage.addCallback(CALLBACK_ID, storageCallback)
    }

    fun detach() {
        effectStorage.removeCallback(CALLBACK_ID, storageCallback)
    }

    fun addUpdateListener(listener: EffectUpdateListener) {
        listeners.addIfAbsent(listener)
    }

    fun removeUpdateListener(listener: EffectUpdateListener) {
        listeners.remove(listener)
    }

    /** The stored effect, or null when there is none of this id. */
    fun getEffectInfo(effectId: Long): EffectInfo? = effectStorage.findEffectById(effectId)

    fun getEffectsByIds(ids: List<Long>): List<EffectInfo> = effectStorage.getEffectsByIds(ids)

    fun getGroupInfo(groupId: Long): EffectGroupInfo? = struct.firsts.firstOrNull { it.groupId == groupId }

    /** Id of the first group holding the effect, or null. */
    fun getTabIdOf(effectId: Long): Long? = struct.firsts.firstOrNull { it.items.contains(effectId) }?.groupId

    fun groupHasEffect(groupId: Long, effectId: Long): Boolean = getGroupInfo(groupId)?.items?.contains(effectId) == true

    /** The group's effects in the group's order. */
    fun getGroupEffectInfos(groupId: Long): List<EffectInfo> =
            effectStorage.getEffectsByIds(getGroupInfo(groupId)?.items ?: emptyList())

    /** How many of the group's effects are still marked new. */
    fun getNewEffectsOfGroup(groupId: Long): Int = getGroupEffectInfos(groupId).count { it.isNew == 1 }

    private fun effectsOf(groups: List<EffectGroupInfo>): List<EffectInfo> =
            groups.flatMap { getGroupEffectInfos(it.groupId) }.distinctBy { it.effectId }

    companion object {
        private const val CALLBACK_ID = 1

        /** Panel flag: download state changed. */
        const val FLAG_DOWNLOAD = 0x10L
        /** Panel flag: new mark changed. */
        const val FLAG_NEW = 0x10000L
        /** Panel flag: corner icon changed. */
        const val FLAG_SMALL_ICON = 0x400000L
        /** Panel flag: collected (favourite) state changed. */
        const val FLAG_COLLECTION = 0x8000000000L

        /** Turns the store's column mask (bit i = EffectInfo.COLUMNS[i]) into the panel's flags. */
        private fun panelFlags(mask: Long): Long {
            var flags = 0L
            if (changed(mask, "downloaded")) flags = flags or FLAG_DOWNLOAD
            if (changed(mask, "is_new")) flags = flags or FLAG_NEW
            if (changed(mask, "icon_type") || changed(mask, "tag_type")) flags = flags or FLAG_SMALL_ICON
            if (changed(mask, "collection_time")) flags = flags or FLAG_COLLECTION
            return flags
        }

        private fun changed(mask: Long, column: String): Boolean =
                mask and (1L shl EffectInfo.COLUMNS.indexOf(column)) != 0L
    }
}
