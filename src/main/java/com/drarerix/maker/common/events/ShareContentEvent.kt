/*
 * Carries share text and link, which throw if read before being assigned.
 */
package com.drarerix.maker.common.events

import com.lm.components.thread.event.Event

class ShareContentEvent : Event() {

    companion object {

    }

    lateinit var shareText: String
    lateinit var shareLink: String
}
