/*
 * Keeps a publish status as an int in private SharedPreferences named share_sticker_guide_config
 * and reads it back as a Boolean.
 */
package com.drarerix.maker.business.effect.shareguide

import android.content.Context
import android.content.SharedPreferences

class ShareStickerGuidePrefs private constructor(context: Context) {

    private var prefs: SharedPreferences
    private var mContext: Context

    private val configName = "share_sticker_guide_config"

    private val publishStatusKey = "share_publish_status"

    init {
        mContext = context.applicationContext
        prefs = mContext.getSharedPreferences(configName, Context.MODE_PRIVATE)
    }

    //0 为false， 1 为true
    val isPublished: Boolean
        get() = prefs.getInt(publishStatusKey, 0) == 1

    /**
     * isPublished is true only when the stored value is 1; 0, 2 or any other value reads as false.
     * apply() writes to disk later, but isPublished sees the new value at once.
     */
    fun setPublishStatus(i: Int) {
        prefs.edit().putInt(publishStatusKey, i).apply()
    }


    companion object {
        private var instance: ShareStickerGuidePrefs? = null

        /**
         * This is not synchronized. The first call's application context is kept, and later
         * contexts are ignored.
         */
        fun getInstance(mc: Context): ShareStickerGuidePrefs {
            instance = instance ?: ShareStickerGuidePrefs(mc)
            return instance!!
        }
    }
}
