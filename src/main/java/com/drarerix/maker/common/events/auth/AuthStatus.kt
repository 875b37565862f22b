/*
 * Login outcomes, each with a fixed integer value of 0, 1 or 2.
 */
package com.drarerix.maker.common.events.auth

enum class AuthStatus(val value: Int) {
    OFFLINE(0),
    LOGIN_SUCCESS(1),
    LOGIN_FAIL(2)

}
