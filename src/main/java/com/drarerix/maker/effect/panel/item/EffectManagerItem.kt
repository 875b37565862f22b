/*
 * Panel entry whose click opens the effect resource manager screen and reports entry to the
 * delete-sticker page; its layout and stable id come from EffectPanelConfig.
 */
package com.drarerix.maker.effect.panel.item

import android.content.Context
import android.content.Intent
import android.view.View
import com.drarerix.maker.effect.EffectResManagerActivity
import com.drarerix.maker.effect.panel.data.EffectPanelConfig
import com.drarerix.maker.effect.report.StickerStatsReporter
import javax.inject.Inject

class EffectManagerItem : EffectItem() {

    @set:Inject
    lateinit var context: Context

    private val layoutId: Int = EffectPanelConfig.deleteItemLayout

    private val itemId: Long = EffectPanelConfig.deleteEffectId

    override fun getLayoutResId() = layoutId

    override fun getStableId() = itemId

    override fun onItemClick(i: Int, view: View) {
        // Relies on the injected context; a click before injection throws on the lateinit access.
        val intent = Intent(context, EffectResManagerActivity::class.java)
        context.startActivity(intent)

        StickerStatsReporter.reportEnterDeleteStickerPage()
    }
}
