/*
 * Supplies the fixed aid query parameter, always 1373, for the settings request.
 */
package com.drarerix.maker.business.remotesettings

class AidParam : ParamProvider<Int> {

    override fun provide(): Pair<String, Int> {
        return "aid" to 1373
    }
}
