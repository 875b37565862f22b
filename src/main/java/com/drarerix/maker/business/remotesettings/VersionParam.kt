/*
 * Supplies the version parameter as the fixed string 5.1.4.
 */
package com.drarerix.maker.business.remotesettings

class VersionParam : ParamProvider<String> {

    override fun provide(): Pair<String, String> {
        return "version" to "5.1.4"
    }
}
