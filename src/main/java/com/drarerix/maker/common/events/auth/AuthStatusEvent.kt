/*
 * Event carrying an AuthStatus, which must be assigned before it is read.
 */
package com.drarerix.maker.common.events.auth

import com.lm.components.thread.event.Event

class AuthStatusEvent : Event() {

    companion object {
    }

    lateinit var status: AuthStatus
}
