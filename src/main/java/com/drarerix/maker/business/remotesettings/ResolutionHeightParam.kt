/*
 * Supplies resolution_height as the text of ScreenMetrics.getScreenHeight(), converted with
 * toString before encoding.
 */
package com.drarerix.maker.business.remotesettings

import com.drarerix.maker.common.display.ScreenMetrics

class ResolutionHeightParam : ParamProvider<String> {

    override fun provide(): Pair<String, String>? {
        return "resolution_height" to ScreenMetrics.getScreenHeight().toString()
    }
}
