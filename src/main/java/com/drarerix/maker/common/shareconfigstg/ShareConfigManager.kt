package com.drarerix.maker.common.shareconfigstg

import android.content.Context
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * Answers the editors and the share launcher from the stored share configs: whether an effect
 * shows the share icon, its tip and its share title.
 */
class ShareConfigManager private constructor() {

    private lateinit var context: Context

    fun withContext(context: Context): ShareConfigManager {
        this.context = context.applicationContext
        return this
    }

    private fun database() = ShareConfigStorage.getInstance().getDatabase(context)

    /**
     * Hands the consumer, on the main thread, (true, tip, id) for the first of ids whose config
     * shows the icon, else (false, "", 0). The tip is "" once clicked less than a day before now.
     */
    fun query(consumer: Consumer<Triple<Boolean, String, Long>>, ids: LongArray, now: Long) {
        Single.fromCallable {
            val configs = database().getShareConfigDao().getAllShareConfigs()
            val config = ids.asSequence()
                    .mapNotNull { id -> configs.firstOrNull { it.resource_id == id && it._is_show_icon == true } }
                    .firstOrNull()
            if (config == null) {
                Triple(false, "", 0L)
            } else {
                val lastClick = database().getUserClickDao().getUserClick(config.resource_id)?.last_click_time ?: 0L
                val tips = if (now - lastClick < TIPS_INTERVAL) "" else config.tips ?: ""
                Triple(true, tips, config.resource_id)
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(consumer)
    }

    fun updateTipsClickTime(id: Long) {
        database().getUserClickDao().insert(UserClick(id, System.currentTimeMillis()))
    }

    fun getTitleById(id: Long): String = getTitleByIds(longArrayOf(id))

    /**
     * The topic of the first of ids with a non-empty one, else "".
     */
    fun getTitleByIds(ids: LongArray): String {
        val configs = database().getShareConfigDao().getAllShareConfigs()
        return ids.asSequence().mapNotNull { id -> configs.firstOrNull { it.resource_id == id }?.topic }
                .firstOrNull { it.isNotEmpty() } ?: ""
    }

    companion object {
        private const val TIPS_INTERVAL = 24 * 60 * 60 * 1000L

        @JvmField
        val instance = ShareConfigManager()

        fun getInstance(context: Context): ShareConfigManager = instance.withContext(context)
    }
}
