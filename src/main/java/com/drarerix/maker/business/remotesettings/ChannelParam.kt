/*
 * Supplies the channel parameter, read from UrlHostManagerV2 each time the request URL is built.
 */
package com.drarerix.maker.business.remotesettings

import com.lemon.faceu.contants.UrlHostManagerV2

class ChannelParam : ParamProvider<String> {

    override fun provide(): Pair<String, String>? {
        return "channel" to UrlHostManagerV2.getChannel()
    }
}
