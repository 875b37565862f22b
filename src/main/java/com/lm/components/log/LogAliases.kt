package com.lm.components.log

/** Names under which Kotlin callers reach the app's one logger. */
typealias Log = com.lemon.faceu.sdk.utils.Logger

typealias LogUtil = com.lemon.faceu.sdk.utils.Logger

typealias Logger = com.lemon.faceu.sdk.utils.Logger
