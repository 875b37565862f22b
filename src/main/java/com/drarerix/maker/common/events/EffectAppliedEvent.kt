/*
 * Event announcing an applied effect, carrying its type code and effect id.
 */
package com.drarerix.maker.common.events

import com.lm.components.thread.event.Event

class EffectAppliedEvent(val type: Int, val effectId: Long) : Event() {
    init {
        id = "EffectAppliedEvent"
    }

    companion object {
    }
}
