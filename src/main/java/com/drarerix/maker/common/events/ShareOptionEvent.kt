/*
 * Event carrying a share options string, tagged with the id ShareOptionEvent.
 */
package com.drarerix.maker.common.events

import com.lm.components.thread.event.Event

class ShareOptionEvent(val options: String) : Event() {
    init {
        id = "ShareOptionEvent"
    }

    companion object {
    }
}
