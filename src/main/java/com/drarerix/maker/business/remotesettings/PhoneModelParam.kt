/*
 * Supplies phone_model from Build.MODEL; spaces in it are encoded by toQueryString.
 */
package com.drarerix.maker.business.remotesettings

import android.os.Build

class PhoneModelParam : ParamProvider<String> {

    override fun provide(): Pair<String, String> {
        return "phone_model" to Build.MODEL
    }
}
