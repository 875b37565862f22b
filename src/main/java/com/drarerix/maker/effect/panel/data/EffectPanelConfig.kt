/*
 * Holds shared effect panel settings: the effect storage directory, fixed negative ids for special
 * panel entries, and layout resource ids for each kind of panel item.
 */
package com.drarerix.maker.effect.panel.data

import android.content.Context
import com.lemon.faceu.contants.Constants
import com.lemon.faceu.libeffect.R
import com.lemon.ltcommon.extension.ensureDirExists
import com.drarerix.maker.common.account.AppConfig

object EffectPanelConfig {

    private const val BASE_VALUE_TWO = 2L

    /**
     * Computed once, on first access. When Constants.USE_PRIVATE_STORAGE is set, it is the
     * app-private directory named effect. Otherwise it is an effect folder under
     * Constants.BASE_DIR. Either way the directory is created if missing before the path is
     * returned.
     */
    val effectDir: String by lazy {
        val effectDir = if (Constants.USE_PRIVATE_STORAGE) {
            AppConfig.getInstance().context.getDir(
                "effect",
                Context.MODE_PRIVATE
            ).absolutePath
        } else {
            "${Constants.BASE_DIR}/effect"
        }
        effectDir.ensureDirExists()
        effectDir
    }

    /**
     * The setters are private, so these values can only change inside this object.
     */
    var defaultCount = 5
        private set

    /**
     * Special entries use distinct negative ids from -1000 down to -1008, with -1002 and -1003
     * held in reserve.
     */
    var fallbackEffectId = -1000L
        private set

    var emptyEffectId = -1001L
        private set

    /** 预留id */
    private val reservedEffectIdA = -1002L

    /** 预留id */
    private val reservedEffectIdB = -1003L

    var deleteEffectId = -1004L
        private set

    var collectionEffectId = -1005L
        private set

    var operationEffectId = -1006L
        private set

    var textEffectId = -1007L
        private set

    var guideEffectId = -1008L
        private set

    /**
     * Returns effectItemLayout for every id, because effectId is never read.
     */
    fun getLayoutForEffect(effectId: Long): Int {
        return effectItemLayout
    }

    private val effectItemWithTextLayout = R.layout.effect_item_with_text

    val deleteItemLayout = R.layout.effect_delete_item

    val effectItemLayout = R.layout.effect_item

    val emptyItemLayout = R.layout.effect_empty_item

    /** 无 */
    private val noneItemLayout = R.layout.effect_none_item

    val collectionTipLayout = R.layout.collection_tip_item

    val operationItemLayout = R.layout.effect_operation_item

    val downloadItemLayout = R.layout.effect_download_item
}
