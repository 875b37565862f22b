/*
 * Unchecked base type for effect panel errors, made without a message.
 */
package com.drarerix.maker.effect.panel.core

open class EffectException : RuntimeException()
