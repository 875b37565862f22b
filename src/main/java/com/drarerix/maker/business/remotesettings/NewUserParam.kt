/*
 * Supplies is_new_user as 1 when AppConfig flags a new user and 0 otherwise, never as true/false
 * text.
 */
package com.drarerix.maker.business.remotesettings

import com.drarerix.maker.common.account.AppConfig

class NewUserParam : ParamProvider<Int> {

    override fun provide(): Pair<String, Int> {
        val isNewUser = if (AppConfig.getInstance().isNewUser) 1 else 0
        return "is_new_user" to isNewUser
    }

}
