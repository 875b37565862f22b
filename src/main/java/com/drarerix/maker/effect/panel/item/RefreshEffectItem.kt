/*
 * Refresh entry that posts an EffectItemRefreshEvent through the injected EventBus when tapped and
 * reports the reload click, ignoring taps that come too close together.
 */
package com.drarerix.maker.effect.panel.item

import android.os.SystemClock
import android.view.View
import com.lemon.faceu.datareport.manager.DataReportManager
import com.lemon.faceu.datareport.manager.StatsPltf
import com.lemon.faceu.libeffect.R
import com.drarerix.maker.common.events.EffectItemRefreshEvent
import com.drarerix.maker.effect.panel.data.EffectPanelConfig
import org.greenrobot.eventbus.EventBus
import javax.inject.Inject

class RefreshEffectItem : EffectItem() {

    @set:Inject
    lateinit var eventBus: EventBus

    /**
     * Uptime of the last accepted tap; the initial 0 lets the first tap through once uptime passes
     * 500 ms.
     */
    private var lastReloadTime = 0L

    private val layoutId = R.layout.effect_refresh_item
    private val itemId = EffectPanelConfig.operationEffectId

    override fun getLayoutResId() = layoutId

    override fun getStableId() = itemId

    override fun onItemClick(i: Int, view: View) {
        // Debounce: after a tap accepted at 1,000 ms, a tap at 1,200 ms is dropped (200 is not
        // above 500) and one at 1,600 ms passes; uptimeMillis is unaffected by wall-clock changes.
        if (SystemClock.uptimeMillis() - lastReloadTime > 500) {
            eventBus.post(EffectItemRefreshEvent())
            lastReloadTime = SystemClock.uptimeMillis()
            DataReportManager.getInstance().reportEvent("click_randow_sticker_reload", StatsPltf.TOUTIAO)
        }
    }
}
