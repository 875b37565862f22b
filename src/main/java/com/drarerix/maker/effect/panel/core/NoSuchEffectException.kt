/*
 * Error for an effect id with no known info; it holds the id.
 */
package com.drarerix.maker.effect.panel.core

class NoSuchEffectException(private val effectId: Long) : EffectException()
