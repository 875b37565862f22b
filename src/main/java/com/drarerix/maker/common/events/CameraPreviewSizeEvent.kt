/*
 * Carries no data; only the id set in init identifies it.
 */
package com.drarerix.maker.common.events

import com.lm.components.thread.event.Event

class CameraPreviewSizeEvent : Event() {
    init {
        id = "CameraPreviewSizeEvent"
    }

    companion object {
    }
}
