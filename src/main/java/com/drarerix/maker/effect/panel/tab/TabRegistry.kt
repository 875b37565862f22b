/*
 * Singleton holding a shared random-tab list and the random tab's insertion index, initially 3.
 */
package com.drarerix.maker.effect.panel.tab

object TabRegistry {

    val tabList = mutableListOf<RandomTab>()
    var insertIndex = 3
        private set
}
