/*
 * Supplies resolution_width as the text of ScreenMetrics.getScreenWidth(), converted with toString
 * before encoding.
 */
package com.drarerix.maker.business.remotesettings

import com.drarerix.maker.common.display.ScreenMetrics

class ResolutionWidthParam : ParamProvider<String> {

    override fun provide(): Pair<String, String>? {
        return "resolution_width" to ScreenMetrics.getScreenWidth().toString()
    }
}
