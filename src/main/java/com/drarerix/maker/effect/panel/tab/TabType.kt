/*
 * Tab index value that marks the default tab type.
 */
package com.drarerix.maker.effect.panel.tab

val defaultType = 1
