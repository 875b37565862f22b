/*
 * Supplies the constant app_name query parameter; it has no inputs and never returns null.
 */
package com.drarerix.maker.business.remotesettings

class AppNameParam : ParamProvider<String> {

    override fun provide(): Pair<String, String> {
        return "app_name" to "faceu_oversea"
    }
}
