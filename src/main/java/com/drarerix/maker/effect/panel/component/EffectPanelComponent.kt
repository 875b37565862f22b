/*
 * Dagger component that hands out the panel's shared collaborators as read-only properties, from
 * downloading and applying effects to the event bus and a UI Context. The item hooker is the one
 * nullable member, so callers must handle its absence.
 */
package com.drarerix.maker.effect.panel.component

import android.content.Context
import com.drarerix.maker.effect.panel.core.downloader.EffectDownloader
import com.drarerix.maker.effect.panel.data.CurrentEffectTracker
import com.drarerix.maker.effect.panel.data.EffectInfoManager
import dagger.Component
import org.greenrobot.eventbus.EventBus

@Component
interface EffectPanelComponent {

    val effectDownloader: EffectDownloader

    val effectView: EffectView

    val effectApplyHelper: EffectApplyHelper

    val cyclicEffectCountHelper: CurrentEffectTracker

    val eventBus: EventBus

    val effectInfoManager: EffectInfoManager

    val itemHooker: ItemHooker?

    val UIContext: Context
}
